/*
 * Drives the publishing of locally recorded trips, and the screens that list published trips,
 * against a local TravelServer and a Host that starts activities and advances the app's clock.
 * setUp signs a user in the way a log-on would: it stores LogonInfo in App, creates the User row
 * in the ORMLite database, sets it as the current user, and makes ReleaseService bindable. The
 * tests build a trip with recordTrip and publish it through SaveRecordActivity or the
 * ReleaseService binder. They check the result in the UI and by calling the server's router
 * methods directly through call and download. until advances the app in 100 ms steps so that
 * background uploads and list refreshes can finish.
 */
package com.cn.dorlavex.publish;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.cn.dorlavex.Fixtures;
import com.cn.dorlavex.Host;
import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.bean.LogonInfo;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineManager;
import com.cn.dorlavex.data.third.db.DatabaseHelper;
import com.cn.dorlavex.data.third.db.StrategyLineOpProxy;
import com.cn.dorlavex.data.third.db.data.travel.StrategyLine;
import com.cn.dorlavex.data.third.db.data.travel.User;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.service.ReleaseService;
import com.cn.dorlavex.ui.seed.home.ListdetailActivity;
import com.cn.dorlavex.ui.seed.my.MyReleaseActivity;
import com.cn.dorlavex.ui.seed.my.MyTourismActivity;
import com.cn.dorlavex.ui.seed.start.SaveRecordActivity;
import com.cn.dorlavex.user.UserTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import server.TravelServer;

