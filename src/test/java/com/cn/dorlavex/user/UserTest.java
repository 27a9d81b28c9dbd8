/*
 * Drives the account screens end to end, each test launching the app through Host and reaching the
 * My tab with myTab. It covers logon, automatic logon, registration, password reset, logoff,
 * server-ended sessions and personal info against a TravelServer started for each test. Fixtures
 * calls the same server directly, both to prepare accounts and to check what it holds afterwards.
 * Because setUp marks the guide as seen, a launch goes from the splash straight to the main frame.
 * The server's session timeout is set through a JVM-wide system property, and tearDown clears it.
 */
package com.cn.dorlavex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.dorlavex.Fixtures;
import com.cn.dorlavex.Host;
import com.cn.dorlavex.R;
import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.bean.LogonInfo;
import com.cn.dorlavex.data.third.db.DatabaseHelper;
import com.cn.dorlavex.data.third.db.data.travel.User;
import com.cn.dorlavex.data.third.db.data.travel.UserMsgNum;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.service.MessageService;
import com.cn.dorlavex.ui.FlashActivity;
import com.cn.dorlavex.ui.MainFrameActivity;
import com.cn.dorlavex.ui.seed.my.PersonalInfoActivity;
import com.cn.dorlavex.ui.seed.my.PhotoEditActivity;
import com.cn.dorlavex.ui.seed.my.SettingActivity;
import com.cn.dorlavex.ui.seed.start.TakePictureActivity;
import com.cn.dorlavex.ui.user.logon.LogonActivity;
import com.cn.dorlavex.ui.user.logon.LogonOtherActivity;
import com.cn.dorlavex.ui.user.logon.RegistActivity;
import com.cn.dorlavex.ui.user.logon.RegistSecondStepActivity;
import com.google.gson.JsonObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.List;

import server.TravelServer;

