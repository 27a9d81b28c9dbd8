package com.cn.dorlavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.cn.dorlavex.help.handler.GlobalHandlerManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, as Android would do it for the app under Robolectric: starts the activities and
 * services the app asks for, keeps the activity stack with its lifecycle, hands results back, and
 * runs the main looper and the clock while the app's network threads work in real time.
 */
public class Host {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requests = new ArrayList<>();
	private final List<ServiceController<? extends Service>> services = new ArrayList<>();
	public final List<Activity> shown = new ArrayList<>();

	/**
	 * ORMLite keeps its database helper in a static, and GlobalHandlerManager the handlers of screens
	 * (first one per key wins), which outlive Robolectric's app between tests; a new host starts from
	 * the new app's database and no handlers, as a new process would.
	 */
	public Host() {
		OpenHelperManager.setHelper(null);
		GlobalHandlerManager.getInstance().release();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Starts the app from its launcher entry, as the home screen does. */
	public Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent, int requestCode) {
		if (toTop(intent))
			return top();
		ActivityController<? extends Activity> under = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (under != null && !under.get().isFinishing())
			under.pause();
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			stack.add(c);
			requests.add(requestCode);
			shown.add(c.get());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (under != null && !under.get().isFinishing())
			under.stop();
		return top();
	}

	/** CLEAR_TOP|SINGLE_TOP to an activity in the stack: those above it go, and it gets the intent in onNewIntent. */
	private boolean toTop(Intent intent) {
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		for (int i = stack.size() - 1; i >= 0 && (intent.getFlags() & flags) == flags; i--) {
			if (!stack.get(i).get().getClass().getName().equals(intent.getComponent().getClassName()))
				continue;
			for (int last = stack.size() - 1, top = last; top > i; top--) {
				requests.remove(top);
				ActivityController<? extends Activity> c = stack.remove(top);
				(top == last ? c.pause().stop() : c).destroy();
			}
			stack.get(i).newIntent(intent).restart().start().resume();
			return true;
		}
		return false;
	}

	/** The running instance of a service the app started, or null. */
	public Service service(Class<? extends Service> cls) {
		for (ServiceController<? extends Service> s : services)
			if (s.get().getClass() == cls)
				return s.get();
		return null;
	}

	/** Runs the app for the given time of its clock, following what it starts and finishes. */
	public Activity run(long millis) {
		for (long t = 0; t <= millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (!follow())
				sleep(5);
		}
		return top();
	}

	/** One step of the host: returns true when something was started or finished. */
	private boolean follow() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent service = app.getNextStartedService();
		if (service != null) {
			startService(service);
			return true;
		}
		Intent stopped = app.getNextStoppedService();
		if (stopped != null) {
			for (ServiceController<? extends Service> s : new ArrayList<>(services))
				if (s.get().getClass().getName().equals(stopped.getComponent().getClassName())) {
					s.destroy();
					services.remove(s);
				}
			return true;
		}
		ShadowActivity.IntentForResult next = shown.isEmpty() ? null : shadowOf(shown.get(0)).getNextStartedActivityForResult();
		if (next != null && next.intent.getComponent() != null) {
			start(next.intent, next.requestCode);
			return true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				finish(i);
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			for (ServiceController<? extends Service> s : services)
				if (s.get().getClass() == cls) {
					s.withIntent(intent).startCommand(0, 1);
					return;
				}
			services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void finish(int i) {
		ActivityController<? extends Activity> c = stack.remove(i);
		int requestCode = requests.remove(i);
		boolean wasTop = i == stack.size();
		if (wasTop)
			c.pause();
		if (requestCode >= 0 && i > 0) {
			ShadowActivity child = shadowOf(c.get());
			shadowOf(stack.get(i - 1).get()).callOnActivityResult(requestCode, child.getResultCode(), child.getResultIntent());
		}
		if (wasTop && !stack.isEmpty())
			stack.get(stack.size() - 1).restart().start().resume();
		c.stop().destroy();
	}

	/** Lets the app bind cls (BIND_AUTO_CREATE): creates it, as started services share it, and hands its binder to bindService. */
	public void bindable(Class<? extends Service> cls) {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<? extends Service> s = Robolectric.buildService(cls).create();
		services.add(s);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), s.get().onBind(new Intent(app, cls)));
	}

	/** Presses back on the top activity. */
	public void back() {
		top().onBackPressed();
		run(300);
	}

	/** The app goes to the background and its process is killed: each activity saves its state, then all go; launch() is the next start. */
	public void kill() {
		for (int top = stack.size() - 1, i = top; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.remove(i);
			requests.remove(i);
			(i == top ? c.pause().saveInstanceState(new Bundle()).stop() : c.saveInstanceState(new Bundle())).destroy();
		}
		for (ServiceController<? extends Service> s : services)
			s.destroy();
		services.clear();
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The host's store of SMS or pictures (its MediaStore): rows in memory, newest first; an insert tells the observers. */
	public static class Rows extends ContentProvider {
		private final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			String id = uri.getLastPathSegment();
			for (int i = rows.size() - 1; i >= 0; i--) {
				if (id.matches("\\d+") && Integer.parseInt(id) != i + 1)
					continue;
				Object[] values = new Object[projection.length];
				for (int k = 0; k < projection.length; k++)
					values[k] = rows.get(i).get(projection[k]);
				c.addRow(values);
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// A picture inserted without a file (the camera's) is given one in Pictures/, named by its title.
			if (values.containsKey(MediaStore.Images.Media.TITLE) && !values.containsKey(MediaStore.Images.Media.DATA))
				values.put(MediaStore.Images.Media.DATA, new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), values.getAsString(MediaStore.Images.Media.TITLE) + ".jpg").getPath());
			rows.add(values);
			Uri row = Uri.withAppendedPath(uri, String.valueOf(rows.size()));
			getContext().getContentResolver().notifyChange(row, null);
			return row;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
