package com.cn.dorlavex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.cn.dorlavex.Fixtures;
import com.cn.dorlavex.Host;
import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.bean.LogonInfo;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineManager;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineSummary;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.help.control.mp3.PlayControl;
import com.cn.dorlavex.ui.MainFrameActivity;
import com.cn.dorlavex.ui.seed.home.CommentActivity;
import com.cn.dorlavex.ui.seed.home.ListdetailActivity;
import com.cn.dorlavex.ui.seed.home.MapdetailActivity;
import com.cn.dorlavex.ui.seed.my.MyCollectActivity;
import com.cn.dorlavex.ui.seed.start.PreviewActivity;
import com.cn.dorlavex.ui.user.logon.LogonActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Supplier;

import server.TravelServer;

/** Issue 6: browsing published trips, their detail and map, praise, collect and comments. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private TravelServer server;
	private LogonInfo author, reader;
	private final Host host = new Host();

	@Before
	public void setUp() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = TravelServer.start(8000);
		author = Fixtures.user(server, "13800000001", "pw1");
		reader = Fixtures.user(server, "13800000002", "pw2");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Home lists published trips: hot most praised first with the row's counts and cover; new ten a page, the next when the last row shows; a pull reloads. */
	@Test
	public void homeListsPublishedTrips() {
		int first = Fixtures.publishJourney(author.getSessionId(), "Trip 1", 0);
		Fixtures.publishJourney(author.getSessionId(), "Trip 2", 0);
		Host.sleep(1100); // the new list pages by report time, to the second
		for (int i = 3; i <= 12; i++)
			Fixtures.publishJourney(author.getSessionId(), "Trip " + i, 0);
		Fixtures.praise(reader.getSessionId(), first);
		Fixtures.comment(reader.getSessionId(), first, "nice");

		MainFrameActivity main = main();
		ListView hot = page(main, 0).getRefreshableView();
		assertEquals(12, rows(hot));
		View row = hot.getChildAt(1);
		assertEquals("Trip 1", text(row, R.id.tvBigTitle));
		assertEquals("1", text(row, R.id.tv_praiseCount));
		assertEquals("1", text(row, R.id.tv_commentCount));
		assertEquals("0", text(row, R.id.tv_collectCount));
		ImageView cover = (ImageView) row.findViewById(R.id.iv_homebg);
		assertSoon(4, () -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth()); // the trip's 4x4 cover

		main.findViewById(R.id.tv_tab_2).performClick();
		host.run(500);
		PullToRefreshListView ptr = page(main, 1);
		ListView news = ptr.getRefreshableView();
		assertEquals(10, rows(news));
		assertEquals("Trip 12", text(row(news, 1), R.id.tvBigTitle));
		for (int i = 0; i < 20 && rows(news) == 10; i++)
			drag(news, 300, 20);
		assertSoon(12, () -> rows(news));

		Fixtures.publishJourney(author.getSessionId(), "Trip 13", 0);
		row(news, 0);
		drag(ptr, 10, 500);
		assertSoon("Trip 13", () -> text(shown(news, 1), R.id.tvBigTitle));
	}

	/** Pictures picked for a place come back to the main screen while Home hides the record tab under a trip's detail. */
	@Test
	public void pickedPicturesReturnWithRecordTabHidden() {
		Fixtures.publishJourney(author.getSessionId(), "Lake walk", 1);
		MainFrameActivity main = main();
		main.findViewById(R.id.rlTab3).performClick();
		host.run(300);
		main.findViewById(R.id.rlTab1).performClick();
		host.run(300);
		detail(main);
		Intent picked = new Intent(main, MainFrameActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
				.putExtra("which_fragment_intent", 2).putExtra("postxt_start_intent", "Lake")
				.putStringArrayListExtra("select_file_picture_intent", new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.png")));
		assertEquals(main, host.start(picked, -1));
		assertTrue(page(main, 0).isShown());
	}

	/** A Home row opens the trip: its header, its places in date order with text, picture and voice, a picture full screen, the place list jumping to a place, and the server's counts back on the row. */
	@Test
	public void detailShowsTripAndReturnsFreshCounts() {
		int jid = Fixtures.publishJourney(author.getSessionId(), "Lake walk", 3);
		MainFrameActivity main = main();
		Fixtures.praise(reader.getSessionId(), jid);
		ListdetailActivity detail = detail(main);
		assertEquals("Lake walk", text(detail, R.id.tvTourismTitle));
		ImageView cover = (ImageView) detail.findViewById(R.id.image_header);
		assertSoon(4, () -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
		assertEquals("1", text(detail, R.id.bottom_text_praise));
		ListView places = (ListView) detail.findViewById(android.R.id.list);
		for (int i = 1; i <= 3; i++) {
			View row = row(places, i);
			assertEquals("Place " + i, text(row, R.id.tvName));
			assertEquals("2015-05-01 10:0" + (i - 1), text(row, R.id.tvTime));
			assertEquals("Text of place " + i, text(row, R.id.tvTxtDetail));
			assertEquals("1", text(row, R.id.tvPlacePictureTotal));
			assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.llAudioLayout).getVisibility());
		}

		row(places, 2).findViewById(R.id.rlPictureLayout).performClick();
		assertTrue(host.run(500) instanceof PreviewActivity);
		assertTrue(host.top().getIntent().getStringArrayListExtra("select_file_picture_intent").get(0).endsWith(".png"));
		host.back();

		row(places, 1);
		detail.findViewById(R.id.ibNav).performClick();
		host.run(1000);
		ListView nav = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		assertEquals("Place 2", text(nav.getChildAt(1), R.id.tvName));
		nav.performItemClick(nav.getChildAt(1), 1, 1);
		host.run(1000);
		assertEquals(2, places.getFirstVisiblePosition());

		host.back();
		assertEquals("1", text(page(main, 0).getRefreshableView().getChildAt(1), R.id.tv_praiseCount));
	}

	/** A voice note is downloaded and played; its row's progress keeps moving while the list scrolls another voice note into view. */
	@Test
	public void voiceNotePlaysWithProgress() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Fixtures.publishJourney(author.getSessionId(), "Lake walk", 2, 2);
		ListdetailActivity detail = detail(main());
		ListView places = (ListView) detail.findViewById(android.R.id.list);
		View playing = row(places, 1);
		playing.findViewById(R.id.ibDoPaly).performClick();
		assertSoon("01:00", () -> text(playing, R.id.tvTotalTime));
		row(places, 2);
		assertTrue(places.getFirstVisiblePosition() <= 1);
		SeekBar progress = (SeekBar) playing.findViewById(R.id.adjProgress);
		int from = progress.getProgress();
		assertSoon(true, () -> progress.getProgress() >= from + 2);
		assertEquals(String.format("00:%02d", progress.getProgress()), text(playing, R.id.tvPlayedTime));
	}

	/** A recorded trip's voice note playing when its places are edited and saved plays again on a tap in the reloaded list. */
	@Test
	public void localVoiceNotePlaysAfterPlacesSaved() throws IOException {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		MapView recording = new MapView(RuntimeEnvironment.getApplication());
		recording.onCreate(null);
		StrategyLineManager rec = new StrategyLineManager(RuntimeEnvironment.getApplication(), recording.getMap());
		rec.generateCurPlace(39.9, 116.4);
		File voice = new File(UIUtil.getMakeSoundDir(), "a.mp3");
		voice.getParentFile().mkdirs();
		Files.write(voice.toPath(), Fixtures.MP3);
		rec.addAudioToCurPlace(voice.getPath());
		rec.closeCurPlace();
		StrategyLineSummary trip = new StrategyLineSummary();
		trip.setStrategyLineId(rec.getStrategyLineId());
		trip.setCoverUrl(""); // no cover picture
		rec.release();
		ListdetailActivity detail = (ListdetailActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), ListdetailActivity.class)
				.putExtra("entern_type_intent", 1).putExtra("strategyline_summary_intent", trip), 6);
		ListView places = (ListView) detail.findViewById(android.R.id.list);
		assertSoon(1, () -> rows(places));
		row(places, 1).findViewById(R.id.ibDoPaly).performClick();
		assertTrue(PlayControl.getInstance().isPlay());

		detail.findViewById(R.id.llEditTourism).performClick();
		MapdetailActivity map = (MapdetailActivity) host.run(500);
		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		assertSoon(true, () -> shownMarker(mapView.getMap()) != null);
		press(mapView, mapView.findViewById(R.id.tvTitle), 100);
		host.run(500).findViewById(R.id.ivRightBtn).performClick(); // the place saved as it is
		assertEquals(map, host.run(500));
		shadowOf(map).clickMenuItem(android.R.id.home);
		assertEquals(detail, host.run(500));
		assertSoon(1, () -> rows(places));
		row(places, 1).findViewById(R.id.ibDoPaly).performClick();
		assertTrue(PlayControl.getInstance().isPlay());
	}

	/** A failed load of the trip offers a reload, which loads it once the server answers again. */
	@Test
	public void detailReloadsAfterFailedLoad() throws IOException {
		Fixtures.publishJourney(author.getSessionId(), "Lake walk", 1);
		MainFrameActivity main = main();
		server.stop();
		ListdetailActivity detail = detail(main);
		assertEquals(detail.getString(R.string.loading_error_reload_clickbtn), text(detail, R.id.tvFailTipInfo));
		setUp(); // the same server state again
		Fixtures.publishJourney(author.getSessionId(), "Lake walk", 1);
		detail.findViewById(R.id.btnReload).performClick();
		assertSoon("Place 1", () -> text(shown((ListView) detail.findViewById(android.R.id.list), 1), R.id.tvName));
	}

	/** The map action shows the trip's route, a marker per place and the strip of place pictures; a picture shows its place, and its marker's window takes the list to that place. */
	@Test
	public void mapShowsRouteAndPlaces() {
		Fixtures.publishJourney(author.getSessionId(), "Lake walk", 3);
		ListdetailActivity detail = detail(main());
		shadowOf(detail).clickMenuItem(R.id.menu_list_detail1);
		MapdetailActivity map = (MapdetailActivity) host.run(500);
		LinearLayout strip = (LinearLayout) ((ViewGroup) map.findViewById(R.id.hListView)).getChildAt(0);
		assertEquals(3, strip.getChildCount());
		assertEquals("Place 3", text(strip.getChildAt(2), R.id.tvTitle));
		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		AMap aMap = mapView.getMap();
		assertSoon("Place 1", () -> shownMarker(aMap).getTitle()); // the route's file is read: the place nearest its start
		assertCentre(aMap, 39.9, 116.4);
		strip.getChildAt(1).performClick();
		host.run(500);
		assertEquals("Place 2", shownMarker(aMap).getTitle());
		assertCentre(aMap, 39.91, 116.41);
		press(mapView, mapView.findViewById(R.id.tvTitle), 100);
		host.run(1000);
		assertEquals(detail, host.top());
		assertEquals(2, ((ListView) detail.findViewById(android.R.id.list)).getFirstVisiblePosition());
	}

	/** Praise asks for a logon first, then shows the server's count, and a second tap withdraws it; collect shows the new count; the author's own trip is left alone. */
	@Test
	public void praiseAndCollectTrip() {
		int jid = Fixtures.publishJourney(author.getSessionId(), "Lake walk", 1);
		MainFrameActivity main = main();
		ListdetailActivity detail = detail(main);
		detail.findViewById(R.id.llPraise).performClick();
		assertEquals(detail.getString(R.string.please_logon), ShadowToast.getTextOfLatestToast());
		assertTrue(host.run(500) instanceof LogonActivity);
		App.instance().setLogonInfo(reader); // the session as LogonActivity leaves it (that screen is tested with the logon)
		host.back();
		detail.findViewById(R.id.llPraise).performClick();
		assertSoon("1", () -> text(detail, R.id.bottom_text_praise));
		detail.findViewById(R.id.llPraise).performClick();
		assertSoon("0", () -> text(detail, R.id.bottom_text_praise));
		detail.findViewById(R.id.llCollect).performClick();
		assertSoon("1", () -> text(detail, R.id.bottom_text_collect));
		assertEquals(detail.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, journey(jid).get("pariseCnt").getAsInt());
		assertEquals(1, journey(jid).get("collectCnt").getAsInt());

		host.back();
		App.instance().setLogonInfo(author);
		ListdetailActivity own = detail(main);
		own.findViewById(R.id.llPraise).performClick();
		own.findViewById(R.id.llCollect).performClick();
		host.run(1000);
		assertEquals(own, host.top());
		assertEquals(0, journey(jid).get("pariseCnt").getAsInt());
		assertEquals(1, journey(jid).get("collectCnt").getAsInt());
	}

	/** My collect, from the My tab, lists the collected trips 15 a page, opens one, and removes one on a long press and confirm. */
	@Test
	public void myCollectListsOpensAndRemoves() {
		for (int i = 1; i <= 16; i++)
			Fixtures.collect(reader.getSessionId(), Fixtures.publishJourney(author.getSessionId(), "Trip " + i, 0));
		App.instance().setLogonInfo(reader); // the session as LogonActivity leaves it
		MainFrameActivity main = main();
		main.findViewById(R.id.rlTab4).performClick();
		host.run(500);
		main.findViewById(R.id.tvMyCollect).performClick();
		Activity collect = host.run(500);
		assertTrue(collect instanceof MyCollectActivity);
		ListView list = ((PullToRefreshListView) collect.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertSoon(15, () -> rows(list));
		for (int i = 0; i < 20 && rows(list) == 15; i++)
			drag(list, 300, 20);
		assertSoon(16, () -> rows(list));

		list.performItemClick(row(list, 1), 1, 0);
		assertEquals("Trip 16", text(host.run(500), R.id.tvTourismTitle));
		host.back();
		press(list, row(list, 1), 1000);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvExit).performClick();
		assertSoon(15, () -> rows(list));
		assertEquals("Trip 15", text(row(list, 1), R.id.tvBigTitle));
		assertEquals(15, Fixtures.get(Fixtures.para("method", "lp.favorites.get", "sessionId", reader.getSessionId(), "type", "journey"))
				.getAsJsonArray("favorites").size());
	}

	/** Comments come 15 a page with the next when the last row shows; one sent and a reply to another's appear, and the count goes back to the detail. */
	@Test
	public void commentsPageSendAndReply() {
		int jid = Fixtures.publishJourney(author.getSessionId(), "Lake walk", 1);
		for (int i = 1; i <= 16; i++)
			Fixtures.comment(author.getSessionId(), jid, "Comment " + i);
		Fixtures.get(Fixtures.para("method", "lp.user.update", "sessionId", author.getSessionId(), "nickname", "Ann"));
		Fixtures.get(Fixtures.para("method", "lp.user.update", "sessionId", reader.getSessionId(), "nickname", "Bob"));
		App.instance().setLogonInfo(reader); // the session as LogonActivity leaves it
		ListdetailActivity detail = detail(main());
		assertEquals("16", text(detail, R.id.bottom_text_message));
		detail.findViewById(R.id.llMessage).performClick();
		Activity comments = host.run(500);
		assertTrue(comments instanceof CommentActivity);
		ListView list = ((PullToRefreshListView) comments.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertSoon(15, () -> rows(list));
		assertEquals("Comment 16", text(row(list, 1), R.id.tv_content));
		for (int i = 0; i < 20 && rows(list) == 15; i++)
			drag(list, 300, 20);
		assertSoon(16, () -> rows(list));

		EditText input = (EditText) comments.findViewById(R.id.et_reply);
		input.setText("Lovely");
		comments.findViewById(R.id.bt_send).performClick();
		assertSoon("Lovely", () -> text(shown(list, 1), R.id.tv_content));
		list.performItemClick(row(list, 2), 2, 1);
		assertEquals("回复 Ann:", input.getHint().toString());
		input.setText("Thanks");
		comments.findViewById(R.id.bt_send).performClick();
		assertSoon("Bob 回复  Ann:Thanks", () -> text(shown(list, 1), R.id.tv_authorName));

		host.back();
		assertEquals("18", text(detail, R.id.bottom_text_message));
	}

	/** After the last, empty page of comments, a pull reloads the first page and the rest come again when the last row shows. */
	@Test
	public void commentsPageAgainAfterTheLastPage() {
		int jid = Fixtures.publishJourney(author.getSessionId(), "Lake walk", 1);
		for (int i = 1; i <= 16; i++)
			Fixtures.comment(author.getSessionId(), jid, "Comment " + i);
		detail(main()).findViewById(R.id.llMessage).performClick();
		Activity comments = host.run(500);
		PullToRefreshListView ptr = (PullToRefreshListView) comments.findViewById(R.id.pull_refresh_list);
		ListView list = ptr.getRefreshableView();
		assertSoon(15, () -> rows(list));
		for (int i = 0; i < 20 && rows(list) == 15; i++)
			drag(list, 300, 20);
		assertSoon(16, () -> rows(list));
		drag(list, 300, 20); // the page after the last is empty
		assertSoon(View.GONE, () -> list.findViewById(R.id.llLoading).getVisibility());

		row(list, 0);
		drag(ptr, 10, 500);
		assertSoon(15, () -> rows(list));
		for (int i = 0; i < 20 && rows(list) == 15; i++)
			drag(list, 300, 20);
		assertSoon(16, () -> rows(list));
	}

	/** Comments that can't be fetched show the network error in place of the loading tip. */
	@Test
	public void commentsShowNetworkError() {
		int jid = Fixtures.publishJourney(author.getSessionId(), "Lake walk", 1);
		Fixtures.comment(author.getSessionId(), jid, "Comment 1");
		ListdetailActivity detail = detail(main());
		server.stop();
		detail.findViewById(R.id.llMessage).performClick();
		View empty = ((PullToRefreshListView) host.run(500).findViewById(R.id.pull_refresh_list)).getRefreshableView().getEmptyView();
		assertSoon(detail.getString(R.string.error_network), () -> text(empty, R.id.tvFailTipInfo));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.failTipLayout).getVisibility());
	}

	/** The main screen as FlashActivity starts it, once its Home list has come. */
	private MainFrameActivity main() {
		MainFrameActivity main = (MainFrameActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), MainFrameActivity.class), -1);
		assertSoon(true, () -> rows(page(main, 0).getRefreshableView()) > 0);
		return main;
	}

	/** The first trip of the hot list opened, once its places have come or failed. */
	private ListdetailActivity detail(MainFrameActivity main) {
		ListView hot = page(main, 0).getRefreshableView();
		hot.performItemClick(hot.getChildAt(1), 1, 0);
		ListdetailActivity detail = (ListdetailActivity) host.run(500);
		assertSoon(true, () -> detail.findViewById(R.id.flEmptyLayout).getVisibility() == View.GONE
				|| detail.findViewById(R.id.failTipLayout).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** The list of Home page 0 (hot) or 1 (new). */
	private static PullToRefreshListView page(MainFrameActivity main, int n) {
		Fragment home = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab1_tag));
		Fragment page = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + n);
		return (PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list);
	}

	/** The server's record of journey jid. */
	private static JsonObject journey(int jid) {
		return Fixtures.get(Fixtures.para("method", "lp.journey.get", "jid", String.valueOf(jid)));
	}

	/** Runs the app, whose HTTP and download threads work in real time, until actual gives expected (20 s at most). */
	private void assertSoon(Object expected, Supplier<Object> actual) {
		Object got = null;
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; host.run(100)) {
			try {
				got = actual.get();
			} catch (RuntimeException e) {
				got = e;
			}
			if (expected.equals(got))
				return;
		}
		assertEquals(expected, got);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row at list position pos if it shows, else null. */
	private static View shown(ListView list, int pos) {
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	/** The row at list position pos, dragging the list until it shows. */
	private View row(ListView list, int pos) {
		for (int i = 0; i < 20 && pos > list.getLastVisiblePosition(); i++)
			drag(list, 300, 100);
		for (int i = 0; i < 20 && pos < list.getFirstVisiblePosition(); i++)
			drag(list, 100, 300);
		return shown(list, pos);
	}

	/** A finger drag on v from y0 to y1, slow enough to stop where it ends. */
	private void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, y1, 0));
		host.run(500);
	}

	/** A finger held on target for ms, delivered to the view that holds it. */
	private void press(View holder, View target, long ms) {
		int[] a = new int[2], b = new int[2];
		target.getLocationInWindow(a);
		holder.getLocationInWindow(b);
		float x = a[0] - b[0] + target.getWidth() / 2f, y = a[1] - b[1] + target.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		holder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		host.run(ms);
		holder.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x, y, 0));
		host.run(500);
	}

	private static void assertCentre(AMap aMap, double lat, double lon) {
		LatLng centre = aMap.getCameraPosition().target;
		assertEquals(lat, centre.latitude, 1e-5);
		assertEquals(lon, centre.longitude, 1e-5);
	}

	private static Marker shownMarker(AMap aMap) {
		for (Marker m : aMap.getMapScreenMarkers())
			if (m.isInfoWindowShown())
				return m;
		return null;
	}
}
