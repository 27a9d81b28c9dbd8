/*
 * Runs the phone-and-password logon screen as a two-step network exchange. logon checks the input
 * and sends a logon packet carrying the MD5 hash of the password. onSuccessful stores the returned
 * LogonInfo in App and asks for the user's profile with its session id. savaUserInfo writes the
 * profile to the local database, the phone number is kept for the next visit, a logon-success
 * broadcast goes out and the screen closes. onCancel and a failed profile request reset the user
 * id and LogonInfo in App, and each path that ends the exchange hides the loading dialog that
 * logon showed.
 */
package com.cn.dorlavex.ui.user.logon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.bean.LogonInfo;
import com.cn.dorlavex.data.err.ErrorResult;
import com.cn.dorlavex.data.third.db.DatabaseHelper;
import com.cn.dorlavex.data.third.db.data.travel.User;
import com.cn.dorlavex.data.third.db.data.travel.UserMsgNum;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.help.md5.Md5;
import com.cn.dorlavex.net.UICallBack;
import com.cn.dorlavex.net.packet.in.InGetUserInfoPacket;
import com.cn.dorlavex.net.packet.in.InLogonPacket;
import com.cn.dorlavex.net.packet.out.OutGetUserInfoPacket;
import com.cn.dorlavex.net.packet.out.OutLogonPacket;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.task.HttpEngineManager;
import com.cn.dorlavex.service.MessageService;
import com.cn.dorlavex.ui.activity.BaseCustomTitleActivity;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.List;

/**
 * Implements UICallBack so the HTTP engine reports both requests here; onSuccessful and onNetError
 * tell them apart by packet class.
 */
