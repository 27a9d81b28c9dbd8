/*
 * Runs the first step of sign-up or password recovery, where the user enters a phone number,
 * requests an SMS code and submits it. The entern_type_intent extra picks the mode: 1 gives
 * recovery titles, and the value is passed on unchanged. An OK reply to the get-code request
 * starts a 90-second countdown that keeps the button disabled. An OK reply to the code check, sent
 * behind a loading dialog, opens RegistSecondStepActivity with phone, code and mode and closes
 * this screen. The SMS observer registered in onCreate and any countdown are released in
 * onDestroy.
 */
package com.cn.dorlavex.ui.user.logon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.cn.dorlavex.R;
import com.cn.dorlavex.data.err.ErrorResult;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.net.UICallBack;
import com.cn.dorlavex.net.packet.in.InCheckSignCodePacket;
import com.cn.dorlavex.net.packet.in.InCheckUserExsitPacket;
import com.cn.dorlavex.net.packet.in.InGetCodePacket;
import com.cn.dorlavex.net.packet.out.OutCheckSignCodePacket;
import com.cn.dorlavex.net.packet.out.OutCheckUserExsitPacket;
import com.cn.dorlavex.net.packet.out.OutGetCodePacket;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.task.HttpEngineManager;
import com.cn.dorlavex.ui.activity.BaseCustomTitleActivity;
import com.cn.dorlavex.ui.help.ViewHelp;

/** 注册界面 */
public class RegistActivity extends BaseCustomTitleActivity implements UICallBack {
	@InjectView(R.id.etValidateCode)
	EditText		etValidateCode;
	@InjectView(R.id.btnGetValidateCode)
	TextView		btnGetValidateCode;							// 获取验证码Btn
	@InjectView(R.id.etPhoneNumber)
	EditText		etPhoneNumber;								// 手机号码edit
	/**
	 * Shared by both edit texts: the very first focus change, from either one, leaves the cursor
	 * hidden and only clears this flag; every later change shows or hides the cursor.
	 */
	private boolean	bInit				= true;				// 控制焦点变化时不自动出现光标

	/**
	 * Stays -1 when the extra is missing, which gives the registration titles; only 1 selects
	 * recovery.
	 */
	private int		mEnternType			= -1;				// 进入类型
	/**
	 * Written by getSignCode with the trimmed number it checked and sent; checkSignCode and
	 * onSuccessful read the edit text again instead.
	 */
	String			phoneNum			= "";
	private Dialog	loading_dialog;

	int				mCheckSignCodeNetId	= -1;

	private SmsContent	content;
	/**
	 * Null until the first accepted code request; each accepted request builds a new timer.
	 */
	private TimeCountUtil	time;										// 重新发送的倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView ( R.layout.activity_regist );
		Intent intent = getIntent ();
		if (intent != null) {
			mEnternType = intent.getIntExtra ( "entern_type_intent" , -1 );
		}

		/** 初始化标题 */
		if (1 == mEnternType) {
			// 从忘记密码进入
			ViewHelp.initTitle ( this, R.string.back , R.string.next_step , R.string.find_password );
		} else {
			// 从立刻注册进入(默认进入)
			ViewHelp.initTitle ( this, R.string.back , R.string.next_step , R.string.regist );
		}
		/** 去掉光标，为获焦点设置OnFucosChangeListener,Touch设置OnTouchListener */
		etPhoneNumber.setCursorVisible ( false );
		etValidateCode.setCursorVisible ( false );
		// Both edit texts share the same focus and touch listeners, and so the same bInit flag.
		etPhoneNumber.setOnFocusChangeListener ( mOnFocusChangeListener );
		etValidateCode.setOnFocusChangeListener ( mOnFocusChangeListener );
		etPhoneNumber.setOnTouchListener ( mOnTouchListener );
		etValidateCode.setOnTouchListener ( mOnTouchListener );

