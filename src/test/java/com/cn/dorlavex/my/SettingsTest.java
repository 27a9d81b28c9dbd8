package com.cn.dorlavex.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.dorlavex.Fixtures;
import com.cn.dorlavex.Host;
import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.third.db.DatabaseHelper;
import com.cn.dorlavex.data.third.db.data.travel.StrategyLine;
import com.cn.dorlavex.data.third.db.data.travel.UserMsgNum;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.help.handler.GlobalHandlerManager;
import com.cn.dorlavex.service.MessageService;
import com.cn.dorlavex.ui.MainFrameActivity;
import com.cn.dorlavex.ui.seed.my.CleanDataActivity;
import com.cn.dorlavex.ui.seed.my.FeedbackActivity;
import com.cn.dorlavex.ui.seed.my.MessageCenternActivity;
import com.cn.dorlavex.ui.seed.my.SettingActivity;
import com.cn.dorlavex.ui.seed.my.about.AboutUsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.TravelServer;

/** Issue 10: settings (version check and update, about, clear cache, message switch), feedback, new-message notices. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	static final String PHONE = "13812345678", OTHER = "13987654321", PASSWORD = "secret1";
	private TravelServer srv;
	private final Host host = new Host();

	@Before
	public void setUp() throws IOException {
		ShadowLog.stream = System.out;
		GlobalHandlerManager.getInstance().release();
		srv = TravelServer.start(8000);
		RuntimeEnvironment.getApplication().getSharedPreferences(IConstant.SHAREDPREFERENCES_GLOBAL_APP, 0).edit()
				.putBoolean(IConstant.GUID_PAGE_DISPLAYED, true).commit();
	}

	@After
	public void tearDown() {
		// The app's process ends: its message service stops polling.
		RuntimeEnvironment.getApplication().stopService(new Intent(RuntimeEnvironment.getApplication(), MessageService.class));
		host.run(0);
		System.clearProperty("server.version");
		System.clearProperty("server.apk");
		System.clearProperty("server.sessionTimeOut");
		srv.stop();
	}

	/** Job 1: Settings shows the version; About shows it too; clearing the cache deletes the downloads. */
	@Test
	public void settingsAboutAndClearCache() {
		Activity setting = setting(myTab());
		assertEquals("当前版本: V1.0", text(setting, R.id.tvCurVer));
		setting.findViewById(R.id.llAboutUsLayout).performClick();
		Activity about = host.run(300);
		assertTrue(about instanceof AboutUsActivity);
		assertEquals("当前版本：V1.0", text(about, R.id.tvCurVer));
		host.back();

		setting.findViewById(R.id.llCheckVer).performClick();
		host.run(1000);
		File down = new File(UIUtil.getDownDir(), "versionInfo.xml");
		assertTrue(down.exists());
		setting.findViewById(R.id.llClearCache).performClick();
		Activity clean = host.run(300);
		assertTrue(clean instanceof CleanDataActivity);
		clean.findViewById(R.id.clean_data).performClick();
		assertTrue(host.run(1000) == setting);
		assertEquals(setting.getString(R.string.clean_cache_compelete), ShadowToast.getTextOfLatestToast());
		assertFalse(down.getParentFile().exists());
	}

	/**
	 * Job 1: "check version" says the app is current; with a newer version on the server it offers
	 * the package, whose download can be cancelled; downloaded again with its progress, a package
	 * not signed as this app is refused and deleted.
	 */
	@Test
	public void checkVersionAndUpdate() throws IOException {
		Activity setting = setting(myTab());
		setting.findViewById(R.id.llCheckVer).performClick();
		host.run(1000);
		assertEquals(setting.getString(R.string.no_update), ShadowToast.getTextOfLatestToast());

		// A package not signed as this app (under Robolectric the installed app has no signatures, so none could match).
		File apk = File.createTempFile("foreign", ".apk");
		Files.write(apk.toPath(), new byte[4 << 20]);
		System.setProperty("server.apk", apk.getPath());
		System.setProperty("server.version", "1.1");
		File got = new File(UIUtil.getDownDir(), "jiaoyayinji.apk");
		Dialog download;
		View take = updateOffer(setting);
		// The server answers (its handler is synchronized) only once back has been pressed.
		synchronized (srv) {
			take.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			download = ShadowDialog.getLatestDialog();
			assertTrue(download.isShowing());
			download.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
		}
		host.run(1000);
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(got.length() < apk.length());

		updateOffer(setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		host.run(3000);
		assertEquals("100%", ((TextView) download.findViewById(R.id.tipTextView)).getText().toString());
		assertFalse(download.isShowing());
		assertEquals(setting.getString(R.string.downloading_app_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(got.exists());
		apk.delete();
	}

	/** Job 1: a server version with a part more than the app's (1.0.1 against 1.0) is offered as an update. */
	@Test
	public void checkVersionWithOneMorePart() {
		System.setProperty("server.version", "1.0.1");
		Activity setting = setting(myTab());
		setting.findViewById(R.id.llCheckVer).performClick();
		host.run(1000);
		PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(offer != null && offer.isShowing());
		assertEquals(setting.getString(R.string.check_has_update), ((TextView) offer.getContentView().findViewById(R.id.tvTipInfo)).getText().toString());
	}

	/** Job 2: feedback from the My tab: empty text is not sent, a text is sent to the server and the field cleared. */
	@Test
	public void feedback() {
		Fixtures.register(srv, PHONE, PASSWORD);
		MainFrameActivity main = logOn(myTab());
		main.findViewById(R.id.tvFeedback).performClick();
		Activity feedback = host.run(300);
		assertTrue(feedback instanceof FeedbackActivity);
		feedback.findViewById(R.id.tvSubmit).performClick();
		host.run(500);
		assertNull(ShadowToast.getLatestToast());
		assertEquals(Collections.emptyList(), srv.feedbacks);

		((EditText) feedback.findViewById(R.id.etInfo)).setText("More maps, please");
		feedback.findViewById(R.id.tvSubmit).performClick();
		host.run(1000);
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(feedback, R.id.etInfo));
		assertEquals(Collections.singletonList("More maps, please"), srv.feedbacks);
	}

	/**
	 * Job 3: while logged on, others' comments, praises and collects on my journey are counted on
	 * the My tab and kept; with the message switch on, a notice opens the message centre.
	 */
	@Test
	public void newMessageNotice() throws Exception {
		String owner = Fixtures.user(srv, PHONE, PASSWORD).getSessionId();
		int jid = Fixtures.publishJourney(owner, "Lake walk", 1);
		String other = Fixtures.user(srv, OTHER, PASSWORD).getSessionId();
		System.setProperty("server.sessionTimeOut", "5");
		MainFrameActivity main = logOn(myTab());
		// The host's part: the task on top of the screen is the app's main screen.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = main.getComponentName();
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

		Fixtures.comment(other, jid, "Nice lake");
		poll();
		assertEquals("1", text(main, R.id.tvCommentNum));
		assertEquals("1", text(main, R.id.tvMsgTotal));
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		Activity setting = setting(main);
		setting.findViewById(R.id.cbRelease).performClick();
		host.back();
		Fixtures.praise(other, jid);
		Fixtures.collect(other, jid);
		poll();
		assertEquals("1", text(main, R.id.tvPraiseNum));
		assertEquals("1", text(main, R.id.tvCollectNum));
		assertEquals("3", text(main, R.id.tvMsgTotal));
		UserMsgNum kept = OpenHelperManager.getHelper(main, DatabaseHelper.class).getMsgNumDao().queryForId(App.instance().getCurUserId());
		assertEquals(3, kept.getTotal());
		assertEquals(1, kept.getFavoritesNum());

		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND, n.defaults);
		n.contentIntent.send();
		Activity center = host.run(1500);
		assertTrue(center instanceof MessageCenternActivity);
		ViewGroup pages = (ViewGroup) center.findViewById(R.id.vpMessage);
		assertEquals("Nice lake", row(pages.getChildAt(0)));
		assertEquals("Lake walk", row(pages.getChildAt(1)));
		center.findViewById(R.id.tvTabCollect).performClick();
		host.run(500);
		assertEquals("Lake walk", row(pages.getChildAt(pages.getChildCount() - 1)));
	}

	/**
	 * My collect: two rows removed by long press, the second while the first's answer waits to be
	 * shown, both go; once the last is removed elsewhere, pulling the list down empties it.
	 */
	@Test
	public void myCollectRemovesAndRefreshes() {
		String owner = Fixtures.user(srv, OTHER, PASSWORD).getSessionId();
		String me = Fixtures.user(srv, PHONE, PASSWORD).getSessionId();
		int first = Fixtures.publishJourney(owner, "Trip 1", 0);
		Fixtures.collect(me, first);
		for (int i = 2; i <= 3; i++)
			Fixtures.collect(me, Fixtures.publishJourney(owner, "Trip " + i, 0));
		removeTwoThenEmptyByPull(R.id.tvMyCollect, "lp.favorites.remove", "id", String.valueOf(first), "type", "journey");
	}

	/** My published: the same for the user's own trips, removed from the server. */
	@Test
	public void myReleaseRemovesAndRefreshes() {
		String me = Fixtures.user(srv, PHONE, PASSWORD).getSessionId();
		int first = Fixtures.publishJourney(me, "Trip 1", 0);
		for (int i = 2; i <= 3; i++)
			Fixtures.publishJourney(me, "Trip " + i, 0);
		removeTwoThenEmptyByPull(R.id.tvMyRelease, "lp.journey.remove", "jid", String.valueOf(first));
	}

	/**
	 * Opens the list under entry, which shows Trip 3, 2 and 1; removes the first two by long press,
	 * then the last through the server's method with the given pairs; pulling the list down empties it.
	 */
	private void removeTwoThenEmptyByPull(int entry, String method, String... pairs) {
		MainFrameActivity main = logOn(myTab());
		main.findViewById(entry).performClick();
		PullToRefreshListView pull = (PullToRefreshListView) host.run(300).findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		until(() -> titles(list).size() == 3);
		assertEquals(Arrays.asList("Trip 3", "Trip 2", "Trip 1"), titles(list));
		removeFirstTwo(list);
		assertEquals(Collections.singletonList("Trip 1"), titles(list));

		HashMap<String, String> para = Fixtures.para(pairs);
		para.put("method", method);
		para.put("sessionId", App.instance().getLogonInfo().getSessionId());
		Fixtures.get(para);
		pullDown(pull);
		until(() -> titles(list).isEmpty());
		assertEquals(Collections.emptyList(), titles(list));
	}

	/** My trips: a trip published, so leaving the list, while the delete prompt of its row is open: no other trip is deleted. */
	@Test
	public void myTripsDeletePromptOutlivesItsRow() throws SQLException {
		Dao<StrategyLine, Integer> trips = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class)
				.getStrategyLineDao();
		int lake = trip(trips, "Lake"), hill = trip(trips, "Hill");
		MainFrameActivity main = myTab();
		main.findViewById(R.id.tvMyTourism).performClick();
		ListView list = ((PullToRefreshListView) host.run(300).findViewById(R.id.pull_refresh_list)).getRefreshableView();
		until(() -> titles(list).size() == 2);
		assertEquals(Arrays.asList("Lake", "Hill"), titles(list));

		press(list, 1);
		main.sendBroadcast(new Intent("com.cn.release.success").putExtra("STRATEGY_LINE_ID_INTENT", lake));
		host.run(300);
		assertEquals(Collections.singletonList("Hill"), titles(list));
		confirm();
		host.run(300);
		assertEquals(Collections.singletonList("Hill"), titles(list));
		assertTrue(trips.idExists(hill));
	}

	/** The app from its start to the My tab. */
	private MainFrameActivity myTab() {
		host.launch();
		MainFrameActivity main = (MainFrameActivity) host.run(3100);
		main.findViewById(R.id.rlTab4).performClick();
		host.run(100);
		return main;
	}

	private MainFrameActivity logOn(MainFrameActivity main) {
		main.findViewById(R.id.llUserInfo).performClick();
		Activity logon = host.run(300);
		((EditText) logon.findViewById(R.id.etPhone)).setText(PHONE);
		((EditText) logon.findViewById(R.id.etPassword)).setText(PASSWORD);
		logon.findViewById(R.id.btnLogon).performClick();
		host.run(1500);
		ShadowToast.reset();
		return main;
	}

	private Activity setting(MainFrameActivity main) {
		main.findViewById(R.id.tvSetting).performClick();
		Activity setting = host.run(300);
		assertTrue(setting instanceof SettingActivity);
		return setting;
	}

	/** Checks the version and gives the button that takes the offered update. */
	private View updateOffer(Activity setting) {
		setting.findViewById(R.id.llCheckVer).performClick();
		host.run(1000);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvExit);
	}

	/**
	 * Removes the first row by long press and confirm, and long-presses the second while the
	 * server's answer waits; once that answer is shown, confirms removing the second.
	 */
	private void removeFirstTwo(ListView list) {
		// The server answers (its handler is synchronized) only once the lock is let go.
		synchronized (srv) {
			press(list, 1);
			confirm();
			press(list, 2);
		}
		until(() -> titles(list).size() == 2);
		confirm();
		until(() -> titles(list).size() == 1);
	}

	private static void press(ListView list, int pos) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the confirm button of the prompt shown last. */
	private static void confirm() {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvExit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger pulls the list down from its top and lets go. */
	private void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 100, 20 + 40 * i, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 420, 0));
		host.run(500);
	}

	/** A saved trip with a place, as My trips lists it; gives its id. */
	private static int trip(Dao<StrategyLine, Integer> trips, String title) throws SQLException {
		StrategyLine line = new StrategyLine();
		line.setTitle(title);
		line.setTime(new Date());
		line.setMoreId(1);
		line.addPlaceId(1);
		trips.create(line);
		return line.getId();
	}

	/** Runs the app until done holds, for at most 30 s of its clock. */
	private void until(BooleanSupplier done) {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
			host.run(100);
	}

	/** The titles of a list's rows, as its adapter shows them. */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvBigTitle)).getText().toString());
		return titles;
	}

	/** Runs the app for 4.5 s of real time, in which the message service polls once (every 4 s for a 5 s session). */
	private void poll() {
		for (long end = System.currentTimeMillis() + 4500; System.currentTimeMillis() < end;)
			host.run(100);
	}

	/** The text of a message centre page's only row. */
	private static String row(View page) {
		ListView list = (ListView) page.findViewById(R.id.lvMessage);
		assertEquals(1, list.getAdapter().getCount());
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvContent)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
