package com.cn.dorlavex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cn.dorlavex.ui.FirstStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.TravelServer;

/**
 * Starts the app in its host, Robolectric, beside the server stand-in: the launcher activity, then
 * every activity the app starts, with the main looper and the clock running. The app's log goes to
 * standard output, and each screen shown is written to target/screens/ as a PNG. It starts the app
 * twice: the first start shows the splash, the guide pages (paged through and left by their button,
 * as a person would) and the main screen; the second goes from the splash to the main screen.
 * Run: mvn -B -ntp test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	private final File dir = new File("target/screens");
	private int shots;

	@Test
	public void start() throws IOException {
		ShadowLog.stream = System.out;
		dir.mkdirs();
		TravelServer server = TravelServer.start(8000);
		try {
			for (int start = 1; start <= 2; start++) {
				Host host = new Host();
				int seen = 0;
				host.launch();
				for (int t = 0; t < 12000; t += 250) {
					host.run(250);
					if (host.shown.size() > seen) {
						seen = host.shown.size();
						host.run(1500);
						shoot(host.top(), "start" + start);
						if (host.top() instanceof FirstStartActivity)
							guide(host);
					}
				}
				shoot(host.top(), "start" + start);
			}
		} finally {
			server.stop();
		}
	}

	/** Pages through the guide and taps its button, as a person would. */
	private void guide(Host host) throws IOException {
		Activity a = host.top();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		for (int i = 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			host.run(500);
			shoot(a, "guide");
		}
		a.findViewById(R.id.btn_goToMain).performClick();
	}

	private void shoot(Activity a, String name) throws IOException {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File f = new File(dir, String.format("%02d-%s-%s.png", ++shots, name, a.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + f);
	}
}
