/*
 * Binds MyReleaseActivity's no-data panel and pull-to-refresh list from the given source by
 * resource id, casting each to its field type; findRequiredView fails if either view is missing.
 * reset nulls both fields so the activity stops holding those views.
 */
package com.cn.dorlavex.ui.seed.my;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyReleaseActivity$$ViewInjector<T extends com.cn.dorlavex.ui.seed.my.MyReleaseActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ll_noData, "field 'll_noData'");
    target.ll_noData = (LinearLayout) finder.castView(view, R.id.ll_noData, "field 'll_noData'");
    view = (View) finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = (PullToRefreshListView) finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
  }

  @Override public void reset(T target) {
    target.ll_noData = null;
    target.mPullRefreshListView = null;
  }
}
