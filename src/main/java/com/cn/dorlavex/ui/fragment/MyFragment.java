/*
 * Shows the logged-on user's head and nickname with the comment, praise and collect counts, and
 * opens the user's pages from eight clickable rows. notifyUI reads the user's row from the local
 * database through a lazily opened ORMLite helper, and notifyMsgNum copies the counts App holds
 * into the text views. Two handlers are fed through GlobalHandlerManager. mHandler is registered
 * for the fragment's whole life and reacts to logon and logout. mMsgNumHandler is registered only
 * between onResume and onPause and reacts to new message counts. Pages that change the user or the
 * session are started for a result, and their results trigger a full refresh.
 */
package com.cn.dorlavex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.third.db.DatabaseHelper;
import com.cn.dorlavex.data.third.db.data.travel.User;
import com.cn.dorlavex.data.third.db.data.travel.UserMsgNum;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.help.handler.GlobalHandlerManager;
import com.cn.dorlavex.net.proxy.ImageLoadProxy;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.cn.dorlavex.ui.seed.my.FeedbackActivity;
import com.cn.dorlavex.ui.seed.my.MessageCenternActivity;
import com.cn.dorlavex.ui.seed.my.MyCollectActivity;
import com.cn.dorlavex.ui.seed.my.MyReleaseActivity;
import com.cn.dorlavex.ui.seed.my.MyTourismActivity;
import com.cn.dorlavex.ui.seed.my.PersonalInfoActivity;
import com.cn.dorlavex.ui.seed.my.SettingActivity;
import com.cn.dorlavex.ui.user.logon.LogonActivity;
import com.cn.dorlavex.ui.view.RoundImageViewByXfermode;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

