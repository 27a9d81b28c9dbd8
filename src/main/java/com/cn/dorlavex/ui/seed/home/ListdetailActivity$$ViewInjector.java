/*
 * Binds ListdetailActivity's view fields and its reload button to views in the activity's layout,
 * through ButterKnife's Injector contract. inject looks up each view by id and assigns it. reset
 * clears the same fields so the activity no longer holds those views.
 */
package com.cn.dorlavex.ui.seed.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;

public class ListdetailActivity$$ViewInjector<T extends com.cn.dorlavex.ui.seed.home.ListdetailActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so every one
    // of these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.llBottomFunPan, "field 'llBottomFunPan'");
    target.llBottomFunPan = view;
    view = finder.findRequiredView(source, R.id.failTipLayout, "field 'failTipLayout'");
    target.failTipLayout = view;
    view = finder.findRequiredView(source, R.id.flEmptyLayout, "field 'flEmptyLayout'");
    target.flEmptyLayout = view;
    view = finder.findRequiredView(source, R.id.llLoadingLayout, "field 'llLoadingLayout'");
    target.llLoadingLayout = view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'listView'");
    target.listView = finder.castView(view, android.R.id.list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.btnReload, "method 'onClicked'");
    // DebouncingOnClickListener ignores taps that follow each other too quickly, then passes the
    // tapped view on to onClicked.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClicked(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.llBottomFunPan = null;
    target.failTipLayout = null;
    target.flEmptyLayout = null;
    target.llLoadingLayout = null;
    target.listView = null;
  }
}
