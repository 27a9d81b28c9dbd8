/*
 * Binds CleanDataActivity's container and its two text buttons, and routes clicks on both buttons
 * to the activity's onClicked method, which tells them apart by view id. reset clears the three
 * fields but leaves the click listeners on the views.
 */
package com.cn.dorlavex.ui.seed.my;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;

public class CleanDataActivity$$ViewInjector<T extends CleanDataActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl, "field 'rl'");
    target.rl = (RelativeLayout) finder.castView(view, R.id.rl, "field 'rl'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'tvCancel' and method 'onClicked'");
    target.tvCancel = (TextView) finder.castView(view, R.id.cancel, "field 'tvCancel'");
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a double tap on
    // clean_data does not start two cleanup threads.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.clean_data, "field 'tvClean' and method 'onClicked'");
    target.tvClean = (TextView) finder.castView(view, R.id.clean_data, "field 'tvClean'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicked(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.rl = null;
    target.tvCancel = null;
    target.tvClean = null;
  }
}
