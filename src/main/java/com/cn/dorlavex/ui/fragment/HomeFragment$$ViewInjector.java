/*
 * Binds HomeFragment's title bar and pull-to-refresh list fields to views looked up by id in the
 * source, and nulls both again in reset; each description string names the field in the error
 * raised when a required view is absent.
 */
package com.cn.dorlavex.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.cn.dorlavex.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class HomeFragment$$ViewInjector<T extends HomeFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.titleLayout, "field 'titleLayout'");
    target.titleLayout = view;
    view = (View) finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = (PullToRefreshListView) finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
  }

  @Override public void reset(T target) {
    target.titleLayout = null;
    target.mPullRefreshListView = null;
  }
}
