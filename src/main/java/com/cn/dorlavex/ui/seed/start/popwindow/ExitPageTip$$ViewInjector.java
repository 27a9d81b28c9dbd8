/*
 * Binds an ExitPageTip to its inflated layout. It looks up the tip text, the exit and cancel
 * buttons, the middle panel and the full-screen root by id, and casts them into the target's
 * fields. Clicks on exit, cancel and the root all go to target.onClicked. Each lookup is required
 * and fails if the id is absent, and reset clears the fields again.
 */
package com.cn.dorlavex.ui.seed.start.popwindow;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;

public class ExitPageTip$$ViewInjector<T extends com.cn.dorlavex.ui.seed.start.popwindow.ExitPageTip> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTipInfo, "field 'tvTipInfo'");
    target.tvTipInfo = finder.castView(view, R.id.tvTipInfo, "field 'tvTipInfo'");
    view = finder.findRequiredView(source, R.id.tvExit, "field 'tvExit' and method 'onClicked'");
    target.tvExit = finder.castView(view, R.id.tvExit, "field 'tvExit'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so one tap on exit reaches onOk once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'onClicked'");
    target.tvCancel = finder.castView(view, R.id.tvCancel, "field 'tvCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llMidLayout, "field 'llMidLayout'");
    target.llMidLayout = view;
    // The root gets only a click handler and no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.rlFullLayout, "method 'onClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClicked(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.tvTipInfo = null;
    target.tvExit = null;
    target.tvCancel = null;
    target.llMidLayout = null;
  }
}
