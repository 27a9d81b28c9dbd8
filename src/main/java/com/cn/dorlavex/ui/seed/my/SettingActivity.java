/*
 * Drives the settings screen: it shows the installed version, saves the message-notice checkbox to
 * shared preferences, switches the bottom button between log in and log out, and runs an update
 * check. The check downloads a version XML on a worker thread, parses it and compares versions. It
 * then asks the user and downloads the package on another worker thread, verifies its signature
 * and opens the installer. Worker threads report through mHandler, whose messages run on the main
 * thread, and they read the downLoadCancel and isCheckUpdate flags that the main thread sets.
 * Logging out clears the last-logon flag in the database and the in-memory session, stops the
 * message service, broadcasts a refresh and sends a logout request.
 */
package com.cn.dorlavex.ui.seed.my;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.bean.LogonInfo;
import com.cn.dorlavex.data.bean.VersionInfo;
import com.cn.dorlavex.data.third.db.DatabaseHelper;
import com.cn.dorlavex.data.third.db.data.travel.User;
import com.cn.dorlavex.data.third.db.data.travel.UserMsgNum;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.MessageWhat;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.net.UICallBack;
import com.cn.dorlavex.net.packet.in.InLogoutPacket;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.StrategyLineNetManager;
import com.cn.dorlavex.net.task.HttpEngineManager;
import com.cn.dorlavex.service.MessageService;
import com.cn.dorlavex.ui.activity.BaseFloatActionBarActivity;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.cn.dorlavex.ui.seed.my.about.AboutUsActivity;
import com.cn.dorlavex.ui.seed.start.popwindow.ExitPageTip;
import com.cn.dorlavex.ui.user.logon.LogonActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.GET;

public class SettingActivity extends BaseFloatActionBarActivity implements UICallBack {
	// 数据库
	private DatabaseHelper databaseHelper = null;
	/**
	 * Assigned only in doLogout, through the lazily opened helper.
	 */
	private Dao<User,Integer> userDao = null;

	private String versionName;
	/**
	 * 接收消息通知
	 */
	@InjectView(R.id.cbRelease)
	CheckBox cbRelease;

	/**
	 * 当前版本号
	 */

	@InjectView(R.id.tvCurVer)
	TextView tvCurVer;

	/**
	 * 如果用户已登录 则显示退出当前用户字样 否则 显示 账号尚未登录
	 */

	@InjectView(R.id.btnExitApp)
	TextView btnExitApp;

