/*
 * Looks up the settings screen's views by id, keeps three of them in the activity's fields and
 * sends clicks on four views to the activity's single onClicked method. Every lookup goes through
 * findRequiredView, so a layout without one of these ids fails during inject instead of leaving a
 * null field. The description strings only appear in that failure message.
 */
package com.cn.dorlavex.ui.seed.my;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;

public class SettingActivity$$ViewInjector<T extends com.cn.dorlavex.ui.seed.my.SettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cbRelease, "field 'cbRelease'");
    target.cbRelease = (CheckBox) finder.castView(view, R.id.cbRelease, "field 'cbRelease'");
    view = finder.findRequiredView(source, R.id.tvCurVer, "field 'tvCurVer'");
    target.tvCurVer = (TextView) finder.castView(view, R.id.tvCurVer, "field 'tvCurVer'");
    view = finder.findRequiredView(source, R.id.btnExitApp, "field 'btnExitApp' and method 'onClicked'");
    target.btnExitApp = (TextView) finder.castView(view, R.id.btnExitApp, "field 'btnExitApp'");
    // DebouncingOnClickListener drops a click that arrives right after another one, so a fast
    // double tap reaches onClicked once; onClicked then tells the views apart by id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicked(p0
          );
        }
      });
    // This view only gets a click listener and is kept in no field, so reset has nothing of it to
    // clear.
    view = finder.findRequiredView(source, R.id.llCheckVer, "method 'onClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicked(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.llAboutUsLayout, "method 'onClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicked(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.llClearCache, "method 'onClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClicked(p0
          );
        }
      });
  }

  /**
   * Only the stored fields are nulled; the click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.cbRelease = null;
    target.tvCurVer = null;
    target.btnExitApp = null;
  }
}
