/*
 * Binds the session-error page's three text views to LogonOtherActivity. Each is looked up by id
 * in the source view and stored in the target. Clicks on tvCancel and tvExit go through a
 * debouncing listener to the target's onClicked, which branches on view id.
 */
package com.cn.dorlavex.ui.user.logon;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;

public class LogonOtherActivity$$ViewInjector<T extends LogonOtherActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTipInfo, "field 'tvTipInfo'");
    target.tvTipInfo = finder.castView(view, R.id.tvTipInfo, "field 'tvTipInfo'");
    // findRequiredView fails with this description if the layout has no view with the id.
    view = finder.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onClicked'");
    target.tvCancel = finder.castView(view, R.id.tvCancel, "field 'tvCancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvExit, "field 'tvExit' and method 'onClicked'");
    target.tvExit = finder.castView(view, R.id.tvExit, "field 'tvExit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClicked(p0);
        }
      });
  }

  /**
   * Nulls all three stored fields.
   */
  @Override public void reset(T target) {
    target.tvTipInfo = null;
    target.tvCancel = null;
    target.tvExit = null;
  }
}