/** Issue 9: log on and off, automatic logon, register and reset a password, personal info. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
	/**
	 * These are the credentials every test registers or logs on with.
	 */
	static final String PHONE = "13812345678", PASSWORD = "secret1";
	private TravelServer srv;
	/**
	 * JUnit builds a new instance for each test method, so every test gets a fresh Host.
	 */
	private final Host host = new Host();

	@Before
	public void setUp() throws IOException {
		srv = TravelServer.start(8000);
		// The guide was seen on an earlier start.
		RuntimeEnvironment.getApplication().getSharedPreferences(IConstant.SHAREDPREFERENCES_GLOBAL_APP, 0).edit()
				.putBoolean(IConstant.GUID_PAGE_DISPLAYED, true).commit();
	}

	@After
	public void tearDown() {
		// The property is JVM-wide, so it is cleared even after a failed test, or a 1 or 2 timeout
		// would carry into later tests.
		System.clearProperty("server.sessionTimeOut");
		srv.stop();
	}

	/** Job 1: the My tab asks to log on; an empty password and a wrong one are refused; then the user is on. */
	@Test
	public void logonFromMyTab() {
		// The profile is set on the server before the app logs on, so the nickname "Walker" shown
		// later can only come from the server.
		String session = Fixtures.user(srv, PHONE, PASSWORD).getSessionId();
		Fixtures.get(Fixtures.para("method", "lp.user.update", "sessionId", session, "nickname", "Walker", "email", "w@x.cn",
				"declaration", "hi"));
		MainFrameActivity main = myTab();
		assertEquals(main.getString(R.string.not_logon), text(main, R.id.tvNickname));
		main.findViewById(R.id.llUserInfo).performClick();
		assertEquals(main.getString(R.string.please_logon), ShadowToast.getTextOfLatestToast());
		Activity logon = host.run(300);
		assertTrue(logon instanceof LogonActivity);

		// An empty password is refused by the app itself with the input_password toast.
		logon(logon, PHONE, "");
		assertEquals(logon.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
		logon(logon, PHONE, "wrong");
		// This message is compared as a literal, not a resource, since it is the text the server
		// sends back.
		assertEquals("wrong phone number or password", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof LogonActivity);

		logon(logon, PHONE, PASSWORD);
		assertTrue(host.top() == main);
		assertEquals("Walker", text(main, R.id.tvNickname));
		// Logging on starts MessageService.
		assertNotNull(host.service(MessageService.class));
	}

	/** Job 2: the next start logs the last user on again, and the splash still leaves at 3 s. */
	@Test
	public void automaticLogonAtStart() {
		Fixtures.register(srv, PHONE, PASSWORD);
		MainFrameActivity main = myTab();
		main.findViewById(R.id.llUserInfo).performClick();
		logon(host.run(300), PHONE, PASSWORD);
		// The first session id is kept so that the restart can be shown to fetch a new one.
		String first = App.instance().getLogonInfo().getSessionId();
		main.onBackPressed();
		main.onBackPressed();
		// The two Back presses close the main frame, and null from run means no activity is left.
		assertNull(host.run(300));
		// The system ends the app's process: what it held in memory is gone.
		App.instance().setLogonInfo(new LogonInfo());
		App.instance().setCurUserId(-1);
		App.instance().setMsgNum(new UserMsgNum());

		assertTrue(host.launch() instanceof FlashActivity);
		// 2800 ms still on the splash, then 400 ms more to the main frame: with the logon running,
		// the splash still leaves between 2.8 and 3.2 s.
		assertTrue(host.run(2800) instanceof FlashActivity);
		main = (MainFrameActivity) host.run(400);
		String second = App.instance().getLogonInfo().getSessionId();
		assertNotNull(second);
		// A different id shows the app sent a fresh logon request and did not reuse the old
		// session.
		assertNotEquals(first, second);
		assertNotNull(host.service(MessageService.class));
		main.findViewById(R.id.rlTab4).performClick();
		host.run(100);
		// No nickname was ever set on the server, so the phone number is what the tab shows.
		assertEquals(PHONE, text(main, R.id.tvNickname));
	}

	/** Job 3: register with the code read from the incoming SMS, then log on with the new password. */
	@Test
	public void registerWithSmsCode() {
		// The SMS provider is registered before the app starts, so the registration screen can
		// read the inbox.
		Host.Rows sms = Robolectric.setupContentProvider(Host.Rows.class, "sms");
		MainFrameActivity main = myTab();
		main.findViewById(R.id.llUserInfo).performClick();
		Activity logon = host.run(300);
		logon.findViewById(R.id.btnRegist).performClick();
		Activity regist = host.run(300);
		assertTrue(regist instanceof RegistActivity);

		((EditText) regist.findViewById(R.id.etPhoneNumber)).setText(PHONE);
		regist.findViewById(R.id.btnGetValidateCode).performClick();
		host.run(1500);
		TextView getCode = (TextView) regist.findViewById(R.id.btnGetValidateCode);
		assertFalse(getCode.isEnabled());
		// After 1.5 s the button is disabled and its countdown reads between 80 and 89 seconds.
		assertTrue(getCode.getText().toString().matches("8\\d秒后可重新发送"));
		// The SMS gateway's message arrives in the phone's inbox.
		ContentValues row = new ContentValues();
		// signCode returns the code the server issued for this phone; the inserted row is the
		// gateway's SMS in the inbox.
		row.put("body", "Your sign code is " + srv.signCode(PHONE) + ", valid for 10 minutes.");
		sms.insert(Uri.parse("content://sms/inbox"), row);
		host.run(100);
		// The app copies the code from the new inbox row into the field within 100 ms.
		assertEquals(srv.signCode(PHONE), text(regist, R.id.etValidateCode));

		regist.findViewById(R.id.ivRightBtn).performClick();
		Activity second = host.run(1000);
		assertTrue(second instanceof RegistSecondStepActivity);
		setPassword(second, PASSWORD);
		assertEquals(second.getString(R.string.regist_success), ShadowToast.getTextOfLatestToast());
		// A successful registration returns to the logon screen it started from.
		assertTrue(host.top() == logon);

		logon(logon, PHONE, PASSWORD);
		assertEquals(PHONE, text(main, R.id.tvNickname));
	}

	/** Job 3: a forgotten password is reset with the code typed in; the server takes the new one. */
	@Test
	public void resetForgottenPassword() {
		Fixtures.register(srv, PHONE, PASSWORD);
		MainFrameActivity main = myTab();
		main.findViewById(R.id.llUserInfo).performClick();
		host.run(300).findViewById(R.id.btnFindPassword).performClick();
		Activity regist = host.run(300);
		// The find-password screen is recognised by its title.
		assertEquals(regist.getString(R.string.find_password), text(regist, R.id.tvTitle));
		((EditText) regist.findViewById(R.id.etPhoneNumber)).setText(PHONE);
		regist.findViewById(R.id.btnGetValidateCode).performClick();
		host.run(1000);
		((EditText) regist.findViewById(R.id.etValidateCode)).setText(srv.signCode(PHONE));
		regist.findViewById(R.id.ivRightBtn).performClick();

		setPassword(host.run(1000), "newpass");
		assertEquals(regist.getString(R.string.find_password_success), ShadowToast.getTextOfLatestToast());
		// Fixtures.logon throws IllegalStateException when the server refuses, so the old password
		// no longer works.
		assertThrows(IllegalStateException.class, () -> Fixtures.logon(PHONE, PASSWORD));
		assertNotNull(Fixtures.logon(PHONE, "newpass").getSessionId());
	}

	/** Job 4: Settings' exit button logs off here and on the server; the My tab shows no user. */
	@Test
	public void logOffInSettings() {
		Fixtures.register(srv, PHONE, PASSWORD);
		MainFrameActivity main = myTab();
		main.findViewById(R.id.llUserInfo).performClick();
		logon(host.run(300), PHONE, PASSWORD);
		String session = App.instance().getLogonInfo().getSessionId();
		main.findViewById(R.id.tvSetting).performClick();
		Activity setting = host.run(300);
		assertTrue(setting instanceof SettingActivity);
		// The button reads exit_current_user while a user is logged on, and not_logon after
		// logging off.
		assertEquals(setting.getString(R.string.exit_current_user), text(setting, R.id.btnExitApp));

		setting.findViewById(R.id.btnExitApp).performClick();
		host.run(100);
		// Exit in the confirmation popup carries out the logoff.
		popup().getContentView().findViewById(R.id.tvExit).performClick();
		host.run(500);
		assertEquals(setting.getString(R.string.not_logon), text(setting, R.id.btnExitApp));
		assertNull(host.service(MessageService.class));
		// The server no longer accepts the old session.
		assertThrows(IllegalStateException.class, () -> Fixtures.get(Fixtures.para("method", "lp.user.get", "sessionId", session)));
		host.back();
		assertTrue(host.top() == main);
		assertEquals(main.getString(R.string.not_logon), text(main, R.id.tvNickname));
	}

	/**
	 * Job 4: the server ends the logon, found by the message service's poll: first it expires (21),
	 * then, logged on again, the user logs on from another phone (111); the notice leads to logging on.
	 */
	@Test
	public void serverEndsLogon() {
		// The server reads this property; with 1, the 1.5 s sleep below outlasts the session.
		System.setProperty("server.sessionTimeOut", "1");
		Fixtures.register(srv, PHONE, PASSWORD);
		MainFrameActivity main = myTab();
		main.findViewById(R.id.llUserInfo).performClick();
		logon(host.run(300), PHONE, PASSWORD);
		// The phone sleeps longer than the session lasts.
		Host.sleep(1500);
		// The message service's poll finds the ended session and opens the notice.
		Activity notice = host.run(500);
		assertTrue(notice instanceof LogonOtherActivity);
		assertEquals(notice.getString(R.string.logon_out_time), text(notice, R.id.tvTipInfo));
		// Behind the notice, the main frame already shows no user.
		assertEquals(main.getString(R.string.not_logon), text(main, R.id.tvNickname));
		notice.findViewById(R.id.tvExit).performClick();
		assertTrue(host.run(300) == main);

		// With 2, the session outlives the 1.8 s sleep, so the notice can only come from the
		// second logon below and not from expiry.
		System.setProperty("server.sessionTimeOut", "2");
		main.findViewById(R.id.llUserInfo).performClick();
		logon(host.run(300), PHONE, PASSWORD);
		// A second logon of the same account outside the app ends the app's session on the server.
		Fixtures.logon(PHONE, PASSWORD);
		Host.sleep(1800);
		notice = host.run(500);
		assertEquals(notice.getString(R.string.logon_other), text(notice, R.id.tvTipInfo));
		// The property is cleared before logging on again, so the new session takes the server's
		// default timeout.
		System.clearProperty("server.sessionTimeOut");
		// Cancel leads on to the logon screen, where Exit above returned to the main frame.
		notice.findViewById(R.id.tvCancel).performClick();
		Activity logon = host.run(300);
		assertTrue(logon instanceof LogonActivity);
		logon(logon, PHONE, PASSWORD);
		assertTrue(host.top() == main);
		assertEquals(PHONE, text(main, R.id.tvNickname));
	}

	/** Job 5: nickname, email, declaration and a picked, cropped avatar saved to the server and shown. */
	@Test
	public void editPersonalInfo() throws IOException {
		// The picture is written and listed in the media provider, so the picker grid has
		// something to show.
		File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/me.png");
		picture.getParentFile().mkdirs();
		Files.write(picture.toPath(), Fixtures.PNG);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, picture.getPath());
		Robolectric.setupContentProvider(Host.Rows.class, "media").insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		Fixtures.register(srv, PHONE, PASSWORD);
		MainFrameActivity main = myTab();
		main.findViewById(R.id.llUserInfo).performClick();
		logon(host.run(300), PHONE, PASSWORD);
		main.findViewById(R.id.llUserInfo).performClick();
		Activity info = host.run(300);
		assertTrue(info instanceof PersonalInfoActivity);

		((EditText) info.findViewById(R.id.etNick)).setText("Walker");
		((EditText) info.findViewById(R.id.etEmail)).setText("w@x.cn");
		((EditText) info.findViewById(R.id.etPersonalSignName)).setText("On the road");
		info.findViewById(R.id.llReselectHeadIcon).performClick();
		Activity pick = host.run(500);
		assertTrue(pick instanceof TakePictureActivity);
		((GridView) pick.findViewById(R.id.gridView)).getChildAt(1).findViewById(R.id.cbSelected).performClick();
		pick.findViewById(R.id.ivRightBtn).performClick();
		Activity edit = host.run(300);
		assertTrue(edit instanceof PhotoEditActivity);
		// The crop is accepted as it is.
		edit.findViewById(R.id.ivRightBtn).performClick();
		assertTrue(host.run(300) == info);

		info.findViewById(R.id.ivRightBtn).performClick();
		// 1500 ms gives the upload and the profile save time to finish before the main frame is
		// back on top.
		assertTrue(host.run(1500) == main);
		JsonObject user = Fixtures.get(Fixtures.para("method", "lp.user.get", "sessionId", App.instance().getLogonInfo().getSessionId()));
		assertEquals("Walker", user.get("nickname").getAsString());
		assertEquals("w@x.cn", user.get("email").getAsString());
		assertEquals("On the road", user.get("declaration").getAsString());
		String photo = user.get("photoUrl").getAsString();
		// After the upload, the server gives the avatar an http URL.
		assertTrue(photo.startsWith("http://"));
		assertEquals("Walker", text(main, R.id.tvNickname));
		List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(photo, ImageLoader.getInstance().getMemoryCache());
		// The head view shows the very bitmap the image loader cached for that URL, so the avatar
		// was loaded from the server and not from the local file.
		assertTrue(loaded.contains(bitmap(main.findViewById(R.id.ivHead))));

		main.findViewById(R.id.llUserInfo).performClick();
		// Tapping the head in personal info opens a popup whose photo view must show the same
		// cached bitmap.
		host.run(1000).findViewById(R.id.ivHeadInfo).performClick();
		host.run(1000);
		loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(photo, ImageLoader.getInstance().getMemoryCache());
		assertTrue(loaded.contains(bitmap(popup().getContentView().findViewById(R.id.photoView))));
	}

	/** Job 5: a stored user with no email and no declaration opens personal info, and leaves it by Back and by Cancel. */
	@Test
	public void personalInfoOfUserWithoutEmail() throws SQLException {
		Fixtures.register(srv, PHONE, PASSWORD);
		MainFrameActivity main = myTab();
		main.findViewById(R.id.llUserInfo).performClick();
		logon(host.run(300), PHONE, PASSWORD);
		// The stored User row is edited directly to clear email and declaration.
		Dao<User, Integer> users = OpenHelperManager.getHelper(main, DatabaseHelper.class).getUserDao();
		User me = users.queryForId(App.instance().getCurUserId());
		me.setEmail(null);
		me.setDeclaration(null);
		users.update(me);

		main.findViewById(R.id.llUserInfo).performClick();
		Activity info = host.run(300);
		assertTrue(info instanceof PersonalInfoActivity);
		// Both Back and the left button must leave personal info for the main frame.
		host.back();
		assertTrue(host.top() == main);
		main.findViewById(R.id.llUserInfo).performClick();
		host.run(300).findViewById(R.id.ivLeftBtn).performClick();
		assertTrue(host.run(300) == main);
	}

	/**
	 * This returns null when the view holds no BitmapDrawable, so the contains checks above then
	 * fail.
	 */
	private static Bitmap bitmap(View image) {
		Drawable d = ((ImageView) image).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** The app from its start to the My tab. */
	private MainFrameActivity myTab() {
		host.launch();
		// 3100 ms takes the app past the 3 s splash to the main frame.
		MainFrameActivity main = (MainFrameActivity) host.run(3100);
		main.findViewById(R.id.rlTab4).performClick();
		host.run(100);
		return main;
	}

	private void logon(Activity logon, String phone, String password) {
		((EditText) logon.findViewById(R.id.etPhone)).setText(phone);
		((EditText) logon.findViewById(R.id.etPassword)).setText(password);
		logon.findViewById(R.id.btnLogon).performClick();
		// 1500 ms covers the logon round trip to the server and whatever screen change follows it.
		host.run(1500);
	}

	private void setPassword(Activity second, String password) {
		((EditText) second.findViewById(R.id.etPassword)).setText(password);
		((EditText) second.findViewById(R.id.etConfirmPassword)).setText(password);
		second.findViewById(R.id.ivRightBtn).performClick();
		// 1000 ms covers the server call and the toast that follows it.
		host.run(1000);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static PopupWindow popup() {
		// This is the popup shown last anywhere in the app, such as a confirmation or the photo
		// view.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