	/**
	 * Holds the preference as read in onCreate; later toggles are saved by the checkbox listener
	 * and do not update this field.
	 */
	private boolean bReceiveMessage;
	private App app;
	private Dialog downLoadAppDialog;// 下载对应更新包的diolog
	private Dialog checkUpdateDialog;// 检查更新的loading
	private TextView tipTextView;// 提示进度的文本框
	/**
	 * Set from the main thread and read by the download thread after every chunk; true makes the
	 * running download stop and discard what it has just read.
	 */
	private boolean downLoadCancel = false;
	/**
	 * True while the version XML is downloading, which suppresses progress messages; false for the
	 * package download, which reports progress.
	 */
	private boolean isCheckUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		ViewHelp.initTitle(this, 0, 0, R.string.set);
		try {
			String strPackName = getPackageName();
			PackageInfo pinfo = getPackageManager().getPackageInfo(strPackName, PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;
			// 显示版本号
			tvCurVer.setText(String.format("%s:%s", getResources().getString(R.string.version), " V" + versionName));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The listener is attached before the stored value is applied, so restoring true fires it
		// and writes the same value back, while restoring false changes nothing and fires nothing.
		cbRelease.setOnCheckedChangeListener(mOnCheckedChangeListener);
		bReceiveMessage = UIUtil.getsharedPreferenceBoolean(this, IConstant.RECEIVE_MESSAGE_TIP);
		cbRelease.setChecked(bReceiveMessage);
		app = (App) getApplication();
		notifyUI();
		// Both dialogs are built once here and reused for every check and download; tipTextView
		// lives inside the download dialog and is later overwritten with the percentage.
		View v = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		tipTextView.setText("正在下载新版本...");
		downLoadAppDialog = UIUtil.createDownLoadAppDialog(this, layout);
		// Both dialogs share this listener, so dismissing either one, by the user or by code, sets
		// downLoadCancel and stops whatever download is running.
		downLoadAppDialog.setOnDismissListener(mOnDismissListener);
		checkUpdateDialog = UIUtil.createLoadingDialog(this, R.string.check_version, -1);
		checkUpdateDialog.setOnDismissListener(mOnDismissListener);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int nid = item.getItemId();
		switch (nid) {
		// Finishes the screen on the home button but still passes the event to the superclass.
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@OnClick({ R.id.llCheckVer, R.id.llAboutUsLayout, R.id.llClearCache, R.id.btnExitApp })
	public void onClicked(View v) {
		switch (v.getId()) {
		case R.id.llCheckVer:
			// The loading dialog opens before the check starts, so dismissing it sets
			// downLoadCancel and stops the XML download.
			checkUpdateDialog.show();
			checkUpdate();
			break;
		// 关于我们
		case R.id.llAboutUsLayout:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		// 清空缓存
		case R.id.llClearCache:
			showCleanDialog();
			break;

		// 如果未登录 倒入登录界面 否则 退出当前用户
		case R.id.btnExitApp:
			// An empty session id is the not-logged-in case, the same test notifyUI uses to label
			// this button.
			if (TextUtils.isEmpty(app.getLogonInfo().getSessionId())) {
				Intent intent = new Intent(this, LogonActivity.class);
				// Request code 9 is matched in onActivityResult to relabel the button once the
				// login screen returns.
				startActivityForResult(intent, 9);
			} else {
				showExitDialog();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The button is refreshed whatever the result code, so a cancelled login just redraws the
		// same state.
		if (9 == requestCode) {
			notifyUI();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			downLoadCancel = true;
		}
	};

	/**
	 * 点击接收消息通知
	 */
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// 保存值
			UIUtil.savesharedPreference(SettingActivity.this, IConstant.RECEIVE_MESSAGE_TIP, isChecked);
		}
	};

	/**
	 * 检查软件最新版本
	 */
	private void checkUpdate() {
		// The version file is deleted first, so each check starts without a file left by an
		// earlier one.
		File dir = new File(UIUtil.getDownDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String fullPath = UIUtil.getDownDir() + "/versionInfo" + ".xml";
		File file = new File(fullPath);
		if (file.exists()) {
			file.delete();
		}
		// isCheckUpdate must be set and downLoadCancel cleared before downFile starts, because the
		// worker thread reads both from its first chunk on.
		isCheckUpdate = true;
		downLoadCancel = false;
		// The version XML always comes from a fixed path under the app's base URL, while the
		// package URL comes from that XML.
		String url = app.getBaseUrl() + "/app_download/android/version.xml";
		downFile(url, fullPath, iDownXmlCallback);
	}

	/**
	 * 检查是否有最新的版本
	 * 
	 * @param versionInfo 服务器版本信息
	 * @param versionName 本地版本号
	 * @return 服务器版本较新时返回 true
	 */
	private boolean checkHasUpdate(VersionInfo versionInfo, String versionName) {
		boolean bret = false;
		// Compares dot-separated numeric parts left to right, a missing part counting as 0. "1.2"
		// vs "1.3" gives true. "1.3" vs "1.2" gives false. "1.2" vs "1.2.1" gives true, "1.2" vs
		// "1.2.0" false. A non-numeric part stops the loop with the result so far.
		String[] localVersion = versionName.split("\\.");
		String[] serverVersion = versionInfo.getVersion().split("\\.");
		int length = Math.max(serverVersion.length, localVersion.length);
		for (int i = 0; i < length; i++) {
			try {
				int a = i < localVersion.length ? Integer.parseInt(localVersion[i]) : 0;
				int b = i < serverVersion.length ? Integer.parseInt(serverVersion[i]) : 0;
				if (b > a) {
					bret = true;
					break;
				} else if (b < a) {
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				break;
			}
		}
		return bret;
	}

	/**
	 * 弹出更新对话框 更新apk
	 */
	private void downLoadAPPDialog(VersionInfo versionInfo) {

		// Any package left by an earlier attempt is deleted before the new one is written.
		String fullPath = UIUtil.getDownDir() + "/jiaoyayinji" + ".apk";
		File file = new File(fullPath);
		if (file.exists()) {
			file.delete();
		}
		String url = versionInfo.getVer_url();
		// Progress is on for this download, and the cancel flag is cleared because dismissing the
		// check dialog set it.
		isCheckUpdate = false;
		downLoadCancel = false;
		downFile(url, fullPath, iDownApkCallback);
	}

	/**
	 * Walks the whole document and copies the text of every app_name, version and ver_url start
	 * tag into one VersionInfo, so a later tag with the same name overwrites an earlier one. On a
	 * parse or read error it returns whatever was filled in before the error, with unread fields
	 * left unset.
	 */
	public static VersionInfo ParseXml(XmlPullParser parser) {
		VersionInfo versionInfo = new VersionInfo();
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals("app_name")) {
						versionInfo.setApp_name(parser.nextText());
					} else if (tagName.equals("version")) {
						versionInfo.setVersion(parser.nextText());
					} else if (tagName.equals("ver_url")) {
						versionInfo.setVer_url(parser.nextText());
					}
					break;
				}
				eventType = parser.next();
			}
			return versionInfo;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return versionInfo;

	}

	/**
	 * 开启新线程下载文件
	 * 
	 * @param downUrl
	 * @param fullPath
	 * @param callback
	 */
	private void downFile(final String downUrl, final String fullPath, final StrategyLineNetManager.IDownFileCallback callback) {
		// The download runs on a new thread, so callback.downFinish and callback.downFail also run
		// on that thread, not on the main thread.
		new Thread() {
			public void run() {
				InputStream is = null;
				FileOutputStream fout = null;
				try {
					RestAdapter.Builder builder = new RestAdapter.Builder();
					// The full URL is the endpoint; IGetVersionInfoNet's @GET("/") requests that
					// endpoint with one "/" added.
					builder.setEndpoint(downUrl);
					RestAdapter restAdapter = builder.build();
					IGetVersionInfoNet strategyLineNet = restAdapter.create(IGetVersionInfoNet.class);
					Response response = strategyLineNet.downFile();
					is = response.getBody().in();
					// Progress is a whole percentage of the body length: with a length of 200000
					// bytes, after 100000 bytes are read the value is (int) (100000 * 100.0 /
					// 200000) = 50.
					long total = response.getBody().length();
					long hasRead = 0;
					boolean isCancel = false;
					// Reads and writes in chunks of 5120 bytes.
					int size = 5 * 1024;
					fout = new FileOutputStream(fullPath);
					byte[] buf = new byte[size];
					int len = 0;
					while ((len = is.read(buf, 0, size)) != -1) {
						// The cancel flag is checked after each read, so the chunk read when
						// cancel is seen is not written and the file stays partial.
						if (!downLoadCancel) {
							fout.write(buf, 0, len);
							if (!isCheckUpdate) {
								hasRead += len;
								int progress = (int) (hasRead * 100.0 / total);
								Message msg = new Message();
								msg.what = MessageWhat.MSG_DOWNLOAD_PROGRESS;
								msg.obj = progress;
								mHandler.sendMessage(msg);
							}
						} else {
							isCancel = true;
							Message msg = new Message();
							msg.what = MessageWhat.MSG_DOWNLOAD_CANCEL;
							mHandler.sendMessage(msg);
							break;
						}
					}
					// A cancelled download calls neither downFinish nor downFail; only the
					// MSG_DOWNLOAD_CANCEL message reports it.
					if (callback != null) {
						if (!isCancel) {
							callback.downFinish(fullPath);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while connecting, reading or writing ends in downFail, after
					// whatever was written so far.
					if (callback != null) {
						callback.downFail();
					}
				} finally {
					try {
						if (is != null) {
							is.close();
						}
						if (fout != null) {
							fout.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();

	}

	/**
	 * Retrofit interface with one GET whose raw Response body is streamed by downFile.
	 */
	interface IGetVersionInfoNet {
		@GET("/")
		Response downFile();
	}

	/**
	 * 更新包须与当前应用包名相同且签名一致
	 */
	private boolean isSignedLikeThisApp(String apkPath) {
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		// Returns false when the file cannot be parsed as a package, has no signatures, or carries
		// a different package name.
		if (archiveInfo == null || archiveInfo.signatures == null || !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// The two signature lists are compared as sets, so order and duplicates do not matter,
			// but every signature of one must be in the other.
			return new HashSet<Signature>(Arrays.asList(installed.signatures)).equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 下载外部apk回调
	 */
	StrategyLineNetManager.IDownFileCallback iDownApkCallback = new StrategyLineNetManager.IDownFileCallback() {

		@Override
		public void downFinish(String fullPath) {
			// A package that fails the check is deleted and reported as a failed download, so the
			// installer is never opened for it.
			if (!isSignedLikeThisApp(fullPath)) {
				new File(fullPath).delete();
				mHandler.sendEmptyMessage(MessageWhat.MSG_DOWNLOAD_FAIL);
				return;
			}
			downLoadAppDialog.dismiss();
			Intent intent = new Intent();
			// NEW_TASK lets the installer start as its own task; the download dialog is dismissed
			// first.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(fullPath)), "application/vnd.android.package-archive");
			startActivity(intent);
		}

		@Override
		public void downFail() {
			// Reports the failure to the main thread, where the download dialog is closed and a
			// toast shown.
			mHandler.sendEmptyMessage(MessageWhat.MSG_DOWNLOAD_FAIL);
			super.downFail();
		}
	};

	/**
	 * 检擦是否有最新版本APP的 回调
	 */
	StrategyLineNetManager.IDownFileCallback iDownXmlCallback = new StrategyLineNetManager.IDownFileCallback() {

		@Override
		public void downFinish(String fullPath) {
			// Runs on the download thread; the check dialog is closed first, and through the
			// shared dismiss listener this sets downLoadCancel, which later steps clear again.
			checkUpdateDialog.dismiss();
			InputStream is = null;
			try {
				File xmlFile = new File(fullPath);
				is = new FileInputStream(xmlFile);
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(is, "utf-8");
				VersionInfo versionInfo = ParseXml(parser);

				// An XML without a version tag, as a malformed one leaves it, counts as a failed check.
				if (!TextUtils.isEmpty(versionInfo.getVersion())) {
					boolean hasUpdate = checkHasUpdate(versionInfo, versionName);
					if (hasUpdate) {
						// 有新版本
						Message msg = new Message();
						msg.what = MessageWhat.MSG_CHECK_UPDATE_SUCESS;
						msg.obj = versionInfo;
						mHandler.sendMessage(msg);
						// The XML is deleted only when an update is found; otherwise it stays
						// until the next checkUpdate removes it.
						xmlFile.delete();
					} else {
						Message msg = new Message();
						msg.what = MessageWhat.MSG_NO_UPDATE;
						mHandler.sendMessage(msg);
					}
				} else {
					mHandler.sendEmptyMessage(MessageWhat.MSG_CHECK_UPDATE_FAIL);
				}

			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MessageWhat.MSG_CHECK_UPDATE_FAIL);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MessageWhat.MSG_CHECK_UPDATE_FAIL);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void downFail() {
			mHandler.sendEmptyMessage(MessageWhat.MSG_CHECK_UPDATE_FAIL);
			super.downFail();
		}
	};

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it is bound
	 * to the main thread's looper and every case below runs on the main thread.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 下载进度
			case MessageWhat.MSG_DOWNLOAD_PROGRESS:
				// The worker thread boxes the percentage as an Integer in msg.obj.
				int progress = (Integer) msg.obj;
				tipTextView.setText(progress + "%");
				break;

			// 下载更新包失败
			case MessageWhat.MSG_DOWNLOAD_FAIL:
				// Dismissing here also sets downLoadCancel through the shared listener; the next
				// download clears it before starting.
				downLoadAppDialog.dismiss();
				UIUtil.showToast(getResources().getString(R.string.downloading_app_fail), Toast.LENGTH_SHORT);
				break;

			// 没有新版本
			case MessageWhat.MSG_NO_UPDATE:
				UIUtil.showToast(getResources().getString(R.string.no_update), Toast.LENGTH_SHORT);
				break;

			// 有新版本
			case MessageWhat.MSG_CHECK_UPDATE_SUCESS:
				final VersionInfo versionInfo = (VersionInfo) msg.obj;
				final ExitPageTip exitPageTip = new ExitPageTip(SettingActivity.this, new ExitPageTip.TipCallback() {

					@Override
					public void onOk() {
						// The check dialog's dismissal left downLoadCancel set, so it is cleared
						// before the download is queued through the handler.
						downLoadCancel = false;
						Message msg = new Message();
						msg.what = MessageWhat.MSG_NEED_DOWNLOAD_UPDATE;
						msg.obj = versionInfo;
						mHandler.sendMessage(msg);
						super.onOk();
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}
				});
				Resources rs = getResources();
				exitPageTip.setTipInfo(rs.getString(R.string.check_has_update));
				exitPageTip.setBtnCancenTxt(rs.getString(R.string.btn_left_txt));
				exitPageTip.setBtnExitTxt(rs.getString(R.string.confirm));
				exitPageTip.showAtLocation(rootView);
				break;

			// 开始下载更新包
			case MessageWhat.MSG_NEED_DOWNLOAD_UPDATE:
				// The dialog opens before the download starts so progress messages have a visible
				// text view to update.
				downLoadAppDialog.show();
				VersionInfo versionInfo2 = (VersionInfo) msg.obj;
				downLoadAPPDialog(versionInfo2);
				break;

			// 检查更新失败
			case MessageWhat.MSG_CHECK_UPDATE_FAIL:
				// Failures can arrive from the worker thread after the XML callback has already
				// closed this dialog.
				checkUpdateDialog.dismiss();
				UIUtil.showToast(getResources().getString(R.string.check_version_fail), Toast.LENGTH_SHORT);
				break;
			case MessageWhat.MSG_DOWNLOAD_CANCEL:
				// Clears the flag after a cancelled download so the next download is not stopped
				// at its first chunk.
				downLoadCancel = false;
				break;
			// 退出登录
			case MessageWhat.MSG_LOGOUT_CUR_USER:
				// The logout confirmation reaches doLogout through this message, so doLogout
				// always runs on the main thread.
				doLogout();
				break;
			}
		}
	};

	/**
	 * 打开清空缓存界面
	 */
	private void showCleanDialog() {
		Intent intent = new Intent(this, CleanDataActivity.class);
		startActivity(intent);

	}

	/**
	 * 退出登录确认框
	 */
	private void showExitDialog() {
		Resources rs = getResources();
		// Only onOk acts; cancelling just closes the prompt and keeps the session.
		ExitPageTip exitPageTip = new ExitPageTip(this, new ExitPageTip.ITipCallback() {
			
			@Override
			public void onOk() {
				mHandler.sendEmptyMessage(MessageWhat.MSG_LOGOUT_CUR_USER);
			}
			
			@Override
			public void onCancel() {

			}
		});
		exitPageTip.setTipInfo(rs.getString(R.string.exit_tip));
		exitPageTip.setBtnCancenTxt(rs.getString(R.string.cancel));
		exitPageTip.setBtnExitTxt(rs.getString(R.string.exit));
		exitPageTip.showAtLocation(rootView);
	}

	/**
	 * 退出登录
	 */
	private void doLogout() {
		// 在本地库中取消最后一次登录的标志
		try {
			userDao = getHelper().getUserDao();
			// Clears the flag on the first matching row only; with no match the database is left
			// as it is.
			List<User> users = userDao.queryForEq("isLastLogon", true);
			if(users.size() > 0)
			{
				User user = users.get(0);
				user.setLastLogon(false);
				userDao.update(user);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// The session id is read before the logon info is replaced, because the logout request
		// below still needs it.
		String sessionId = app.getLogonInfo().getSessionId();
		app.setLogonInfo(new LogonInfo());
		// With the empty LogonInfo in place, notifyUI now shows the not-logged-in label.
		app.setCurUserId(-1);
		notifyUI();
		
		//停止消息服务  清除消息数量
		Intent intent = new Intent(this, MessageService.class);
		stopService(intent);
		app.setMsgNum(new UserMsgNum());

		// 通知 我的界面刷新消息数
		Intent intent_fragment = new Intent("com.cn.dorlavex.help.receive.GlobalBroadcastReceiver");
		// setAction replaces the action given to the constructor, so receivers see only this
		// second string.
		intent_fragment.setAction("com.cn.message.myfragement");
		sendBroadcast(intent_fragment);
		// 退出
		InLogoutPacket in = new InLogoutPacket(sessionId);
		OutPacket out = new OutPacket();
		in.setUICallBack(this);
		// The request is sent after local state is already cleared, and the empty UICallBack
		// methods below ignore its outcome.
		HttpEngineManager.createHttpEngine(out, in, this);
	}

	@Override
	public void onSuccessful(OutPacket outPacket) {

	}

	@Override
	public void onNetError(int errCode, String errMsg, OutPacket outPacket) {

	}

	@Override
	public void onCancel(OutPacket outPacket) {

	}

	/**
	 * 刷新界面
	 */
	private void notifyUI() {
		// An empty session id means no user is logged in; the label and its color follow that
		// state.
		if (TextUtils.isEmpty(app.getLogonInfo().getSessionId())) {
			btnExitApp.setTextColor(getResources().getColor(R.color.not_logon));
			btnExitApp.setText(R.string.not_logon);
		} else {
			btnExitApp.setText(R.string.exit_current_user);
			btnExitApp.setTextColor(getResources().getColor(R.color.logout));
		}
	}
	
	//获取数据库
		private DatabaseHelper getHelper()
		{
			// The helper is opened only on first use, which only doLogout makes; onDestroy
			// releases it when this field is set.
			if(databaseHelper == null)
			{
				databaseHelper = OpenHelperManager.getHelper(SettingActivity.this,DatabaseHelper.class);
			}
			return databaseHelper;
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the helper that doLogout took, if it took one.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}
}
