/*
 * Binds the logon screen's views to LogonActivity. inject looks up each view by id in the given
 * source and stores the phone, password and logon-button views in the target's fields. Clicks from
 * five views all go to the target's single onClicked method, which tells them apart by view id.
 * The title, back, find-password and register views are never stored; they only get a click
 * listener.
 */
package com.cn.dorlavex.ui.user.logon;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;

public class LogonActivity$$ViewInjector<T extends LogonActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the layout has no view with this id,
    // so a layout change that drops one of these views breaks injection itself.
    view = finder.findRequiredView(source, R.id.etPassword, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.etPassword, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.etPhone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.etPhone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.btnLogon, "field 'btnLogon' and method 'onClicked'");
    target.btnLogon = finder.castView(view, R.id.btnLogon, "field 'btnLogon'");
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been handled, so a quick double tap does not call onClicked twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvTitle, "method 'onClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ivLeftBtn, "method 'onClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnFindPassword, "method 'onClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnRegist, "method 'onClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClicked(p0);
        }
      });
  }

  /**
   * Nulls the three stored view fields so the target holds no view references after reset.
   */
  @Override public void reset(T target) {
    target.etPassword = null;
    target.etPhone = null;
    target.btnLogon = null;
  }
}
