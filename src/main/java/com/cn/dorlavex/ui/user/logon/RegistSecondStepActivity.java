/*
 * Runs the last step of sign-up or password recovery, where the user sets a password and repeats
 * it. The screen submits it with the phone number, SMS code and mode received from the previous
 * step. onCreate reads phone, code and mode from intent extras, and they are not edited here. A
 * request goes out behind a loading dialog only after the password and network checks pass. An OK
 * reply shows a mode-specific toast and closes the screen; anything else shows a toast. The focus
 * and touch listeners share bInit to keep the cursor hidden at first focus.
 */
package com.cn.dorlavex.ui.user.logon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.err.ErrorResult;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.net.UICallBack;
import com.cn.dorlavex.net.packet.in.InRegistPacket;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.packet.out.OutRegistPacket;
import com.cn.dorlavex.net.task.HttpEngineManager;
import com.cn.dorlavex.ui.activity.BaseCustomTitleActivity;
import com.cn.dorlavex.ui.help.ViewHelp;

/** 第二步注册界面 */
public class RegistSecondStepActivity extends BaseCustomTitleActivity implements UICallBack {
	@InjectView( R.id.etConfirmPassword)
	EditText			etConfirmPassword;									// 确认密码
	@InjectView(R.id.etPassword)
	EditText			etPassword;											// 密码
	String				password;
	private Dialog		loading_dialog;
	String				phoneNum;
	String				signCode;
	private App			app;

	/**
	 * The first focus change from either password field only clears this flag, leaving the cursor
	 * hidden; later changes show or hide it.
	 */
	private boolean		bInit				= true;						// 控制焦点变化时不自动出现光标

