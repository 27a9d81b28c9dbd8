package com.cn.dorlavex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cn.dorlavex.data.manager.strategyline.StrategyLineManager;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineSummary;
import com.cn.dorlavex.data.struct.positon.LLPoint;
import com.cn.dorlavex.data.third.db.DatabaseHelper;
import com.cn.dorlavex.data.third.db.LogonUserOpProxy;
import com.cn.dorlavex.data.third.db.StrategyLineOpProxy;
import com.cn.dorlavex.data.third.db.data.travel.MoreInfo;
import com.cn.dorlavex.data.third.db.data.travel.Place;
import com.cn.dorlavex.data.third.db.data.travel.StrategyLine;
import com.cn.dorlavex.data.third.db.data.travel.User;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final DatabaseHelper db = OpenHelperManager.getHelper(app, DatabaseHelper.class);

	/** The app holds one helper for its process; each test has its own database, so the next test gets a new helper. */
	@After
	public void tearDown() {
		db.close();
		OpenHelperManager.setHelper(null);
	}

	/** A line with one place and two photos, left as StrategyLineManager records it (still being made). */
	private int recordLine() throws Exception {
		MoreInfo moreInfo = new MoreInfo();
		moreInfo.setTraceFilepath(app.getFilesDir() + "/trace.txt");
		db.getMoreInfoDao().create(moreInfo);
		StrategyLine line = new StrategyLine();
		line.setUploadingFlag(StrategyLine.EUploadingFlag.MAKEING);
		line.setMoreId(moreInfo.getId());
		line.setTime(new Date());
		db.getStrategyLineDao().create(line);
		Place place = new Place();
		place.setStrategyLineId(line.getId());
		place.setPt(new LLPoint(39.9, 116.4));
		place.setDate(new Date());
		db.getPlaceDao().create(place);
		line.addPlaceId(place.getId());
		db.getStrategyLineDao().update(line);
		StrategyLineManager.addOrUpdatePictureToPlace(new ArrayList<>(Arrays.asList("/p/a.jpg", "/p/b.jpg")), "walk", place.getId(), db);
		return line.getId();
	}

	/** The unpublished list leaves out the line still being made; release walks the saved line's place, photos and upload ids. */
	@Test
	public void strategyLineOpProxyWalksSavedLines() throws Exception {
		int saved = recordLine();
		recordLine();
		StrategyLineManager.saveStrategyLine(app, saved, "", "/p/cover.jpg", true, StrategyLine.EUploadingFlag.NONE);
		StrategyLineOpProxy proxy = StrategyLineOpProxy.getInstance(app);

		assertTrue(proxy.openStrategyLineDao(false, false));
		StrategyLineSummary summary = proxy.getNextStrategyLineSummary();
		assertEquals("未命名-" + saved, summary.getTitle());
		assertEquals("/p/cover.jpg", summary.getCoverUrl());
		assertNull(proxy.getNextStrategyLineSummary());

		assertTrue(proxy.openPlaceDao(saved));
		Place place = proxy.getNextPlace();
		assertEquals("walk", place.getPosTxt());
		assertNull(proxy.getNextPlace());
		assertTrue(proxy.openPictureDao(place));
		int first = proxy.getNextPicture().getId();
		assertEquals("/p/b.jpg", proxy.getNextPicture().getPath());
		assertNull(proxy.getNextPicture());
		assertEquals("", proxy.getPictureServerFileId(first));
		proxy.updetePictureForUploadFlag(first, true, "77");
		assertEquals("77", proxy.getPictureServerFileId(first));
	}

	/** Saving an edited place, as the point preview does, keeps the file of a photo it still lists and deletes the one dropped. */
	@Test
	public void updatePlaceKeepsPhotoStillListed() throws Exception {
		File kept = new File(app.getFilesDir(), "kept.jpg"), dropped = new File(app.getFilesDir(), "dropped.jpg");
		kept.createNewFile();
		dropped.createNewFile();
		Place place = new Place();
		place.setPt(new LLPoint(39.9, 116.4));
		place.setDate(new Date());
		db.getPlaceDao().create(place);
		StrategyLineManager.addOrUpdatePictureToPlace(new ArrayList<>(Arrays.asList(kept.getPath(), dropped.getPath())), "walk", place.getId(), db);

		StrategyLineManager.updatePlace(new ArrayList<>(Arrays.asList(kept.getPath())), "walk", "", "", place.getId(), db);
		assertTrue(kept.exists());
		assertFalse(dropped.exists());
		assertEquals(Arrays.asList(kept.getPath()), db.getPlaceDao().queryForId(place.getId()).getPicturePathArray(app));
	}

	/** A cover picked from a place's own photos stays the line's cover when that place is edited after the save. */
	@Test
	public void coverFromPlacePhotoSurvivesPlaceEdit() throws Exception {
		int saved = recordLine();
		StrategyLineManager.saveStrategyLine(app, saved, "", "/p/a.jpg", true, StrategyLine.EUploadingFlag.NONE);
		int placeId = db.getStrategyLineDao().queryForId(saved).getPlaceIds().get(0);

		StrategyLineManager.updatePlace(new ArrayList<>(Arrays.asList("/p/b.jpg")), "walk", "", "", placeId, db);
		assertEquals("/p/a.jpg", StrategyLineOpProxy.getInstance(app).getCoverPicture(saved).getPath());
	}

	/** The user row stored at logon is found by its id; an unknown id gives null. */
	@Test
	public void logonUserOpProxyFindsStoredUser() throws Exception {
		User user = new User();
		user.setPhoneNum("13800000000");
		user.setLastLogon(true);
		db.getUserDao().create(user);

		assertEquals("13800000000", LogonUserOpProxy.getUser(user.getId(), app).getPhoneNum());
		assertNull(LogonUserOpProxy.getUser(user.getId() + 1, app));
	}
}