public class LogonActivity extends BaseCustomTitleActivity implements
		UICallBack {

	@InjectView(R.id.etPassword)
	EditText etPassword;
	@InjectView(R.id.etPhone)
	EditText etPhone;

	@InjectView(R.id.btnLogon)
	TextView btnLogon;

	private Dialog loading_dialog;
	/**
	 * Id returned by createHttpEngine for the logon request, or -1 until one is sent; the profile
	 * request's id is not kept.
	 */
	private int mNetId;
	/**
	 * phoneNum and password hold the trimmed input of the last logon attempt, and savaUserInfo and
	 * the preference write read them only after the network answers.
	 */
	private String phoneNum;
	private String password;

	private App app;

	private DatabaseHelper databaseHelper;
	private Dao<User, Integer> userDao;
	private Dao<UserMsgNum, Integer> msgNumDao;

	/**
	 * True until the first focus change is seen, so the focus listener skips that first event and
	 * the field focused when the screen opens keeps its cursor hidden.
	 */
	private  boolean bInit = true;	
	public LogonActivity() {
		mNetId = -1;
	}

	/**
	 * Obtains the ORMLite helper lazily, at most once per activity; onDestroy releases it only if
	 * this ran, keeping each getHelper paired with one releaseHelper.
	 */
	public DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		setContentView(R.layout.activity_logon);
        titleView.setBackgroundResource(R.drawable.transparent);
        Window window = getWindow();
        View decor = window.getDecorView();
        // Decoding the full background image can run out of memory; the plain colour drawable is
        // used instead so the screen still opens.
        try {
            decor.setBackgroundResource(R.drawable.logon_bg);
        } catch (java.lang.OutOfMemoryError e) {
            decor.setBackgroundResource(R.drawable.logon_bg_color);
            e.printStackTrace();
        }

		ViewHelp.initTitle(this, R.string.cancel, 0, R.string.logon);
		// Cursors start hidden and are shown only by the focus and touch listeners below.
		etPhone.setCursorVisible(false);
		etPassword.setCursorVisible(false);
		etPhone.setOnFocusChangeListener(mOnFocusChangeListener);
		etPassword.setOnFocusChangeListener(mOnFocusChangeListener);
		etPhone.setOnTouchListener(mOnTouchListener);
		etPassword.setOnTouchListener(mOnTouchListener);

		// Touches on the background hide both cursors and the keyboard; returning true consumes
		// the touch.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideCursorAndSoftInput();
				return true;
			}
		});

		// Prefills the phone field with the number saved after the last successful logon.
		String lastLogonPhoneNum = UIUtil.getStringSharedPreference(this,
				IConstant.LAST_LOGON_PHONENUM);
		etPhone.setText(lastLogonPhoneNum);

		app = App.instance();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@OnClick({R.id.btnLogon ,R.id.btnFindPassword, R.id.btnRegist  ,R.id.tvTitle , R.id.ivLeftBtn})
	public void onClicked(View v) {

		// btnFindPassword and btnRegist both open RegistActivity; the extra entern_type_intent set
		// to 1 is the only difference between them.
		switch (v.getId()) {
		case R.id.btnLogon:
			logon();
			break;
            case R.id.tvTitle:
                hideCursorAndSoftInput();
                break;
            case R.id.ivLeftBtn:
			hideCursorAndSoftInput();
			finish();
			break;
		case R.id.btnFindPassword:
			Intent intent = new Intent(LogonActivity.this,
					RegistActivity.class);
			intent.putExtra("entern_type_intent", 1);
			startActivity(intent);
			break;
		case R.id.btnRegist:
			intent = new Intent(LogonActivity.this, RegistActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void logon() {
		phoneNum = etPhone.getText().toString().trim();
		password = etPassword.getText().toString().trim();
		// Checks run in this order, and the first one that fails shows its toast and sends
		// nothing: empty phone, phone format, empty password, no network.
		if (TextUtils.isEmpty(phoneNum)) {
			String str = getResources()
					.getString(R.string.input_phone_number);
			UIUtil.showToast(str, Toast.LENGTH_SHORT);
		} else if (!phoneNum.matches("^[1]([3][0-9]|4[57]|5[012356789]|7[678]|8[0-9])[0-9]{8}$")) {
			String str = getResources().getString(
					R.string.input_true_phone_number);
			UIUtil.showToast(str, Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(password)) {
			String str = getResources().getString(R.string.input_password);
			UIUtil.showToast(str, Toast.LENGTH_SHORT);
		} else if (!UIUtil.isNetworkConnected(this)) {
			String str = getResources().getString(R.string.error_network);
			UIUtil.showToast(str, Toast.LENGTH_SHORT);
		} else {

			// The server gets only the MD5 hash of the trimmed password; if MD5 is unavailable the
			// exception is printed and neither the request nor the dialog is started.
			try {
				InLogonPacket in = new InLogonPacket(phoneNum,
						Md5.getMD5(password));
				in.setUICallBack(this);
				OutLogonPacket out = new OutLogonPacket();
				mNetId = HttpEngineManager.createHttpEngine(out, in, this);

				// The dialog is created after the request and is given the id that
				// createHttpEngine returned for it.
				loading_dialog = UIUtil.createLoadingDialog(this,
						R.string.logoning, mNetId);
				loading_dialog.show();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
	}

	private void hideCursorAndSoftInput() {
		etPhone.setCursorVisible(false);
		etPassword.setCursorVisible(false);
		UIUtil.HideSoftInput(mActivity, etPhone);
	}

	/**
	 * Shows the cursor in the field that gains focus and hides it in the one that loses it, except
	 * on the very first callback.
	 */
	View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!bInit && v instanceof EditText) {
				if (hasFocus) {
					((EditText) v).setCursorVisible(true);
				} else {
					((EditText) v).setCursorVisible(false);
				}
			}
			bInit = false;
		}
	};

	/**
	 * Matches the cursor to the field's focus at touch time; returning false lets the EditText
	 * still handle the touch, so it can take focus and open the keyboard.
	 */
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (view instanceof EditText) {
				boolean hasFocus = ((EditText) view).hasFocus();
				if (hasFocus) {
					((EditText) view).setCursorVisible(true);
				} else {
					((EditText) view).setCursorVisible(false);
				}
			}
			return false;
		}
	};

	@Override
	public void onCancel(OutPacket outPacket) {

		// A cancelled logon clears the current user id and LogonInfo, even if the first step had
		// already stored one.
		app.setCurUserId(-1);
		app.setLogonInfo(new LogonInfo());

		hideLoadingDialog();
	}

	@Override
	public void onSuccessful(OutPacket outPacket) {
		if (outPacket instanceof OutLogonPacket) {
			int status = outPacket.getStatus();
			// On an OK logon the dialog stays up while the profile request runs; otherwise the
			// dialog is hidden and the server's ErrorResult message is shown.
			if (IConstant.OK_STATUS == status) {
				LogonInfo logonInfo = (LogonInfo) outPacket.getResultOb();
				app.setLogonInfo(logonInfo);

				loadUserInfoNetWork(logonInfo.getSessionId());
			} else {
				hideLoadingDialog();

				ErrorResult error = (ErrorResult) outPacket.getResultOb();
				UIUtil.showToast(error.getMessage(), Toast.LENGTH_SHORT);
			}
		} else if (outPacket instanceof OutGetUserInfoPacket) {

			if (IConstant.OK_STATUS == outPacket.getStatus()) {
				User user = (User) outPacket.getResultOb();

				// The local user row, the remembered phone number and the broadcast all come
				// before finish; the dialog is hidden afterwards on both OK and non-OK profile
				// answers.
				savaUserInfo(user);

				UIUtil.saveStringSharedPreference(LogonActivity.this,
						IConstant.LAST_LOGON_PHONENUM, phoneNum);

				// setAction replaces the action passed to the constructor, so the broadcast
				// carries the action com.cn.logon.success.
				Intent intent = new Intent(
						"com.cn.dorlavex.help.receive.GlobalBroadcastReceiver");
				intent.setAction("com.cn.logon.success");
				sendBroadcast(intent);

				finish();
			}
			hideLoadingDialog();
		}
	}

	@Override
	public void onNetError(int errCode, String errMsg, OutPacket outPacket) {
		// A failed logon request only shows a server-error toast; a failed profile request also
		// drops the LogonInfo stored by the first step.
		if (outPacket instanceof OutLogonPacket) {
			UIUtil.showToast(getResources().getString(R.string.error_server),
					Toast.LENGTH_SHORT);
		} else if (outPacket instanceof OutGetUserInfoPacket) {
			app.setLogonInfo(new LogonInfo());
			app.setCurUserId(-1);
		}

		hideLoadingDialog();
	}

	/**
	 * Keyed by phone number: the first matching row is updated, otherwise a new one is created;
	 * either way it gets the MD5 of the password and is marked as last logon.
	 */
	private void savaUserInfo(User newUser) {
		try {
			userDao = getHelper().getUserDao();
			List<User> users = userDao.queryForEq("phoneNum", phoneNum);
			User user;
			if (users.size() > 0) {
				user = users.get(0);
				user.setPhoneNum(phoneNum);
				user.setPassword(Md5.getMD5(password));
				user.setEmail(newUser.getEmail());
				user.setDeclaration(newUser.getDeclaration());
				user.setNickname(newUser.getNickname());
				user.setPhoto(newUser.getPhoto());
				user.setLastLogon(true);
				userDao.update(user);
			} else {
				user = new User();
				user.setPhoneNum(phoneNum);
				user.setPassword(Md5.getMD5(password));
				user.setEmail(newUser.getEmail());
				user.setDeclaration(newUser.getDeclaration());
				user.setNickname(newUser.getNickname());
				user.setPhoto(newUser.getPhoto());
				user.setLastLogon(true);
				userDao.create(user);
			}
			// The id is read after update or create, so a newly created row's generated id becomes
			// the current user id.
			app.setCurUserId(user.getId());

			msgNumDao = getHelper().getMsgNumDao();
			List<UserMsgNum> msgNums = msgNumDao.queryForEq("curUserId",
					user.getId());
			// The counters object held by App is reused: stored counts for this user are copied
			// into it, or, if none are stored, it is tagged with the user id and inserted as a new
			// row.
			UserMsgNum curMsgNum = app.getMsgNum();
			if (msgNums.size() > 0) {
				UserMsgNum savedMsgNum = msgNums.get(0);
				curMsgNum.setCurUserId(savedMsgNum.getCurUserId());
				curMsgNum.setTotal(savedMsgNum.getTotal());
				curMsgNum.setCommentNum(savedMsgNum.getCommentNum());
				curMsgNum.setPraiseNum(savedMsgNum.getPraiseNum());
				curMsgNum.setFavoritesNum(savedMsgNum.getFavoritesNum());
			} else {
				curMsgNum.setCurUserId(app.getCurUserId());
				msgNumDao.create(curMsgNum);
			}
			app.setMsgNum(curMsgNum);

			// The message service starts only after the counters are in place; an SQL or MD5
			// exception above skips it, while the caller still completes the logon.
			Intent intent = new Intent(this, MessageService.class);
			startService(intent);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the profile request with the session id; its answer comes back to onSuccessful or
	 * onNetError as an OutGetUserInfoPacket.
	 */
	private void loadUserInfoNetWork(String sessionID) {
		InGetUserInfoPacket in = new InGetUserInfoPacket(sessionID);
		in.setUICallBack(this);
		OutGetUserInfoPacket out = new OutGetUserInfoPacket();
		HttpEngineManager.createHttpEngine(out, in, this);
	}

	/**
	 * Does nothing when no dialog was created or it is no longer showing.
	 */
	private void hideLoadingDialog() {
		if (loading_dialog != null && loading_dialog.isShowing()) {
			loading_dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the helper that savaUserInfo took, if it took one.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}
}
