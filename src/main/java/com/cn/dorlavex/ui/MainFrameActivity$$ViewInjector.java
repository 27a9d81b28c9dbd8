/*
 * Binds the tab container view for MainFrameActivity. inject looks up the required llTabContain
 * view in the source, casts it and stores it in the target's field. reset sets that field back to
 * null.
 */
package com.cn.dorlavex.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;

public class MainFrameActivity$$ViewInjector<T extends MainFrameActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.llTabContain, "field 'llTabContain'");
    target.llTabContain = (LinearLayout) finder.castView(view, R.id.llTabContain, "field 'llTabContain'");
  }

  @Override public void reset(T target) {
    target.llTabContain = null;
  }
}
