/*
 * Splash screen that leaves only after two events have both ended: a 3000 ms timer and an
 * automatic login with the user stored as last logged on. Each outcome, success or failure, adds
 * one to mFinishCount, and tryGoNext moves on once the count reaches 2. A successful login stores
 * the session in App and chains a user-info request. It then saves the returned profile and
 * message counts locally and starts MessageService. The next screen is the first-start guide on
 * the first run and MainFrameActivity after that.
 */
package com.cn.dorlavex.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.bean.LogonInfo;
import com.cn.dorlavex.data.third.db.DatabaseHelper;
import com.cn.dorlavex.data.third.db.data.travel.User;
import com.cn.dorlavex.data.third.db.data.travel.UserMsgNum;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.net.UICallBack;
import com.cn.dorlavex.net.packet.in.InGetUserInfoPacket;
import com.cn.dorlavex.net.packet.in.InLogonPacket;
import com.cn.dorlavex.net.packet.out.OutGetUserInfoPacket;
import com.cn.dorlavex.net.packet.out.OutLogonPacket;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.task.HttpEngineManager;
import com.cn.dorlavex.service.MessageService;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class FlashActivity extends Activity implements UICallBack {

	private App app;

	private User user;

	private DatabaseHelper databaseHelper = null;
	private Dao<User, Integer> userDao = null;
	private Dao<UserMsgNum, Integer> msgNumDao = null;

	/**
	 * Counts ended events. For example, the timer fires (1) and the login fails (2), which
	 * triggers navigation.
	 */
	private int mFinishCount = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash);

		doLogon();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending timer message so it cannot navigate after this activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (databaseHelper != null) {
			// Released only when getHelper actually obtained the helper.
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageWhat.MSG_GO_NEXT_PAGE:
				mFinishCount++;
				tryGoNext();
				break;
			default:
				break;
			}
		}
	};

	private void doLogon() {
		Message msg = mHandler.obtainMessage();
		msg.what = MessageWhat.MSG_GO_NEXT_PAGE;
		// The delayed message keeps the splash on screen for at least three seconds, even if the
		// login chain ends sooner.
		mHandler.sendMessageDelayed(msg, 3000);

		try {
			userDao = getHelper().getUserDao();
			// Only the first row marked as last logged on is used.
			List<User> users = userDao.queryForEq("isLastLogon", true);
			if (users.size() > 0) {
				user = users.get(0);

				InLogonPacket in = new InLogonPacket(user.getPhoneNum(),
						user.getPassword());
				in.setUICallBack(this);
				in.setTimeout(5000);
				OutLogonPacket out = new OutLogonPacket();
				HttpEngineManager.createHttpEngine(out, in, this);
			} else {
				// Having no stored user counts as the login event being done. tryGoNext is not
				// needed here because the pending timer message supplies the second count.
				mFinishCount++;
			}

		} catch (SQLException e) {
			e.printStackTrace();
			mFinishCount++;
		}
	}

	private void updateUserInfo(String sessionID) {
		InGetUserInfoPacket in = new InGetUserInfoPacket(sessionID);
		in.setUICallBack(this);
		in.setTimeout(5000);
		OutGetUserInfoPacket out = new OutGetUserInfoPacket();
		HttpEngineManager.createHttpEngine(out, in, this);
	}

	@Override
	public void onCancel(OutPacket outPacket) {
		mFinishCount++;
		tryGoNext();
	}

	@Override
	public void onSuccessful(OutPacket outPacket) {

		// A successful login does not count yet. The follow-up user-info request counts when it
		// ends, through onSuccessful, onNetError or onCancel.
		if (outPacket instanceof OutLogonPacket) {
			if (IConstant.OK_STATUS == outPacket.getStatus()) {
				app = App.instance();
				app.setCurUserId(user.getId());
				app.setLogonInfo(((LogonInfo) outPacket.getResultOb()));
				updateUserInfo(app.getLogonInfo().getSessionId());
			} else {
				mFinishCount++;
				tryGoNext();
			}
		}

		// The user-info reply counts whatever its status, but the profile is saved only on OK.
		if (outPacket instanceof OutGetUserInfoPacket) {
			if (IConstant.OK_STATUS == outPacket.getStatus()) {
				User user = (User) outPacket.getResultOb();
				savaUserInfo(user);
			}
			mFinishCount++;
			tryGoNext();
		}
	}

	/**
	 * Updates the stored row for the phone number of the user read in doLogon. It keeps that phone
	 * number and password and takes the profile fields from the server reply. It then loads or
	 * creates this user's message counts in App and starts MessageService.
	 */
	private void savaUserInfo(User newUser) {
		String phoneNum = user.getPhoneNum();
		String password = user.getPassword();
		try {
			userDao = getHelper().getUserDao();
			List<User> users = userDao.queryForEq("phoneNum", phoneNum);
			// This local variable shadows the field user, so below this line user means the
			// database row.
			User user = users.get(0);
			user.setPhoneNum(phoneNum);
			user.setPassword(password);
			user.setEmail(newUser.getEmail());
			user.setDeclaration(newUser.getDeclaration());
			user.setNickname(newUser.getNickname());
			user.setPhoto(newUser.getPhoto());
			user.setLastLogon(true);
			userDao.update(user);
			msgNumDao = getHelper().getMsgNumDao();
			List<UserMsgNum> msgNums = msgNumDao.queryForEq(
					"curUserId", user.getId());
			UserMsgNum curMsgNum = app.getMsgNum();
			// Saved counts are copied into App's current object. Otherwise that object, tagged
			// with the current user id, is stored as a new row.
			if (msgNums.size() > 0) {
				UserMsgNum savedMsgNum = msgNums.get(0);
				curMsgNum.setCurUserId(savedMsgNum.getCurUserId());
				curMsgNum.setTotal(savedMsgNum.getTotal());
				curMsgNum.setCommentNum(savedMsgNum.getCommentNum());
				curMsgNum.setPraiseNum(savedMsgNum.getPraiseNum());
				curMsgNum.setFavoritesNum(savedMsgNum.getFavoritesNum());
			}else{
				curMsgNum.setCurUserId(app.getCurUserId());
				msgNumDao.create(curMsgNum);
			}
			app.setMsgNum(curMsgNum);
			Intent intent = new Intent(this, MessageService.class);
			startService(intent);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNetError(int errCode, String errMsg, OutPacket outPacket) {
		mFinishCount++;
		tryGoNext();
	}

	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}

	private void tryGoNext() {
		// Two means the timer plus the end of the login chain.
		if (mFinishCount >= 2) {
			goNextUI();
		}
	}

	private void goNextUI() {
		SharedPreferences shared = getSharedPreferences(
				IConstant.SHAREDPREFERENCES_GLOBAL_APP, MODE_PRIVATE);
		boolean bGuid_page_displayed = shared.getBoolean(
				IConstant.GUID_PAGE_DISPLAYED, false);
		// The flag is written before the guide opens, so the guide appears only on the first run.
		if(bGuid_page_displayed == false){
			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean(IConstant.GUID_PAGE_DISPLAYED, true);
			editor.commit();			
			finish();
			Intent intent = new Intent(this, FirstStartActivity.class);
			startActivity(intent);
		}else{
			finish();
			Intent intent = new Intent(this, MainFrameActivity.class);
			startActivity(intent);
		}
	}
}
