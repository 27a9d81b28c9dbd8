/*
 * Binds the bottom divider image and the name text of one row of the nearby-position list to a
 * ViewHolder, whose constructor calls inject with the inflated row as source; reset clears both
 * fields, and a row layout missing either id fails at injection.
 */
package com.cn.dorlavex.ui.seed.start;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;

public class SearchNearbyActivity$ItemAdapter$ViewHolder$$ViewInjector<T extends SearchNearbyActivity.ItemAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivBottomLine, "field 'ivBottomLine'");
    target.ivBottomLine = finder.castView(view, R.id.ivBottomLine, "field 'ivBottomLine'");
    view = finder.findRequiredView(source, R.id.tvPositonName, "field 'tvPositonName'");
    target.tvPositonName = finder.castView(view, R.id.tvPositonName, "field 'tvPositonName'");
  }
  @Override public void reset(T target) {
    target.ivBottomLine = null;
    target.tvPositonName = null;
  }
}
