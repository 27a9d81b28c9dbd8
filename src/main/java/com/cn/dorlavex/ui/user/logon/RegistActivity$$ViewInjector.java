/*
 * Wires the registration screen's widgets and clicks. inject finds each view by id in the source,
 * then casts and stores the phone, code and get-code fields on the target. It gives the get-code
 * button and the title, left and right title-bar views a debouncing listener that forwards each
 * click to target.onClicked. reset later nulls those three fields. The description strings only
 * label the field or method in ButterKnife's error when a required view is missing.
 */
package com.cn.dorlavex.ui.user.logon;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cn.dorlavex.R;

public class RegistActivity$$ViewInjector<T extends RegistActivity> implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = (View) finder.findRequiredView ( source, R.id.etValidateCode, "field 'etValidateCode'" );
		target.etValidateCode = finder.castView ( view, R.id.etValidateCode, "field 'etValidateCode'" );
		// One lookup serves both the field and the click binding, so the label names both.
		view = (View) finder.findRequiredView ( source, R.id.btnGetValidateCode, "field 'btnGetValidateCode' and method 'onClicked'" );
		target.btnGetValidateCode = finder.castView ( view, R.id.btnGetValidateCode, "field 'btnGetValidateCode'" );
		view.setOnClickListener ( new DebouncingOnClickListener ( ) {
			@Override
			public void doClick(View p0) {
				target.onClicked ( p0 );
			}
		} );
		view = (View) finder.findRequiredView ( source, R.id.etPhoneNumber, "field 'etPhoneNumber'" );
		target.etPhoneNumber = finder.castView ( view, R.id.etPhoneNumber, "field 'etPhoneNumber'" );
		// The three title-bar views are bound for clicks only and no field keeps them, so reset
		// has nothing to clear for them.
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
	 * Listeners set in inject stay on the views; only the fields are cleared.
	 */
	@Override
	public void reset(T target) {
		target.etValidateCode = null;
		target.btnGetValidateCode = null;
		target.etPhoneNumber = null;
	}
}
