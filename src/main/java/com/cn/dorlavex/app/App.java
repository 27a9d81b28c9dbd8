/*
 * Application subclass that sets up process-wide services at startup and holds shared session
 * state. onCreate sizes the screen helper, installs the crash handler and resolves the files
 * directory. It then configures the image loader and picks the server base URL and log mode from
 * the app's version name. A static instance, set in the constructor, lets other code reach the
 * same object through instance(). It also keeps a list of activities used as a stack: push adds on
 * top, the pop variants remove from the top, and finishActivityList drains it.
 */
package com.cn.dorlavex.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.cn.dorlavex.data.bean.LogonInfo;
import com.cn.dorlavex.data.third.db.data.travel.UserMsgNum;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.log.LogManager;
import com.cn.dorlavex.ui.help.ViewHelp;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class App extends Application {

	/**
	 * Assigned by the constructor when the platform creates the application; instance() builds its
	 * own object only if that has not happened yet.
	 */
	private static App mInstance = null;
	private LogonInfo logonInfo = new LogonInfo();
	/**
	 * Holds -1 until setCurUserId is called.
	 */
	private int curUserId = -1;
	private UserMsgNum msgNum = new UserMsgNum();
	/**
	 * Ordered oldest to newest, so the last element is the top of the stack.
	 */
	private ArrayList<Activity> activityList = new ArrayList<Activity>();
	public boolean isActive = true;
	/**
	 * Defaults stay in effect when the version name does not have three parts or the package
	 * lookup fails; onCreate overwrites both for three-part names.
	 */
	private String baseUrl = "http://dev-server.example:8000";
	private boolean record_trash_ex = true;

	public App() {
		mInstance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("restart", " Application onCreate");
		ViewHelp.initScreenSize(this.getApplicationContext());
		CrashHandler.getInstance().init();
		IConstant.filesFullDir = getFilesDir().toString();
		// Keeps a usable path when the files directory string comes back empty.
		if (TextUtils.isEmpty(IConstant.filesFullDir))
			IConstant.filesFullDir = "/data/data/com.cn.dorlavex/files";
		long maxMemory = Runtime.getRuntime().maxMemory();
		// 使用最大可用内存值的1/8作为缓存的大小。
		int cacheSize = (int) maxMemory / 8;
		// For example, a 256 MB heap limit gives a 32 MB LRU cache, and the same size is passed to
		// both memoryCache and memoryCacheSize.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this);
		builder.memoryCache(new LruMemoryCache(cacheSize));
		builder.memoryCacheSize(cacheSize);
		builder.threadPoolSize(5);

		ImageLoader.getInstance().init(builder.build());
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo;
			pinfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			String[] versionParts = pinfo.versionName.split("\\.");
			int versionLength = versionParts.length;
			LogManager.ESTATE estate = LogManager.ESTATE.FILE;
			// a three-part version name marks a release build
			if (versionLength == 3) {
				baseUrl = "http://prod-server.example:8000";
				record_trash_ex = false;
				estate = LogManager.ESTATE.NONE;
			}
			// Logging is opened only on this path; if the package lookup throws, open is never
			// called.
			LogManager.getInstance().open(estate);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static App instance() {
		if (null == mInstance) {
			mInstance = new App();
		}
		return mInstance;
	}

	public ArrayList<Activity> getActivityList() {
		return this.activityList;
	}

	public void push(Activity act) {
		this.activityList.add(act);
	}

	/**
	 * Returns null instead of throwing when the list is empty.
	 */
	public Activity pop() {
		Activity top = null;
		if (this.activityList.size() > 0) {
			top = this.activityList.remove(this.activityList.size() - 1);
		}
		return top;
	}

	/**
	 * Removes the top only when it is the given activity; otherwise the list is left unchanged and
	 * the current top is still returned. Callers must compare the result to know whether anything
	 * was removed.
	 */
	public Activity pop(Activity left) {
		Activity top = null;
		if (this.activityList.size() > 0) {
			top = this.activityList.get(this.activityList.size() - 1);
			if (left == top)
				top = this.activityList.remove(this.activityList.size() - 1);
		}

		return top;
	}

	/**
	 * Pops and finishes activities until pop returns null, so they finish newest first and the
	 * list ends empty.
	 */
	public void finishActivityList() {
		while (true) {
			Activity activity = this.pop();
			if (null == activity) {
				break;
			}
			activity.finish();
		}
	}

	/**
	 * Drops the references without finishing any activity, unlike finishActivityList.
	 */
	public void clear() {
		this.activityList.clear();
	}

	public boolean isEmpty() {
		return this.activityList.size() == 0;
	}

	public LogonInfo getLogonInfo() {
		return logonInfo;
	}

	public void setLogonInfo(LogonInfo logonInfo) {
		this.logonInfo = logonInfo;
	}

	public int getCurUserId() {
		return curUserId;
	}

	public void setCurUserId(int curUserId) {
		this.curUserId = curUserId;
	}

	public UserMsgNum getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(UserMsgNum msgNum) {
		this.msgNum = msgNum;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public boolean isRecord_trash_ex() {
		return record_trash_ex;
	}

}
