/*
 * Binds SearchNearbyActivity's layout views to its fields and wires its click handlers through
 * ButterKnife's Injector contract. inject looks up each view by id with findRequiredView, casts it
 * where the field type is narrower than View, and attaches listeners. reset later clears the same
 * fields. The description strings go into the error ButterKnife raises when a required view is
 * absent, so a layout lacking any of these ids fails at injection rather than at first use.
 */
package com.cn.dorlavex.ui.seed.start;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SearchNearbyActivity$$ViewInjector<T extends SearchNearbyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.pull_refresh_list, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.etPositon, "field 'etPositon'");
    target.etPositon = finder.castView(view, R.id.etPositon, "field 'etPositon'");
    view = finder.findRequiredView(source, R.id.llLoadMore, "field 'llLoadMore'");
    target.llLoadMore = view;
    view = finder.findRequiredView(source, R.id.llLoading, "field 'llLoading'");
    target.llLoading = view;
    // btnConfirm both fills a field and receives a click listener, so one lookup serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onClicked'");
    target.btnConfirm = finder.castView(view, R.id.btnConfirm, "field 'btnConfirm'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap runs
    // onClicked once; every listener here forwards to that same method, which dispatches on the
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.errLayout, "field 'errLayout'");
    target.errLayout = view;
    view = finder.findRequiredView(source, R.id.flMainLoadTip, "field 'flMainLoadTip'");
    target.flMainLoadTip = view;
    // ivLeftBtn, ivRightBtn and btnReload are bound only for clicks, so no field is assigned for
    // them.
    view = finder.findRequiredView(source, R.id.ivLeftBtn, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ivRightBtn, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnReload, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClicked(p0);
      }
    });
  }
  /**
   * Only the field references are cleared; the click listeners set in inject stay attached to
   * their views.
   */
  @Override public void reset(T target) {
    target.mPullRefreshListView = null;
    target.etPositon = null;
    target.llLoadMore = null;
    target.llLoading = null;
    target.btnConfirm = null;
    target.errLayout = null;
    target.flMainLoadTip = null;
  }
}