	/**
	 * Stays -1 when absent; only 1 selects the recovery titles and toast, and the value is sent in
	 * the request unchanged.
	 */
	private int			mEnternType			= -1;						// 用户进入类型
	/**
	 * Id of the last submit request; hideLoadingDialog cancels it when positive.
	 */
	int					mNetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registsecondstep);
		Intent intent = getIntent();
		if (intent != null) {
			mEnternType = intent.getIntExtra("entern_type_intent",
					-1);
			phoneNum = intent
					.getStringExtra("phoneNum_intent");
			// Phone and code stay null if their extras are missing, and are sent as they are.
			signCode = intent.getStringExtra("sign_code_intent");
		}

		/** 初始化标题 */
		if (1 == mEnternType) {
			// 从忘记密码进入
			ViewHelp.initTitle(this, R.string.back, R.string.work_ok,
					R.string.finish_find_password);
		} else {
			// 从立刻注册进入(默认进入)
			ViewHelp.initTitle(this, R.string.back, R.string.work_ok,
					R.string.finish_regist);
		}
		/** 去掉光标，为获焦点设置OnFucosChangeListener,Touch设置OnTouchListener */
		etPassword.setCursorVisible(false);
		etConfirmPassword.setCursorVisible(false);
		etPassword.setOnFocusChangeListener(mOnFocusChangeListener);
		etConfirmPassword.setOnFocusChangeListener(mOnFocusChangeListener);
		etPassword.setOnTouchListener(mOnTouchListener);
		etConfirmPassword.setOnTouchListener(mOnTouchListener);

		/** 设置整个界面的OnTouchListener */
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideCursorAndSoftInput();
				return true;
			}
		});
		app = App.instance();
	}

	/**
	 * 控件点击事件
	 * 
	 * @param v
	 */
	@OnClick({ R.id.tvTitle, R.id.ivLeftBtn, R.id.ivRightBtn })
	public void onClicked(View v) {
		// Every branch hides cursors and keyboard first; left closes the screen, right submits.
		switch (v.getId()) {
		case R.id.tvTitle:
			hideCursorAndSoftInput();
			break;
		case R.id.ivLeftBtn:
			hideCursorAndSoftInput();
			finish();
			break;
		case R.id.ivRightBtn:
			hideCursorAndSoftInput();
			regisitOrfindPassword();
			break;
		default:
			break;
		}

	}

	private void hideCursorAndSoftInput() {
		etPassword.setCursorVisible(false);
		etConfirmPassword.setCursorVisible(false);
		UIUtil.HideSoftInput(mActivity, etPassword);
	}

	/**
	 * 验证注册信息是否填写正确并对各参数进行校验
	 */
	private void regisitOrfindPassword() {
		password = etPassword.getText().toString().trim();
		String comfirmPassword = etConfirmPassword.getText().toString().trim();
		// Both values are trimmed, so "abc " and "abc" count as equal. An empty password is caught
		// first; an empty confirmation with a non-empty password falls into the mismatch case.
		if (TextUtils.isEmpty(password)) {
			String s = getResources().getString(R.string.input_password);
			UIUtil.showToast(s, Toast.LENGTH_SHORT);
		} else if (!password.equals(comfirmPassword)) {
			String s = getResources().getString(R.string.comfir_password_error);
			UIUtil.showToast(s, Toast.LENGTH_SHORT);
		} else {
			// 校验网络
			if (!UIUtil.isNetworkConnected(this)) {
				String s = getResources().getString(R.string.error_network);
				UIUtil.showToast(s, Toast.LENGTH_SHORT);
			} else {
					// 提交注册/找回密码请求
					InRegistPacket inPacket = new InRegistPacket(phoneNum,
							password, signCode, mEnternType);
					// One packet type serves both modes, with mEnternType carried in it; the reply
					// comes back through onSuccessful or onNetError.
					inPacket.setUICallBack(this);
					OutRegistPacket out = new OutRegistPacket();
					// The id is kept for hideLoadingDialog and also handed to the loading dialog.
					mNetId = HttpEngineManager.createHttpEngine(out, inPacket,
							this);
					loading_dialog = UIUtil.createLoadingDialog(this,
							R.string.commiting, mNetId);
					loading_dialog.show();
			}
		}
	}

	@Override
	public void onCancel(OutPacket outPacket) {

	}

	@Override
	public void onSuccessful(OutPacket outPacket) {
		if (outPacket instanceof OutRegistPacket) {
			// Closed before the status test so both outcomes remove it; hideLoadingDialog also
			// cancels mNetId.
			hideLoadingDialog();
			if (IConstant.OK_STATUS == outPacket.getStatus()) {
				// An OK reply picks the toast by mode and then finishes this screen.
				if (1 == mEnternType) {
					UIUtil.showToast(getResources().getString(
							R.string.find_password_success), Toast.LENGTH_SHORT);
				} else {
					UIUtil.showToast(getResources().getString(
							R.string.regist_success), Toast.LENGTH_SHORT);
				}

				// 注册/找回密码成功，关闭当前界面
				finish();
			} else {
				// 请求错误或参数错误

				ErrorResult error = (ErrorResult) outPacket.getResultOb();

				// A non-OK reply is expected to carry an ErrorResult whose message is shown.
				UIUtil.showToast(error.getMessage(), Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onNetError(int errCode, String errMsg, OutPacket outPacket) {
		// Only the submit request is handled; other packet types are ignored here.
		if (outPacket instanceof OutRegistPacket) {
			hideLoadingDialog();
			UIUtil.showToast(getResources().getString(R.string.error_server),
					Toast.LENGTH_SHORT);
		}

	}

	private void hideLoadingDialog() {
		// Acts only while the dialog is showing: it is dismissed and a positive request id is
		// cancelled.
		if (null != loading_dialog && loading_dialog.isShowing()) {
			loading_dialog.dismiss();
			if (mNetId > 0) {
				HttpEngineManager.cancelById(mNetId, true);
			}
		}

	}

	/*
	 * 定义焦点变化监听 点击到edit时，为其设置Cursor 点击到edit之外的其它空间时，隐藏光标
	 */
	View.OnFocusChangeListener	mOnFocusChangeListener	= new View.OnFocusChangeListener ( ) {

															@Override
															public void onFocusChange(View v, boolean hasFocus) {
																if (!bInit) {
																	if (v instanceof EditText) {
																		if (hasFocus) {

																			((EditText) v).setCursorVisible ( true );
																		} else {
																			((EditText) v).setCursorVisible ( false );
																		}
																	}
																}
																bInit = false;
															}
														};
	/*
	 * 为了解决1.forcus与touch的冲突(在设置setCursor时，获焦变为false) 2.touch
	 * 之后，通过changeFocus来设置控制光标的显示和隐藏
	 */
	View.OnTouchListener		mOnTouchListener		= new View.OnTouchListener ( ) {

															@Override
															public boolean onTouch(View v, MotionEvent event) {
																if (v instanceof EditText) {
																	boolean hasFocus = ((EditText) v).hasFocus ( );
																	if (hasFocus) {
																		((EditText) v).setCursorVisible ( true );
																	} else {
																		((EditText) v).setCursorVisible ( false );
																	}
																}
																return false;
															}
														};

}
