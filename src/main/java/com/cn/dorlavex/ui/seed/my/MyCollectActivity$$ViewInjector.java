/*
 * Binds the collect screen's pull-to-refresh list and its no-data layout by id from the given
 * source, and clears both fields on reset. Each lookup goes through findRequiredView, so both ids
 * must exist in the inflated layout.
 */
package com.cn.dorlavex.ui.seed.my;

import android.view.View;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;

public class MyCollectActivity$$ViewInjector<T extends com.cn.dorlavex.ui.seed.my.MyCollectActivity> implements ButterKnife.Injector<T> {
  @Override 
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.ll_noData, "field 'll_noData'");
    target.ll_noData = finder.castView(view, R.id.ll_noData, "field 'll_noData'");
  }

  @Override public void reset(T target) {
    target.mPullRefreshListView = null;
    target.ll_noData = null;
  }
}
