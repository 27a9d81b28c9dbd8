package com.cn.dorlavex.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cn.dorlavex.Host;
import com.cn.dorlavex.R;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.ui.MainFrameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.TravelServer;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
	TravelServer srv;
	Host host = new Host();

	@Before
	public void setUp() throws Exception {
		ShadowLog.stream = System.out;
		srv = TravelServer.start(8000);
		RuntimeEnvironment.getApplication().getSharedPreferences(IConstant.SHAREDPREFERENCES_GLOBAL_APP, Context.MODE_PRIVATE)
				.edit().putBoolean(IConstant.GUID_PAGE_DISPLAYED, true).commit();
	}

	@After
	public void tearDown() {
		srv.stop();
	}

	void fix(double lat, double lon, float speed, float bearing) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setSpeed(speed);
		l.setBearing(bearing);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(l);
	}

	@Test
	public void record() {
		host.launch();
		for (int i = 0; i < 40 && !(host.top() instanceof MainFrameActivity); i++)
			host.run(250);
		Activity main = host.top();
		System.out.println("TOP " + main);
		main.findViewById(R.id.rlTab3).performClick();
		host.run(500);
		fix(39.9087, 116.3975, 1, 90);
		host.run(500);
		View pan = main.findViewById(R.id.flMidMakeStartPan);
		System.out.println("PAN " + pan.getVisibility());
		main.findViewById(R.id.ibStart).performClick();
		host.run(2500);
		fix(39.9088, 116.3975, 1, 90);
		host.run(3000);
		for (int i = 0; i < 30; i++) { host.run(300); Host.sleep(200); }
		fix(39.9089, 116.3975, 1, 90);
		for (int i = 0; i < 30; i++) { host.run(300); Host.sleep(200); }
		System.out.println("DONE");
	}
}