/** Issue 8: publishing a local trip, and the list of my published trips. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
	private Application app;
	private TravelServer server;
	/**
	 * Starts activities and services under Robolectric and runs the app's clock; a new Host is
	 * built for every test.
	 */
	private Host host;
	/**
	 * The signed-in user's server session id; it is passed to Fixtures calls and to
	 * releaseStrategyLine.
	 */
	private String session;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = TravelServer.start(8000);
		host = new Host();
		// Lets the app bind ReleaseService, which does the upload; publishTripWithoutRouteFile
		// also calls its binder directly.
		host.bindable(ReleaseService.class);
		// The session as LogonActivity leaves it after a log-on: LogonInfo, the User row, its id.
		LogonInfo logon = Fixtures.user(server, "13912345678", "123456");
		session = logon.getSessionId();
		App.instance().setLogonInfo(logon);
		User user = new User();
		user.setPhoneNum("13912345678");
		user.setLastLogon(true);
		OpenHelperManager.getHelper(app, DatabaseHelper.class).getUserDao().create(user);
		App.instance().setCurUserId(user.getId());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Off Wi-Fi, a recorded trip: title, cover, the Publish switch, Publish, confirm; the server holds it all, the local copy is gone. */
	@Test
	public void publishRecordedTrip() throws Exception {
		// recordTrip leaves a two-place trip in the local database and returns its id.
		int id = recordTrip();
		String cover = file(UIUtil.getMakePictureDirSdcard(), "cover.png", Fixtures.PNG);
		ContentValues photo = new ContentValues();
		photo.put(MediaStore.Images.Media.DATA, cover);
		// Registers Host.Rows as the provider for the media authority and inserts one image row
		// that points at the cover file, so the photo picker can list it.
		Robolectric.setupContentProvider(Host.Rows.class, "media").insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
		Activity save = host.start(new Intent(app, SaveRecordActivity.class).putExtra("strategyline_id_intent", id), 5);
		((EditText) save.findViewById(R.id.etTitle)).setText("西湖一日");
		save.findViewById(R.id.ibSelectPhoto).performClick();
		Activity pick = host.run(300);
		GridView grid = pick.findViewById(R.id.gridView);
		// The cover is picked at position 1, so the test waits until the grid has more than one
		// cell.
		until(() -> grid.getAdapter().getCount() > 1);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.cbSelected).performClick();
		pick.findViewById(R.id.ivRightBtn).performClick();
		// Confirming the pick returns to the same SaveRecordActivity instance.
		assertEquals(save, host.run(300));
		// cbRelease is the Publish switch; ivRightBtn then saves and asks to publish.
		save.findViewById(R.id.cbRelease).performClick();
		save.findViewById(R.id.cbPublic).performClick();
		save.findViewById(R.id.ivRightBtn).performClick();
		host.run(300);
		// No Wi-Fi network is set up here, so the not-on-Wi-Fi prompt appears, and confirming it
		// lets the upload go ahead.
		assertEquals(app.getString(R.string.not_wifi_tip), confirm());
		// A successful publish deletes the local trip, so its disappearance marks the end of the
		// upload.
		until(() -> StrategyLineOpProxy.getInstance(app).getStrategyLine(id) == null);
		assertEquals(101, shadowOf(save).getResultCode());
		assertNull(StrategyLineOpProxy.getInstance(app).getStrategyLine(id));

		// The Home list's newest, and what its detail reads.
		JsonObject journey = call("lp.journey.getJourneys", "sortMode", "byTime").getAsJsonArray("journeys").get(0).getAsJsonObject();
		assertEquals("西湖一日", journey.get("title").getAsString());
		assertEquals(Fixtures.PNG.length, download(journey.get("coverUrl").getAsString()).length);
		JsonObject detail = call("lp.journey.get", "jid", journey.get("id").getAsString());
		// The route file holds one newline-terminated "lat,lon" line per recorded place:
		// 39.9,116.4 from the first place and 39.91,116.41 from the second.
		assertEquals("39.9,116.4\n39.91,116.41\n", new String(download(detail.get("coordinateFile").getAsString()), UTF_8));
		JsonArray tids = detail.getAsJsonArray("tracepoints");
		// Tracepoints keep their recording order: the first has the voice note, the two photos and
		// the title 步行, and the second has the text 湖边 as its description.
		JsonObject first = call("lp.tracepoint.get", "tid", tids.get(0).getAsString());
		JsonObject second = call("lp.tracepoint.get", "tid", tids.get(1).getAsString());
		assertEquals("步行", first.get("title").getAsString());
		assertEquals(2, first.getAsJsonArray("photos").size());
		assertArrayEquals(Fixtures.MP3, download(first.get("audio").getAsString()));
		assertEquals("湖边", second.get("description").getAsString());
	}

	/** A saved trip whose route file is gone still publishes, with its cover. */
	@Test
	public void publishTripWithoutRouteFile() throws Exception {
		int id = recordTrip();
		StrategyLineManager.saveStrategyLine(app, id, "西湖一日", file(UIUtil.getMakePictureDirSdcard(), "cover.png", Fixtures.PNG), true,
				StrategyLine.EUploadingFlag.NONE);
		// The route file is deleted, and the delete is asserted to have succeeded, so the release
		// really runs without it.
		assertTrue(new File(StrategyLineOpProxy.getInstance(app).getTraceLinePath(id)).delete());
		((ReleaseService.ReleaseBinder) host.service(ReleaseService.class).onBind(null)).releaseStrategyLine(id, session);
		until(() -> StrategyLineOpProxy.getInstance(app).getStrategyLine(id) == null);
		assertNull(StrategyLineOpProxy.getInstance(app).getStrategyLine(id));

		JsonObject journey = call("lp.journey.getJourneys", "sortMode", "byTime").getAsJsonArray("journeys").get(0).getAsJsonObject();
		assertEquals("西湖一日", journey.get("title").getAsString());
		assertEquals(Fixtures.PNG.length, download(journey.get("coverUrl").getAsString()).length);
	}

	/** On Wi-Fi, a saved trip re-published from its detail while another log-on took the session: My trips shows it failed. */
	@Test
	public void failedPublishMarksTripFailed() throws Exception {
		int id = recordTrip();
		StrategyLineManager.saveStrategyLine(app, id, "西湖一日", file(UIUtil.getMakePictureDirSdcard(), "cover.png", Fixtures.PNG), true,
				StrategyLine.EUploadingFlag.NONE);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is reported as connected Wi-Fi, so the publish goes ahead without the
		// not-on-Wi-Fi prompt.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A second log-on for the same phone takes the session over, so the app's upload is
		// refused with the logged-on-elsewhere error that the toast shows.
		Fixtures.logon("13912345678", "123456");
		Activity mine = host.start(new Intent(app, MyTourismActivity.class), -1);
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		until(() -> rows(list) > 0);
		assertEquals(1, rows(list));
		// The list's header view holds position 0, so trip rows start at position 1; likewise 17
		// rows end at position 17 further down.
		list.performItemClick(null, 1, 1);
		Activity detail = host.run(300);
		ListView places = detail.findViewById(android.R.id.list);
		until(() -> rows(places) > 0);
		// From the detail screen, llReleaseTourism opens the save screen for this saved trip.
		detail.findViewById(R.id.llReleaseTourism).performClick();
		Activity save = host.run(300);
		save.findViewById(R.id.cbRelease).performClick();
		save.findViewById(R.id.ivRightBtn).performClick();
		String failed = app.getString(R.string.publicing_fail);
		// The failure appears on the trip's row in My trips, so the row is re-read until its tag
		// changes.
		until(() -> failed.equals(text(list, 1, R.id.isPublic)));
		assertEquals(failed, text(list, 1, R.id.isPublic));
		assertEquals("logged on elsewhere", ShadowToast.getTextOfLatestToast());
		assertEquals(StrategyLine.EUploadingFlag.UPLOAD_FAIL, StrategyLineManager.getStrategyLineUploadingflag(app, id));
	}

	/** My tab, My published: public/private tags, the next page, a trip's detail, a delete by long press. */
	@Test
	public void myPublishedTrips() throws Exception {
		// Sixteen public journeys, of which only the first has places (two of them); the private
		// journey is created last, so it is the newest.
		for (int i = 1; i <= 16; i++)
			Fixtures.publishJourney(session, "游记" + i, i == 1 ? 2 : 0);
		// Posted straight to the router with shareStatus private and an empty tracepoint list.
		Fixtures.post(Fixtures.para("sessionId", session, "method", "lp.journey.create", "title", "私密游记",
				"shareStatus", "private", "tracepoints", ""));
		Activity screen = host.start(new Intent(app, MyReleaseActivity.class), -1);
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		until(() -> rows(list) > 0);
		// The first page shows 15 of the 17 journeys.
		assertEquals(15, rows(list));
		// Position 1 is the newest journey, the private one; position 2 is the newest public one,
		// 游记16.
		assertEquals(app.getString(R.string.is_private), text(list, 1, R.id.isPublic));
		assertEquals(app.getString(R.string.is_public), text(list, 2, R.id.isPublic));

		// Scrolling to the last row loads the next page, which brings the count to all 17.
		list.smoothScrollToPosition(list.getAdapter().getCount() - 1);
		until(() -> rows(list) > 15);
		assertEquals(17, rows(list));

		// Position 17 is the oldest journey, 游记1, the only one with two places.
		list.performItemClick(null, 17, 17);
		Activity detail = host.run(300);
		assertTrue(detail instanceof ListdetailActivity);
		ListView places = detail.findViewById(android.R.id.list);
		until(() -> rows(places) > 0);
		assertEquals(2, rows(places));
		host.back();

		// Long-presses 游记16 at position 2; confirming the prompt deletes it on the server, and the
		// list reloads.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		confirm();
		until(() -> rows(list) < 17);
		assertEquals(16, rows(list));
		// After the delete, position 2 holds 游记15.
		assertEquals("游记15", text(list, 2, R.id.tvBigTitle));
		// The server's own list of the user's journeys also shrinks from 17 to 16.
		assertEquals(16, call("lp.journey.getUserJourneys", "sessionId", session).getAsJsonArray("journeys").size());
	}

	/**
	 * A trip as a stopped recording leaves it (StartFragment: a place with a voice note and two
	 * photos, then a place with text; the route in its trace file).
	 */
	private int recordTrip() throws IOException {
		// The MapView exists only to give StrategyLineManager a map; onCreate is called before
		// getMap, as an activity would call it.
		MapView map = new MapView(app);
		map.onCreate(null);
		StrategyLineManager rec = new StrategyLineManager(app, map.getMap());
		// Each place opens at a coordinate and is closed before the next one opens; the files
		// added in between belong to the open place.
		rec.generateCurPlace(39.9, 116.4);
		rec.addAudioToCurPlace(file(UIUtil.getMakeSoundDir(), "a.mp3", Fixtures.MP3));
		String pics = UIUtil.getMakePictureDirSdcard();
		rec.addPictureToCurPlace(new ArrayList<>(Arrays.asList(file(pics, "p1.png", Fixtures.PNG), file(pics, "p2.png", Fixtures.PNG))), "步行");
		rec.closeCurPlace();
		rec.generateCurPlace(39.91, 116.41);
		rec.addTextInfoToCurPlace("湖边", "");
		rec.closeCurPlace();
		int id = rec.getStrategyLineId();
		// After the recording ends, its upload flag is set to NONE, marking the trip as not yet
		// published.
		rec.release();
		StrategyLineManager.updateStrategyLineUploadingflag(app, id, StrategyLine.EUploadingFlag.NONE);
		return id;
	}

	/** Runs the app until done holds, for at most 30 s of its clock. */
	private void until(BooleanSupplier done) {
		// 300 steps of 100 ms give the 30 s cap. It returns without failing on a timeout, so each
		// caller asserts the condition again afterwards.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
			host.run(100);
	}

	/** Presses the confirm button of the prompt shown last; gives its text. */
	private String confirm() {
		// The prompt is shown in a PopupWindow; tvExit is its confirm button and tvTipInfo its
		// message.
		View tip = shadowOf(app).getLatestPopupWindow().getContentView();
		tip.findViewById(R.id.tvExit).performClick();
		return ((TextView) tip.findViewById(R.id.tvTipInfo)).getText().toString();
	}

	private static int rows(ListView list) {
		// Header and footer views are subtracted, so the count covers only the data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(ListView list, int position, int id) {
		// Builds a fresh row view for the adapter position, which counts the header, and reads the
		// chosen TextView's text.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static JsonObject call(String method, String... kv) {
		HashMap<String, String> p = Fixtures.para(kv);
		// method is put after the other pairs, so it replaces any method key given in kv.
		p.put("method", method);
		return Fixtures.get(p);
	}

	private static byte[] download(String url) throws IOException {
		return new URL(url).openStream().readAllBytes();
	}

	/**
	 * Creates any missing parent directories, writes the bytes and returns the path, which callers
	 * hand to the app as a file location.
	 */
	private static String file(String dir, String name, byte[] data) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return f.getPath();
	}
}
