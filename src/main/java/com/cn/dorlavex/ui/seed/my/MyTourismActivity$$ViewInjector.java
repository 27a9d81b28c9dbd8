/*
 * Binds the no-data panel and the pull-to-refresh list of MyTourismActivity by id into its fields,
 * and reset clears both fields again.
 */
package com.cn.dorlavex.ui.seed.my;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyTourismActivity$$ViewInjector<T extends MyTourismActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails on a missing id, so inject stops instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.ll_noData, "field 'll_noData'");
    target.ll_noData = finder.castView(view, R.id.ll_noData, "field 'll_noData'");
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
  }

  @Override public void reset(T target) {
    target.ll_noData = null;
    target.mPullRefreshListView = null;
  }
}
