/*
 * Puts the view with id tvCurVer from the source into the target's field during inject, and nulls
 * that field again in reset.
 */
package com.cn.dorlavex.ui.seed.my.about;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;

public class AboutUsActivity$$ViewInjector<T extends AboutUsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, and the message names the field.
    view = finder.findRequiredView(source, R.id.tvCurVer, "field 'tvCurVer'");
    target.tvCurVer = (TextView) finder.castView(view, R.id.tvCurVer, "field 'tvCurVer'");
  }

  @Override public void reset(T target) {
    target.tvCurVer = null;
  }
}