/**
 * 我的 (tab 4): the logged-on user, the message counts, and the entries to the user's pages. The
 * pages that send the session open LogonActivity instead while there is none.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

	private RoundImageViewByXfermode ivHead;
	private TextView tvNickname;
	private TextView tvCommentNum;
	private TextView tvPraiseNum;
	private TextView tvCollectNum;
	private TextView tvMsgTotal;
	/**
	 * Opened on first use by getHelper and released in onDestroy. It stays null while no query has
	 * been needed, and then onDestroy has nothing to release.
	 */
	private DatabaseHelper databaseHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fragment);
		// 登录成功(6050)、退出登录(6060)
		GlobalHandlerManager.getInstance().registerHandler(IConstant.HANDLER_KEY_MY_FRAGMENT, mHandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ViewHelp.initTitle(view.findViewById(R.id.title), 0, 0, R.string.layout_screens_tab4);
		ivHead = (RoundImageViewByXfermode) view.findViewById(R.id.ivHead);
		tvNickname = (TextView) view.findViewById(R.id.tvNickname);
		tvCommentNum = (TextView) view.findViewById(R.id.tvCommentNum);
		tvPraiseNum = (TextView) view.findViewById(R.id.tvPraiseNum);
		tvCollectNum = (TextView) view.findViewById(R.id.tvCollectNum);
		tvMsgTotal = (TextView) view.findViewById(R.id.tvMsgTotal);
		// llMsgNum and llMessageCenter both open the message center; tvMyTourism and tvSetting
		// skip the session check in onClick.
		int[] clickIds = { R.id.llUserInfo, R.id.llMsgNum, R.id.tvMyTourism, R.id.tvMyRelease,
				R.id.tvMyCollect, R.id.llMessageCenter, R.id.tvFeedback, R.id.tvSetting };
		for (int id : clickIds) {
			view.findViewById(id).setOnClickListener(this);
		}
		// The views are filled before they are shown, so the page never appears with blank text.
		notifyUI();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The key is held only while this page's activity is in front: the first handler
		// registered under a key wins, and MessageCenternActivity takes it while it is in front.
		GlobalHandlerManager.getInstance().registerHandler(IConstant.HANDLER_KEY_MESSAGECENTER, mMsgNumHandler);
		// The counts may have changed while another page held the key, so they are read again on
		// every return.
		notifyMsgNum();
	}

	@Override
	public void onPause() {
		GlobalHandlerManager.getInstance().unregisterHandler(IConstant.HANDLER_KEY_MESSAGECENTER);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Paired with the registration in onCreate, so logon and logout messages stop reaching
		// views that are gone.
		GlobalHandlerManager.getInstance().unregisterHandler(IConstant.HANDLER_KEY_MY_FRAGMENT);
		if (databaseHelper != null) {
			// OpenHelperManager counts the helpers it hands out, so each one obtained is released
			// once; resetting to null keeps a second onDestroy from releasing again.
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
		super.onDestroy();
	}

	/**
	 * MainFrameActivity hands on the results of the pages started below.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the pages that can change the session or the user's row cause a refresh; any other
		// code, including -1, is ignored.
		switch (requestCode) {
		case IConstant.REQUEST_CODE_LOGON:
		case IConstant.REQUEST_CODE_SETTING:
		case IConstant.REQUEST_CODE_PERSONINFO:
			notifyUI();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llUserInfo:
			startWithSession(PersonalInfoActivity.class, IConstant.REQUEST_CODE_PERSONINFO);
			break;
		case R.id.tvMyTourism:// 本地行程, 不需要登录
			startActivity(new Intent(mContext, MyTourismActivity.class));
			break;
		case R.id.tvMyRelease:
			// -1 asks for no result, so nothing is refreshed when these pages close.
			startWithSession(MyReleaseActivity.class, -1);
			break;
		case R.id.tvMyCollect:
			startWithSession(MyCollectActivity.class, -1);
			break;
		case R.id.llMsgNum:
		case R.id.llMessageCenter:
			startWithSession(MessageCenternActivity.class, -1);
			break;
		case R.id.tvFeedback:
			startWithSession(FeedbackActivity.class, -1);
			break;
		case R.id.tvSetting:// 设置页自己处理登录和退出
			getActivity().startActivityForResult(new Intent(mContext, SettingActivity.class),
					IConstant.REQUEST_CODE_SETTING);
			break;
		}
	}

	/**
	 * Opens a page that sends the session, or LogonActivity when there is no session. A
	 * requestCode of -1 asks for no result.
	 */
	private void startWithSession(Class<?> cls, int requestCode) {
		// A null or empty session id both count as logged out.
		if (TextUtils.isEmpty(App.instance().getLogonInfo().getSessionId())) {
			UIUtil.showToast(getResources().getString(R.string.please_logon), Toast.LENGTH_SHORT);
			// Started with REQUEST_CODE_LOGON so that a successful logon refreshes this page. The
			// page that was asked for is not opened afterwards.
			getActivity().startActivityForResult(new Intent(mContext, LogonActivity.class),
					IConstant.REQUEST_CODE_LOGON);
		} else {
			getActivity().startActivityForResult(new Intent(mContext, cls), requestCode);
		}
	}

	/**
	 * 刷新用户信息和消息数. Without a session, or without the user's row, it shows the default
	 * head and not_logon.
	 */
	private void notifyUI() {
		App app = App.instance();
		User user = null;
		// The database is queried only when there is a session, so a logged-out user never opens
		// the helper.
		if (!TextUtils.isEmpty(app.getLogonInfo().getSessionId())) {
			try {
				// ORMLite's queryForId returns null when no row has this id, and that leads to the
				// not_logon text below.
				user = getHelper().getUserDao().queryForId(app.getCurUserId());
			} catch (SQLException e) {
				// A failed query leaves user null, so the page shows as logged out instead of
				// failing.
				e.printStackTrace();
			}
		}
		// A null url shows the default head, and replaces any head still loading.
		ImageLoadProxy.loadImage(ivHead, user != null ? user.getPhoto() : null,
				R.drawable.gc_touxiang, R.drawable.gc_touxiang, R.drawable.gc_touxiang);
		if (user == null) {
			tvNickname.setText(R.string.not_logon);
		} else if (TextUtils.isEmpty(user.getNickname())) {// 没有昵称时显示手机号
			tvNickname.setText(user.getPhoneNum());
		} else {
			tvNickname.setText(user.getNickname());
		}
		// The counts are redrawn together with the user, so a logon or a logout updates both at
		// once.
		notifyMsgNum();
	}

	private void notifyMsgNum() {
		UserMsgNum msgNum = App.instance().getMsgNum();
		// String.valueOf is needed here because setText given a bare int would treat it as a
		// resource id.
		tvCommentNum.setText(String.valueOf(msgNum.getCommentNum()));
		tvPraiseNum.setText(String.valueOf(msgNum.getPraiseNum()));
		tvCollectNum.setText(String.valueOf(msgNum.getFavoritesNum()));
		tvMsgTotal.setText(String.valueOf(msgNum.getTotal()));
	}

	/**
	 * Registered from onCreate to onDestroy, so it also receives logon and logout while the
	 * fragment is paused behind another page.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageWhat.MSG_LOGON_SUCCESS:// 登录成功
			case MessageWhat.MSG_MESSAGE_FRAGEMENT_UPDATE:// 已退出, 消息数已清零
				notifyUI();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Its own handler, because unregistering a key drops every message queued on its handler.
	 */
	private Handler mMsgNumHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageWhat.MSG_MESSAGE_HAD_CHANGE:// 新的消息数
				// Only the counts have changed, so the user's row is not read from the database
				// again.
				notifyMsgNum();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private DatabaseHelper getHelper() {
		// Lazy, so the helper is acquired only after a session exists and notifyUI needs it.
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
		}
		return databaseHelper;
	}
}
