/*
 * Wires the second registration screen. inject finds the password and confirm-password edit texts
 * by id, casts them and stores them on the target. It also attaches debouncing listeners that send
 * clicks on the title, left and right title-bar views to target.onClicked. reset nulls the two
 * fields; the click-only views have no field, so nothing is cleared for them.
 */
package com.cn.dorlavex.ui.user.logon;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;

public class RegistSecondStepActivity$$ViewInjector<T extends RegistSecondStepActivity> implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView ( source, R.id.etConfirmPassword, "field 'etConfirmPassword'" );
		target.etConfirmPassword = finder.castView ( view, R.id.etConfirmPassword, "field 'etConfirmPassword'" );
		view = (View) finder.findRequiredView ( source, R.id.etPassword, "field 'etPassword'" );
		target.etPassword = finder.castView ( view, R.id.etPassword, "field 'etPassword'" );
		view = (View) finder.findRequiredView ( source, R.id.tvTitle, "method 'onClicked'" );
		view.setOnClickListener ( new DebouncingOnClickListener ( ) {
			@Override
			public void doClick(View p0) {
				target.onClicked ( p0 );
			}
		} );
		view = (View) finder.findRequiredView ( source, R.id.ivLeftBtn, "method 'onClicked'" );
		view.setOnClickListener ( new DebouncingOnClickListener ( ) {
			@Override
			public void doClick(View p0) {
				target.onClicked ( p0 );
			}
		} );
		view = (View) finder.findRequiredView ( source, R.id.ivRightBtn, "method 'onClicked'" );
		view.setOnClickListener ( new DebouncingOnClickListener ( ) {
			@Override
			public void doClick(View p0) {
				target.onClicked ( p0 );
			}
		} );
	}

	/**
	 * Listeners set by inject stay attached; only the fields are released.
	 */
	@Override
	public void reset(T target) {
		target.etConfirmPassword = null;
		target.etPassword = null;
	}
}
