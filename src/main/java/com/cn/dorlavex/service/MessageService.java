/*
 * Background service that periodically asks the server for the user's message counts. When any
 * count has grown, it stores the new counts, broadcasts a refresh and may post a notification. A
 * worker thread sleeps for an interval derived from the session timeout, then posts message 0 to
 * mHandler. The handler starts the request through HttpEngineManager on the main thread, and the
 * result returns through the UICallBack methods. onDestroy sets mExit, drops pending messages,
 * cancels the current request and nulls mHandler, which also ends the worker thread.
 */
package com.cn.dorlavex.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.third.db.DatabaseHelper;
import com.cn.dorlavex.data.third.db.data.travel.UserMsgNum;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.net.UICallBack;
import com.cn.dorlavex.net.packet.in.inGetMsgNumPacket;
import com.cn.dorlavex.net.packet.out.OutGetMsgNumPacket;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.task.HttpEngineManager;
import com.cn.dorlavex.ui.seed.my.MessageCenternActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class  MessageService extends Service implements UICallBack{

	private long sleepTime = 10000;
	private App app;
	private DatabaseHelper databaseHelper;
	private Dao<UserMsgNum, Integer> msgNumDao;
	/**
	 * Id of the last request from HttpEngineManager. -1 means none has started, so onDestroy has
	 * nothing to cancel.
	 */
	private int  curNetId = -1;
	/**
	 * Set on the main thread in onDestroy and read by the worker thread's loop condition.
	 */
	private boolean mExit= false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onCreate() {
		Log.d("restart", "entern MessageService::onCreate");
		new getMsgNumThread().start();
		super.onCreate();

	}
	
	/**
	 * Created in a field initializer while the service is constructed on the main thread, so
	 * handleMessage, and with it each request start, runs there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				getMsGNum();
				break;
			default:
				break;
			}
		}
	};
	

	private void getMsGNum(){
		Log.d("restart", "entern MessageService::getMsGNum");
		// Uses the current logon's session id. The packet's result comes back to this service's
		// onSuccessful or onNetError.
		inGetMsgNumPacket in= new inGetMsgNumPacket(app.getLogonInfo().getSessionId(),"journey");
		in.setUICallBack(this);
		OutGetMsgNumPacket out = new OutGetMsgNumPacket();
		// Only the latest request id is kept, so onDestroy cancels at most the newest request.
		curNetId=HttpEngineManager.createHttpEngine(out,in, getApplicationContext());
		Log.d("restart", "exit MessageService::getMsGNum");
	}
	
	
	
	private void showNotification(UserMsgNum msgNum){
	    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    Notification n = new Notification(R.drawable.icon,"Hello,there!",System.currentTimeMillis());
	    
	    // Auto-cancel clears the notification when it is tapped. Vibrate and sound are combined
	    // into defaults.
	    n.flags =Notification.FLAG_AUTO_CANCEL;//点击后自动清除
	    
	    n.defaults= Notification.DEFAULT_VIBRATE;//震动
	    n.defaults|= Notification.DEFAULT_SOUND;//声音
	    
	    Intent i = new Intent(getApplicationContext(),MessageCenternActivity.class);
	    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
	    PendingIntent contentIntent =  PendingIntent.getActivity(getApplicationContext(),R.string.app_name,i,PendingIntent.FLAG_UPDATE_CURRENT);

	    n.setLatestEventInfo(getApplicationContext(),"Hello,there!","你有新的消息，请点击查看", contentIntent);
	    // Uses a fixed id, so a newer notification replaces the previous one instead of stacking.
	    nm.notify(IConstant.MESSAGE_NOTIFY_ID,n);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("restart", "MessageService::onDestroy");
		mExit = true;
		// Drops queued message-0 posts so that no request starts after destroy.
		mHandler.removeCallbacksAndMessages(null);
		
		if(curNetId != -1)
			HttpEngineManager.cancelById(curNetId, true);
		
		// With the handler null, the worker thread's next sendEmptyMessage throws
		// NullPointerException, which its loop catches to break out even if it was mid-sleep when
		// mExit was set.
		mHandler = null;
	}
	class getMsgNumThread extends Thread{
		long msleepTime = 0;
		
		@Override
		public void run() {
			app = App.instance();
			// The interval is the session timeout times 800 ms; for example, a timeout of 30 gives
			// 24000 ms. A timeout of 0 or less skips the loop, and no polling happens.
			msleepTime = app.getLogonInfo().getSessionTimeOut()*800L;
			while (!mExit&&msleepTime > 0) {
				try {
					Log.d("restart", "MessageService::getMsgNumThread sleepTime=="+msleepTime);
					// Sleeps before the first request, so the first poll comes one interval after
					// onCreate.
					sleep(msleepTime);
					mHandler.sendEmptyMessage(0);
				} catch (NullPointerException e) {
					e.printStackTrace();
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void onCancel(OutPacket outPacket) {
	}

	@Override
	public void onSuccessful(
			OutPacket outPacket) {
		// Only a message-count reply with OK status is handled. Every other packet or status is
		// ignored.
		if ((outPacket instanceof OutGetMsgNumPacket) && IConstant.OK_STATUS ==  outPacket.getStatus() ) {
			UserMsgNum resultOb = (UserMsgNum) outPacket.getResultOb();
			// app.getMsgNum() holds the counts last seen. A change in total alone does not count
			// as new.
			if (compare(resultOb, app.getMsgNum())) {
				updateUserMsgNumDB(resultOb);
				// 通知我的界面或消息中心刷新; 消息中心不在最前时, 按设置弹出通知
				sendBroadcast(new Intent("com.cn.message.messagecenter"));
				if (!isTopActivity() && UIUtil.getsharedPreferenceBoolean(this, IConstant.RECEIVE_MESSAGE_TIP))
					showNotification(resultOb);
			}
		}
	}

	@Override
	public void onNetError(int errCode, String errMsg,
			OutPacket outPacket) {
		
	}
	
	
	
	/**
	 * True if comments, praises or favorites rose relative to msg2. For example, comments 3
	 * against 2 with the others equal gives true, while decreases alone give false.
	 */
	private boolean compare(UserMsgNum msg1,UserMsgNum msg2){
		return msg1.getCommentNum()>msg2.getCommentNum()
			   ||msg1.getPraiseNum()>msg2.getPraiseNum()||
			   msg1.getFavoritesNum()>msg2.getFavoritesNum();

	}
	/**
	 * Copies the four counts into the shared App object so later compares use them, then writes
	 * that object back through the ORMLite DAO. On an SQLException the error is printed and the
	 * in-memory counts stay updated.
	 */
	private void updateUserMsgNumDB(UserMsgNum msgNum){
		app.getMsgNum().setTotal(msgNum.getTotal());
		app.getMsgNum().setCommentNum(msgNum.getCommentNum());
		app.getMsgNum().setPraiseNum(msgNum.getPraiseNum());
		app.getMsgNum().setFavoritesNum(msgNum.getFavoritesNum());
		try {
			databaseHelper = getHelper();
			msgNumDao = databaseHelper.getMsgNumDao();
			msgNumDao.update(app.getMsgNum());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the ORMLite helper for this service on first use and caches it in databaseHelper.
	 */
	public DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}
	
	
	private boolean isTopActivity() {
		boolean isTop = false;
		// 获取android当前开启的Activity
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Asks for just one running task and compares its top activity's class name with the
		// message center's.
		List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);

		ComponentName cn = rti.get(0).topActivity;
		// 获取当前位于顶部的Activity名字
		String curTopClassName = cn.getClassName();
		if (curTopClassName.equals(MessageCenternActivity.class.getName())) {
			isTop = true;
		}
		return isTop;
	}
}
