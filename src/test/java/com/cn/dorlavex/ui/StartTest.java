/*
 * Drives a first launch against a local travel server, using Host to start the app and advance its
 * time: the splash, the guide pager, then the main frame. It checks that the Home fragment is the
 * visible one and that the second tab only raises a toast.
 */
package com.cn.dorlavex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.cn.dorlavex.Host;
import com.cn.dorlavex.R;
import com.cn.dorlavex.ui.fragment.HomeMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import server.TravelServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private TravelServer server;

	@Before
	public void setUp() throws IOException {
		// The server is started before each test on port 8000 and stopped in tearDown, so every
		// test has its own.
		server = TravelServer.start(8000);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A first start: the splash, after 3 s the guide, its button to the main screen with the Home tab; tab 2 is not there yet. */
	@Test
	public void firstStartShowsGuideThenHomeTab() {
		Host host = new Host();
		assertTrue(host.launch() instanceof FlashActivity);
		// 2000 ms and then 1500 ms more bracket the 3 s splash delay: the splash is still on top
		// at 2 s and the guide is on top at 3.5 s.
		host.run(2000);
		assertTrue(host.top() instanceof FlashActivity);
		Activity guide = host.run(1500);
		assertTrue(guide instanceof FirstStartActivity);
		((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
		host.run(500);
		guide.findViewById(R.id.btn_goToMain).performClick();
		MainFrameActivity main = (MainFrameActivity) host.run(500);
		Fragment home = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab1_tag));
		assertTrue(home instanceof HomeMainFragment && home.isVisible());

		main.findViewById(R.id.rlTab2).performClick();
		// The toast is read straight after the click, with no host run in between.
		assertEquals(main.getString(R.string.please_expect), ShadowToast.getTextOfLatestToast());
	}
}
