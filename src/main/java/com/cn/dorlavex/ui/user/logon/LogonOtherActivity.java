/*
 * Shows a full-screen notice after a session error and lets the user either log on again or leave.
 * onCreate inflates the page, injects its views and picks the message from the session_error_type
 * extra; onClicked either opens LogonActivity and closes this page, or just closes it.
 */
package com.cn.dorlavex.ui.user.logon;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cn.dorlavex.R;
import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.ui.activity.BaseActivity;

public class LogonOtherActivity extends BaseActivity {

	@InjectView(R.id.tvTipInfo)
	TextView tvTipInfo;
	@InjectView(R.id.tvCancel)
	TextView tvCancel;
	@InjectView(R.id.tvExit)
	TextView tvExit;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = LayoutInflater.from(this).inflate(R.layout.tip_exit_page, null);
		setContentView(view);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Injection runs on the inflated view after setContentView, so the fields are set before
		// the texts below are applied.
		ButterKnife.inject(this, view);

		// A missing extra reads as -1, and every value other than MSG_LOGON_OTHER gets the timeout
		// message.
		int sessionErrorType = getIntent().getIntExtra("session_error_type", -1);
		// 6080: the account was logged on from another device
		if (MessageWhat.MSG_LOGON_OTHER == sessionErrorType) {
			tvTipInfo.setText(R.string.logon_other);
		} else {
			tvTipInfo.setText(R.string.logon_out_time);
		}
		// tvCancel is labelled confirm and leads to logon; tvExit is labelled cancel and only
		// closes the page.
		tvCancel.setText(R.string.confirm);
		tvExit.setText(R.string.cancel);
	}

	@OnClick({R.id.tvCancel, R.id.tvExit})
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.tvCancel:
			Intent intent = new Intent(this, LogonActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.tvExit:
			finish();
			break;
		}
	}
}