		/** 设置整个界面的OnTouchListener */
		rootView.setOnTouchListener ( new View.OnTouchListener ( ) {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideCursorAndSoftInput ();
				return true;
			}
		} );

		// 监听短信以自动填入验证码
		content = new SmsContent ( this, new Handler ( ), etValidateCode );
		getContentResolver ( ).registerContentObserver ( Uri.parse ( "content://sms/" ), true, content );

	}

	/**
	 * 布局上控件的点击事件
	 * 
	 * @param v
	 */
	@OnClick( {R.id.btnGetValidateCode, R.id.tvTitle, R.id.ivLeftBtn, R.id.ivRightBtn } )
	public void onClicked(View v) {
		// Every branch first hides cursors and keyboard; the title tap does nothing more, left
		// closes the screen, right submits the code.
		switch (v.getId ( )) {
			case R.id.btnGetValidateCode:
				hideCursorAndSoftInput ( );
				getSignCode ( );
				break;
			case R.id.tvTitle:
				hideCursorAndSoftInput ( );
				break;
			case R.id.ivLeftBtn:
				hideCursorAndSoftInput ( );
				finish ( );
				break;
			case R.id.ivRightBtn:
				hideCursorAndSoftInput ( );
				checkSignCode ( );
				break;

			default:
				break;
		}
	}

	/**
	 * Both cursors are hidden whichever field had focus; etPhoneNumber is only the view handed to
	 * UIUtil.HideSoftInput.
	 */
	private void hideCursorAndSoftInput() {
		etPhoneNumber.setCursorVisible ( false );
		etValidateCode.setCursorVisible ( false );
		UIUtil.HideSoftInput ( mActivity, etPhoneNumber );
	}

	/**
	 * 校验录入的手机号码，发送请求检查用户是否存在
	 */
	private void checkUserExsit() {
		phoneNum = etPhoneNumber.getText ( ).toString ( ).trim ( );
		if (TextUtils.isEmpty ( phoneNum )) {
			String s = getResources ( ).getString ( R.string.input_phone_number );
			UIUtil.showToast ( s, Toast.LENGTH_SHORT );
		} else {
			// 校验手机号码
			String regExp = "^[1]([3][0-9]|4[57]|5[012356789]|7[678]|8[0-9])[0-9]{8}$";
			if (!phoneNum.matches ( regExp )) {
				String s = getResources ( ).getString ( R.string.input_true_phone_number );
				UIUtil.showToast ( s, Toast.LENGTH_SHORT );
			} else {
				// 校验网络
				if (!UIUtil.isNetworkConnected ( this )) {
					String s = getResources ( ).getString ( R.string.error_network );
					UIUtil.showToast ( s, Toast.LENGTH_SHORT );
				} else {
					InCheckUserExsitPacket in = new InCheckUserExsitPacket ( phoneNum );
					in.setUICallBack ( this );
					OutCheckUserExsitPacket out = new OutCheckUserExsitPacket ( );
					HttpEngineManager.createHttpEngine ( out, in, this );

				}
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
	 * 为了解决1.forcus与touch的冲突(在设置setCursor时，获焦变为false)
	 * 2.touch之后，通过changeFocus来设置控制光标的显示和隐藏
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

	/**
	 * 表单输入正确之后请求验证码
	 */
	private void getSignCode() {
		// Checks run in the order empty, format, network; the first failure shows a toast and
		// nothing is sent.
		phoneNum = etPhoneNumber.getText ( ).toString ( ).trim ( );
		if (TextUtils.isEmpty ( phoneNum )) {
			String s = getResources ( ).getString ( R.string.input_phone_number );
			UIUtil.showToast ( s, Toast.LENGTH_SHORT );
		} else {
			// 校验手机号码
			String regExp = "^[1]([3][0-9]|4[57]|5[012356789]|7[678]|8[0-9])[0-9]{8}$";
			// The pattern needs exactly 11 digits: a 1, then an allowed second-and-third digit
			// pair, then any 8 digits. "13812345678" passes through 3[0-9]; "12012345678" fails
			// because 2 is not an allowed second digit. The value was trimmed, so outer spaces do
			// not matter.
			if (!phoneNum.matches ( regExp )) {
				String s = getResources ( ).getString ( R.string.input_true_phone_number );
				UIUtil.showToast ( s, Toast.LENGTH_SHORT );
			} else {
				// 校验网络
				if (!UIUtil.isNetworkConnected ( this )) {
					String s = getResources ( ).getString ( R.string.error_network );
					UIUtil.showToast ( s, Toast.LENGTH_SHORT );
				} else {
					InGetCodePacket in = new InGetCodePacket ( phoneNum );
					in.setUICallBack ( this );
					OutGetCodePacket out = new OutGetCodePacket ( );
					// The returned id is not kept and no dialog is shown, so hideLoadingDialog
					// never cancels this request; its reply arrives in onSuccessful or onNetError
					// as an OutGetCodePacket.
					HttpEngineManager.createHttpEngine ( out, in, this );
				}
			}
		}
	}

	/**
	 * 校验输入的验证码并请求后台验证
	 */
	private void checkSignCode() {
		// This local shadows the phoneNum field; the number is read as it stands at submit time.
		String phoneNum = etPhoneNumber.getText ( ).toString ( ).trim ( );
		String signCode = etValidateCode.getText ( ).toString ( ).trim ( );
		if (TextUtils.isEmpty ( signCode )) {
			String s = getResources ( ).getString ( R.string.input_validate_code );
			UIUtil.showToast ( s, Toast.LENGTH_SHORT );
		} else {
			// Only codes shorter than IConstant.YZM_LENGTH are rejected here; longer ones are sent
			// as they are.
			if (signCode.length ( ) < IConstant.YZM_LENGTH) {
				String s = getResources ( ).getString ( R.string.input_complete_code );
				UIUtil.showToast ( s, Toast.LENGTH_SHORT );
			} else {
				InCheckSignCodePacket in = new InCheckSignCodePacket ( phoneNum, signCode );
				in.setUICallBack ( this );
				OutCheckSignCodePacket out = new OutCheckSignCodePacket ( );
				mCheckSignCodeNetId = HttpEngineManager.createHttpEngine ( out, in, this );
				// The request id is also handed to the loading dialog, so the dialog can refer to
				// the request it waits on.
				loading_dialog = UIUtil.createLoadingDialog ( this, R.string.check_signcode, mCheckSignCodeNetId );
				loading_dialog.show ( );
			}
		}
	}

	/**
	 * 倒计时函数
	 */
	class TimeCountUtil extends CountDownTimer {
		/**
		 * Drives the get-code button during the resend wait: on each tick it is disabled and
		 * greyed with a seconds label, and at the end it is re-enabled in white with the resend
		 * text.
		 */
		private TextView	btnGetValidateCode;
		private Activity	mActivity;

		public TimeCountUtil(Activity mActivity, long millisInFuture, long countDownInterval, TextView btnGetValidateCode) {
			super ( millisInFuture, countDownInterval );
			this.mActivity = mActivity;
			this.btnGetValidateCode = btnGetValidateCode;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnGetValidateCode.setEnabled ( false );
			// Integer division truncates, so 45800 ms remaining shows 45.
			btnGetValidateCode.setText ( millisUntilFinished / 1000 + "秒后可重新发送" );
			btnGetValidateCode.setTextColor ( getResources ( ).getColor ( R.color.txt_getCode_disable ) );
		}

		@Override
		public void onFinish() {
			btnGetValidateCode.setText ( R.string.get_validate_code_agina );
			btnGetValidateCode.setEnabled ( true );
			btnGetValidateCode.setTextColor ( getResources ( ).getColor ( R.color.white ) );
		}
	}

	@Override
	public void onCancel(OutPacket outPacket) {

	}

	@Override
	public void onSuccessful(OutPacket outPacket) {
		// Replies are told apart by packet type; only the code check has a loading dialog to
		// close.
		if (outPacket instanceof OutGetCodePacket) {
			if (IConstant.OK_STATUS == outPacket.getStatus ( )) {
				// 90000 ms in 1000 ms steps keeps the button disabled for about 90 seconds, with
				// one label update per second.
				time = new TimeCountUtil ( this, 90000, 1000, btnGetValidateCode );
				time.start ( );
			} else {
				// 发送验证码失败
				ErrorResult error = (ErrorResult) outPacket.getResultOb ( );
				UIUtil.showToast ( error.getMessage ( ), Toast.LENGTH_SHORT );
			}
		} else if (outPacket instanceof OutCheckSignCodePacket) {
			// Closed before the status test so both outcomes remove the dialog; hideLoadingDialog
			// also calls cancelById for this request id.
			hideLoadingDialog ( );
			if (IConstant.OK_STATUS == outPacket.getStatus ( )) {
				// 验证通过，跳转到下一界面
				Intent intent = new Intent ( this, RegistSecondStepActivity.class );
				// Phone and code are re-read from the edit texts at reply time; the extra keys
				// must match those RegistSecondStepActivity.onCreate reads.
				String signCode = etValidateCode.getText ( ).toString ( ).trim ( );
				String phoneNum = etPhoneNumber.getText ( ).toString ( ).trim ( );
				intent.putExtra ( "phoneNum_intent", phoneNum );
				intent.putExtra ( "entern_type_intent", mEnternType );
				intent.putExtra ( "sign_code_intent", signCode );
				startActivity ( intent );
				// Finishing keeps this step out of the back stack, so leaving the next step does
				// not return here.
				finish ( );
			} else {
				// 请求错误及参数错误
				ErrorResult error = (ErrorResult) outPacket.getResultOb ( );
				UIUtil.showToast ( error.getMessage ( ), Toast.LENGTH_SHORT );
			}
		}
	}

	@Override
	public void onNetError(int errCode, String errMsg, OutPacket outPacket) {

		// The server-error toast shows for either request type; only the code check also has a
		// dialog to close.
		UIUtil.showToast ( getResources ( ).getString ( R.string.error_server ), Toast.LENGTH_SHORT );
		if (outPacket instanceof OutGetCodePacket) {

		} else if (outPacket instanceof OutCheckSignCodePacket) {
			hideLoadingDialog ( );
		}
	}

	private void hideLoadingDialog() {
		// Does nothing unless the dialog is showing; after dismissing it, a positive request id is
		// also cancelled through HttpEngineManager.
		if (null != loading_dialog && loading_dialog.isShowing ( )) {
			loading_dialog.dismiss ( );
			if (mCheckSignCodeNetId > 0) {
				HttpEngineManager.cancelById ( mCheckSignCodeNetId, true );
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy ( );
		getContentResolver ( ).unregisterContentObserver ( content );
		// A countdown still running stops with the screen.
		if (time != null) {
			time.cancel ( );
		}
	}

}
