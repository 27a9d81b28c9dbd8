/*
 * Binds the map detail screen's three views from its layout onto the activity's fields. inject
 * looks up each required view by id and casts it to the field's type where needed, and reset
 * clears the same fields back to null.
 */
package com.cn.dorlavex.ui.seed.home;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;

import it.sephiroth.android.library.widget.HListView;

public class MapdetailActivity$$ViewInjector<T extends com.cn.dorlavex.ui.seed.home.MapdetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string names the field in the error raised when this id is missing from the
    // source.
    view = finder.findRequiredView(source, R.id.loadLayout, "field 'loadLayout'");
    target.loadLayout = view;
    view = finder.findRequiredView(source, R.id.hListView, "field 'hListView'");
    target.hListView = finder.castView(view, R.id.hListView, "field 'hListView'");
    view = finder.findRequiredView(source, R.id.tvLoadingTipInfo, "field 'tvLoadingTipInfo'");
    target.tvLoadingTipInfo = finder.castView(view, R.id.tvLoadingTipInfo, "field 'tvLoadingTipInfo'");
  }

  @Override public void reset(T target) {
    target.loadLayout = null;
    target.hListView = null;
    target.tvLoadingTipInfo = null;
  }
}
