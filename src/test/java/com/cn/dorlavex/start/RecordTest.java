package com.cn.dorlavex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.cn.dorlavex.Fixtures;
import com.cn.dorlavex.Host;
import com.cn.dorlavex.R;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineSummary;
import com.cn.dorlavex.data.third.db.StrategyLineOpProxy;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.UIUtil;
import com.cn.dorlavex.ui.MainFrameActivity;
import com.cn.dorlavex.ui.seed.home.ListdetailActivity;
import com.cn.dorlavex.ui.seed.home.MapdetailActivity;
import com.cn.dorlavex.ui.seed.my.MyTourismActivity;
import com.cn.dorlavex.ui.seed.start.PointPreviewActivity;
import com.cn.dorlavex.ui.seed.start.PreviewActivity;
import com.cn.dorlavex.ui.seed.start.SaveRecordActivity;
import com.cn.dorlavex.ui.seed.start.SearchNearbyActivity;
import com.cn.dorlavex.ui.seed.start.SelectedPictureActivity;
import com.cn.dorlavex.ui.seed.start.TakePictureActivity;
import com.cn.dorlavex.ui.seed.start.TxtInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import server.TravelServer;

/**
 * Recording a trip from the record tab, its places, saving it and finding it under My trips. The
 * host gives GPS fixes, the pictures in its MediaStore, the camera, the microphone and media info;
 * the route and the markers are read from what the map draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordTest {
	/** A walk north from Tian'anmen, about 9 m a step; a fix every 6 s at 1.5 m/s, 5 m accurate. */
	static final double LAT = 39.9087, LON = 116.3975, STEP = 0.00008;
	private TravelServer srv;
	private final Host host = new Host();
	private long clock = System.currentTimeMillis();
	private final Mic mic = new Mic();

	@Before
	public void setUp() throws Exception {
		srv = TravelServer.start(8000);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Host.Rows.class, "media");
		ShadowAudioRecord.setSourceProvider(r -> mic);
		final DataSource tip = DataSource.toDataSource("android.resource://com.cn.dorlavex/" + R.raw.make_audio_tip);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(ds.equals(tip) ? 500 : (int) mic.millis(), 0));
	}

	@After
	public void tearDown() {
		srv.stop();
	}

	/** Job 1: start, collect, pause and resume; a recording left when the app dies comes back on the next start; stop asks first. */
	@Test
	public void recordPauseResumeRecoverAndStop() throws Exception {
		MainFrameActivity main = recordTab();
		View startPan = main.findViewById(R.id.flMidMakeStartPan);
		assertEquals(View.GONE, startPan.getVisibility());
		fix(0, 0);
		assertEquals(View.VISIBLE, startPan.getVisibility());
		View mapView = main.findViewById(R.id.mapView);
		Point here = map(main).getProjection().toScreenLocation(new LatLng(LAT, LON));
		assertTrue(here.x > 0 && here.x < mapView.getWidth() && here.y > 0 && here.y < mapView.getHeight());

		main.findViewById(R.id.ibStart).performClick();
		long started = System.currentTimeMillis();
		assertEquals(View.VISIBLE, main.findViewById(R.id.llPauseStopPan).getVisibility());
		assertEquals(LAT, map(main).getCameraPosition().target.latitude, 1e-5);
		assertEquals(LON, map(main).getCameraPosition().target.longitude, 1e-5);
		fix(1, 0);
		awaitTick(started, 1);
		main.findViewById(R.id.ibPauseResum).performClick();
		fix(2, 15);                     // paused: not taken
		awaitTick(started, 2);
		fix(3, -60);                    // too far for 1.5 m/s: refused
		main.findViewById(R.id.ibPauseResum).performClick();
		long resumed = System.currentTimeMillis();
		host.run(300);
		fix(4, 0);
		awaitTick(resumed, 1);
		main.findViewById(R.id.ibLocation).performClick();
		assertRoute(main);

		addText(main, "Gate of Heavenly Peace");
		host.kill();
		main = recordTab();
		fix(8, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.llPauseStopPan).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ibStart).getVisibility());
		assertRoute(main);
		tap(main, placeMarker(main));
		Activity preview = host.top();
		assertTrue(preview instanceof PointPreviewActivity);
		assertEquals("Gate of Heavenly Peace", text(preview, R.id.tv_content));
		preview.findViewById(R.id.ivLeftBtn).performClick();
		host.run(300);

		main.findViewById(R.id.ibStop).performClick();
		host.run(300);
		assertEquals(main.getString(R.string.stop_record_line_tip), text(popup().getContentView(), R.id.tvTipInfo));
		popup().getContentView().findViewById(R.id.tvExit).performClick();
		assertTrue(host.run(1000) instanceof SaveRecordActivity);
	}

	/** Job 2: a place dropped while recording gets a note, a picture with a nearby place's name and a voice note; viewed and edited, it keeps them. */
	@Test
	public void addPlaceWithNotePictureNameAndVoice() throws Exception {
		picture("DCIM/a.png");
		picture("DCIM/b.png");
		MainFrameActivity main = recordTab();
		fix(0, 0);
		main.findViewById(R.id.ibStart).performClick();
		host.run(300);
		tapLocation(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rlMakePan).getVisibility());

		main.findViewById(R.id.ibMakeTxt).performClick();
		note(host.run(300), "Flag raising at dawn");
		assertTrue(host.top() == main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ivRightBtn).getVisibility());

		main.findViewById(R.id.ibMakePicture).performClick();
		Activity pick = host.run(500);
		assertTrue(pick instanceof TakePictureActivity);
		((GridView) pick.findViewById(R.id.gridView)).getChildAt(2).findViewById(R.id.cbSelected).performClick();
		pick.findViewById(R.id.txPreview).performClick();
		Activity preview = host.run(300);
		assertTrue(preview instanceof PreviewActivity);
		preview.findViewById(R.id.tvFinish).performClick();
		Activity selected = host.run(300);
		assertTrue(selected instanceof SelectedPictureActivity);
		selected.findViewById(R.id.tvLocationPositon).performClick();
		pickNearby(host.run(500), "劳动人民文化宫");
		assertEquals("劳动人民文化宫", text(selected, R.id.tvLocationPositon));
		selected.findViewById(R.id.ivRightBtn).performClick();
		assertTrue(host.run(300) == main);

		main.findViewById(R.id.ibMakeAudio).performClick();
		host.run(100);
		View recorder = popup().getContentView();
		recorder.findViewById(R.id.ivState).performClick();
		while (mic.millis() < 2000)
			host.run(100);
		recorder.findViewById(R.id.ibSave).performClick();
		runReal(1500);
		String heard = UIUtil.formatTimeString((int) mic.millis() / 1000);
		main.findViewById(R.id.ibCenter).performClick();
		host.run(1000);
		fix(4, 0);

		tap(main, placeMarker(main));
		Activity point = host.run(300);
		assertTrue(point instanceof PointPreviewActivity);
		assertEquals("Flag raising at dawn", text(point, R.id.tv_content));
		assertEquals("1", text(point, R.id.tv_photoNum));
		assertEquals("劳动人民文化宫", text(point, R.id.tvLocationPosition));
		assertEquals(heard, text(point, R.id.tvTotalTime));
		point.findViewById(R.id.iv_edit).performClick();
		host.run(500);
		point.findViewById(R.id.iv_edittext).performClick();
		note(host.run(300), "Flag raising at 5:00");
		point.findViewById(R.id.ivRightBtn).performClick();
		assertTrue(host.run(300) == main);

		tap(main, placeMarker(main));
		point = host.run(300);
		assertEquals("Flag raising at 5:00", text(point, R.id.tv_content));
		assertEquals("1", text(point, R.id.tv_photoNum));
		assertEquals("劳动人民文化宫", text(point, R.id.tvLocationPosition));
		assertEquals(View.VISIBLE, point.findViewById(R.id.llAudioLayout).getVisibility());
		assertEquals(heard, text(point, R.id.tvTotalTime));
	}

	/** A voice note cancelled while its tip sound still plays records nothing. */
	@Test
	public void voiceNoteCancelledDuringTipRecordsNothing() {
		MainFrameActivity main = recordTab();
		fix(0, 0);
		main.findViewById(R.id.ibStart).performClick();
		host.run(300);
		tapLocation(main);
		main.findViewById(R.id.ibMakeAudio).performClick();
		host.run(100);
		View recorder = popup().getContentView();
		recorder.findViewById(R.id.ivState).performClick();
		host.run(100);
		recorder.findViewById(R.id.ibCancel).performClick();
		runReal(1500);
		assertEquals(0, mic.millis());
	}

	/** Job 3: a stopped trip is named (an emoji is refused), given a photo taken with the camera as its cover and saved on the phone. */
	@Test
	public void saveTripWithTitleAndCameraCover() throws Exception {
		Activity save = recordedTrip("Tea by the moat");
		EditText title = (EditText) save.findViewById(R.id.etTitle);
		title.setText("Morning walk");
		title.append("\uD83D\uDE00");
		assertEquals("Morning walk", title.getText().toString());
		assertEquals(save.getString(R.string.nosupport_emoji), ShadowToast.getTextOfLatestToast());

		save.findViewById(R.id.ibSelectPhoto).performClick();
		Activity pick = host.run(500);
		assertTrue(pick instanceof TakePictureActivity);
		((GridView) pick.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.ivIcon).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(pick).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		String photo = shoot((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(pick).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		assertTrue(host.run(500) == save);
		assertEquals(View.VISIBLE, save.findViewById(R.id.btReselectPhoto).getVisibility());

		save.findViewById(R.id.ivRightBtn).performClick();
		MainFrameActivity main = (MainFrameActivity) host.run(500);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ibStart).getVisibility());
		StrategyLineOpProxy trips = StrategyLineOpProxy.getInstance(main);
		assertTrue(trips.openStrategyLineDao(false, false));
		StrategyLineSummary trip = trips.getNextStrategyLineSummary();
		assertEquals("Morning walk", trip.getTitle());
		assertEquals(photo, trip.getCoverUrl());
	}

	/** The camera hands back a picture row the phone's store does not hold: the picker stays open. */
	@Test
	public void cameraRowUnknownToStoreKeepsPicker() throws Exception {
		Activity save = recordedTrip("Tea by the moat");
		Activity pick = openCamera(save);
		ShadowActivity.IntentForResult camera = shadowOf(pick).getNextStartedActivityForResult();
		shadowOf(pick).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/99")));
		assertTrue(host.run(500) == pick);
	}

	/** A photo taken with the phone turned, whose turned copy cannot be written beside it, still becomes the cover. */
	@Test
	public void turnedCameraCoverKeptWhenCopyCannotBeWritten() throws Exception {
		Activity save = recordedTrip("Tea by the moat");
		Activity pick = openCamera(save);
		ShadowActivity.IntentForResult camera = shadowOf(pick).getNextStartedActivityForResult();
		File photo = new File(shoot((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		turned(photo);
		new File(photo.getParentFile(), "lytemp.png/kept").mkdirs();   // a folder stands where the turned copy goes
		shadowOf(pick).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		runReal(1500);
		assertTrue(host.top() == save);
		assertEquals(View.VISIBLE, save.findViewById(R.id.btReselectPhoto).getVisibility());
	}

	/** Job 4: the saved trip is listed under My trips, opens with its places, its place opens from the edit map, and it takes a new title and cover. */
	@Test
	public void myTripsListOpenEditMapAndRetitle() throws Exception {
		picture("DCIM/a.png");
		picture("DCIM/b.png");
		Activity save = recordedTrip("Tea by the moat");
		((EditText) save.findViewById(R.id.etTitle)).setText("Morning walk");
		cover(save, R.id.ibSelectPhoto, 1);
		save.findViewById(R.id.ivRightBtn).performClick();
		MainFrameActivity main = (MainFrameActivity) host.run(500);
		main.findViewById(R.id.rlTab4).performClick();
		host.run(300);
		main.findViewById(R.id.tvMyTourism).performClick();
		runReal(1000);
		Activity mine = host.top();
		assertTrue(mine instanceof MyTourismActivity);
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		View row = list.getChildAt(1);
		assertEquals("Morning walk", text(row, R.id.tvBigTitle));
		list.performItemClick(row, 1, 0);

		Activity detail = host.run(1000);
		assertTrue(detail instanceof ListdetailActivity);
		assertEquals("Morning walk", text(detail, R.id.tvTourismTitle));
		assertEquals("Tea by the moat", text(detail, R.id.tvTxtDetail));
		detail.findViewById(R.id.llEditTourism).performClick();
		Activity edit = host.run(1000);
		assertTrue(edit instanceof MapdetailActivity);
		Marker place = placeMarker(edit);
		assertTrue(place.isInfoWindowShown());
		Point p = map(edit).getProjection().toScreenLocation(place.getPosition());
		tap(edit, p.x, p.y - place.getIcons().get(0).getHeight() - 15);
		Activity point = host.top();
		assertTrue(point instanceof PointPreviewActivity);
		assertEquals("Tea by the moat", text(point, R.id.tv_content));
		point.findViewById(R.id.ivLeftBtn).performClick();
		assertTrue(host.run(300) == edit);
		shadowOf(edit).clickMenuItem(android.R.id.home);
		assertTrue(host.run(300) == detail);

		detail.findViewById(R.id.llReleaseTourism).performClick();
		save = host.run(500);
		assertTrue(save instanceof SaveRecordActivity);
		EditText title = (EditText) save.findViewById(R.id.etTitle);
		assertEquals("Morning walk", title.getText().toString());
		title.setText("Evening walk");
		cover(save, R.id.btReselectPhoto, 2);
		save.findViewById(R.id.ivRightBtn).performClick();
		assertTrue(host.run(500) == detail);
		assertEquals("Evening walk", text(detail, R.id.tvTourismTitle));
		shadowOf(detail).clickMenuItem(android.R.id.home);
		assertTrue(host.run(500) == mine);
		assertEquals("Evening walk", text(list.getChildAt(1), R.id.tvBigTitle));
	}

	/** Records a short trip with one place holding a note, stops it and confirms: the save screen. */
	private Activity recordedTrip(String note) {
		MainFrameActivity main = recordTab();
		fix(0, 0);
		main.findViewById(R.id.ibStart).performClick();
		host.run(300);
		addText(main, note);
		main.findViewById(R.id.ibStop).performClick();
		host.run(300);
		popup().getContentView().findViewById(R.id.tvExit).performClick();
		Activity save = host.run(1000);
		assertTrue(save instanceof SaveRecordActivity);
		return save;
	}

	/** Opens the cover picker from the save screen and taps its camera cell: the picker. */
	private Activity openCamera(Activity save) {
		save.findViewById(R.id.ibSelectPhoto).performClick();
		Activity pick = host.run(500);
		((GridView) pick.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.ivIcon).performClick();
		return pick;
	}

	/** Picks the picture in grid cell n as the cover through the button given. */
	private void cover(Activity save, int button, int n) {
		save.findViewById(button).performClick();
		Activity pick = host.run(500);
		((GridView) pick.findViewById(R.id.gridView)).getChildAt(n).findViewById(R.id.cbSelected).performClick();
		pick.findViewById(R.id.ivRightBtn).performClick();
		assertTrue(host.run(500) == save);
	}

	/** The camera: writes a photo where the MediaStore row it was given points, and returns that path. */
	private static String shoot(Uri row) throws Exception {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(row, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		c.moveToFirst();
		File f = new File(c.getString(0));
		c.close();
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f.getPath();
	}

	/** Marks the camera's JPEG as taken with the phone turned: an EXIF orientation of 6 (90°). */
	private static void turned(File jpeg) throws Exception {
		byte[] b = Files.readAllBytes(jpeg.toPath());
		byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
				0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			out.write(b, 0, 2);
			out.write(exif);
			out.write(b, 2, b.length - 2);
		}
	}

	/** The app from its start (guide already seen) to the record tab. */
	private MainFrameActivity recordTab() {
		RuntimeEnvironment.getApplication().getSharedPreferences(IConstant.SHAREDPREFERENCES_GLOBAL_APP, Context.MODE_PRIVATE)
				.edit().putBoolean(IConstant.GUID_PAGE_DISPLAYED, true).commit();
		host.launch();
		MainFrameActivity main = (MainFrameActivity) host.run(3100);
		main.findViewById(R.id.rlTab3).performClick();
		host.run(300);
		return main;
	}

	/** A GPS fix at step n north and e metres east, 6 s of walking after the last. */
	private void fix(int n, double e) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(LAT + n * STEP);
		l.setLongitude(LON + e / 85000);
		l.setSpeed(1.5f);
		l.setBearing(1);
		l.setAccuracy(5);
		l.setTime(clock += 6000);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		host.run(2000);
	}

	/** Runs the app for ms of real time, for work its own threads do. */
	private void runReal(long ms) {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;)
			host.run(100);
	}

	/** Runs the app until just after the collector's n-th tick (every 6 s of real time from start). */
	private void awaitTick(long from, int n) {
		while (System.currentTimeMillis() < from + n * 6000 + 1500)
			host.run(100);
	}

	private static AMap map(Activity main) {
		return ((MapView) main.findViewById(R.id.mapView)).getMap();
	}

	/** The place marker the map shows: the current fix's marker has no object. */
	private static Marker placeMarker(Activity a) {
		screen(a);
		for (Marker m : map(a).getMapScreenMarkers())
			if (m.getObject() != null)
				return m;
		return null;
	}

	/** Taps a place marker's pin, which stands above its point. */
	private void tap(Activity main, Marker m) {
		Point p = map(main).getProjection().toScreenLocation(m.getPosition());
		tap(main, p.x, p.y - m.getIcons().get(0).getHeight() / 2);
	}

	/** Taps the current fix on the map. */
	private void tapLocation(Activity main) {
		Location l = map(main).getMyLocation();
		Point p = map(main).getProjection().toScreenLocation(new LatLng(l.getLatitude(), l.getLongitude()));
		tap(main, p.x, p.y);
	}

	/** Taps the map at a point, as a finger would. */
	private void tap(Activity main, int x, int y) {
		MapView v = (MapView) main.findViewById(R.id.mapView);
		Point p = new Point(x, y);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		host.run(100);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, p.x, p.y, 0));
		host.run(600);
	}

	/** Taps the current fix to drop a place, writes a note on it and closes the place. */
	private void addText(MainFrameActivity main, String note) {
		tapLocation(main);
		main.findViewById(R.id.ibMakeTxt).performClick();
		note(host.run(300), note);
		main.findViewById(R.id.ibCenter).performClick();
		host.run(1000);
	}

	/** Writes the note in the note screen and saves it. */
	private void note(Activity txt, String note) {
		assertTrue(txt instanceof TxtInfoActivity);
		((EditText) txt.findViewById(R.id.etInfo)).setText(note);
		txt.findViewById(R.id.ivRightBtn).performClick();
		host.run(300);
	}

	/** Taps the named row among the nearby places and confirms it. */
	private void pickNearby(Activity nearby, String name) {
		assertTrue(nearby instanceof SearchNearbyActivity);
		ListView list = ((PullToRefreshListView) nearby.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView t = (TextView) row.findViewById(R.id.tvPositonName);
			if (t != null && name.equals(t.getText().toString()))
				list.performItemClick(row, list.getPositionForView(row), 0);
		}
		nearby.findViewById(R.id.btnConfirm).performClick();
		host.run(300);
	}

	/** A picture file in external storage, listed in the host's MediaStore. */
	private static File picture(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), Fixtures.PNG);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, f.getPath());
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		return f;
	}

	/** The route drawn on the map runs A, B, D: not through C (paused) nor towards J (refused). */
	private static void assertRoute(Activity main) {
		MapView v = (MapView) main.findViewById(R.id.mapView);
		Bitmap b = screen(main);
		assertTrue(line(v, b, 0.5, 0));
		assertTrue(line(v, b, 2.5, 0));
		assertFalse(line(v, b, 2, 15));
		assertFalse(line(v, b, 2, -30));
	}

	/** What the map shows now. */
	private static Bitmap screen(Activity main) {
		MapView v = (MapView) main.findViewById(R.id.mapView);
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** Whether the route's colour is within 2 px of the point at step n north and e metres east. */
	private static boolean line(MapView v, Bitmap b, double n, double e) {
		Point p = v.getMap().getProjection().toScreenLocation(new LatLng(LAT + n * STEP, LON + e / 85000));
		for (int x = p.x - 2; x <= p.x + 2; x++)
			for (int y = p.y - 2; y <= p.y + 2; y++)
				if (x >= 0 && y >= 0 && x < b.getWidth() && y < b.getHeight() && b.getPixel(x, y) == IConstant.LINE_COLOR_MAP)
					return true;
		return false;
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The host's microphone: a 440 Hz tone at the pace a real one gives it; millis() is how much it has given. */
	static class Mic implements ShadowAudioRecord.AudioRecordSource {
		private volatile long samples;

		@Override
		public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
			for (int i = 0; i < size; i++)
				data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (samples + i) / 44100.0));
			samples += size;
			Host.sleep(size * 1000L / 44100);
			return size;
		}

		long millis() {
			return samples * 1000 / 44100;
		}
	}
}
