/*
 * Fills one list row's ViewHolder with its two text views and three image views from the row
 * layout, and nulls them again on reset so the holder keeps no views.
 */
package com.cn.dorlavex.ui.seed.home.popwindow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;

public class NavPan$ItemAdapter$ViewHolder$$ViewInjector<T extends NavPan.ItemAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required: if the row layout lacks one of these ids, injection fails with the
   * quoted field name instead of leaving a null field for getView to hit later.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = (TextView) finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = (TextView) finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.ivLineUp, "field 'ivLineUp'");
    target.ivLineUp = (ImageView) finder.castView(view, R.id.ivLineUp, "field 'ivLineUp'");
    view = finder.findRequiredView(source, R.id.ivLineBottom, "field 'ivLineBottom'");
    target.ivLineBottom = (ImageView) finder.castView(view, R.id.ivLineBottom, "field 'ivLineBottom'");
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'ivIcon'");
    target.ivIcon = (ImageView) finder.castView(view, R.id.ivIcon, "field 'ivIcon'");
  }

  @Override public void reset(T target) {
    target.tvName = null;
    target.tvTime = null;
    target.ivLineUp = null;
    target.ivLineBottom = null;
    target.ivIcon = null;
  }
}
