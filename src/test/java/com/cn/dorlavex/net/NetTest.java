/*
 * Exercises the app's network layer against a local TravelServer that is started on port 8000
 * before each test and stopped after it. Some tests call single pieces directly: ProxyHelp's
 * signed URL and POST body, MyConver, and the in-packets' httpResponse, which parses a reply into
 * an OutPacket. Other tests go end to end through HttpEngineManager or StrategyLineNetManager,
 * whose HTTP work runs on real threads. Those tests record results in arrays, lists or the
 * OutPacket status, then call await, which keeps draining the Robolectric main looper so that
 * callbacks and Handler messages posted there are delivered.
 */
package com.cn.dorlavex.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cn.dorlavex.Fixtures;
import com.cn.dorlavex.Host;
import com.cn.dorlavex.data.bean.LogonInfo;
import com.cn.dorlavex.data.err.ErrorResult;
import com.cn.dorlavex.data.manager.strategyline.StrategyLineSummary;
import com.cn.dorlavex.data.third.db.data.travel.Place;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.md5.Md5;
import com.cn.dorlavex.net.packet.in.InFeedBackpacket;
import com.cn.dorlavex.net.packet.in.InHadCollectPacket;
import com.cn.dorlavex.net.packet.in.InHadPraisedPacket;
import com.cn.dorlavex.net.packet.in.InLogonPacket;
import com.cn.dorlavex.net.packet.in.inGetMsgNumPacket;
import com.cn.dorlavex.net.packet.out.OutFeedBackPacket;
import com.cn.dorlavex.net.packet.out.OutGetMsgNumPacket;
import com.cn.dorlavex.net.packet.out.OutHadCollectPacket;
import com.cn.dorlavex.net.packet.out.OutHadPraisedPacket;
import com.cn.dorlavex.net.packet.out.OutLogonPacket;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ProxyHelp;
import com.cn.dorlavex.net.proxy.StrategyLineNetManager;
import com.cn.dorlavex.net.retrofit.MyConver;
import com.cn.dorlavex.net.task.HttpEngineManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import retrofit.mime.TypedString;
import server.TravelServer;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
	/**
	 * Assigned anew in setUp and stopped in tearDown, so each test gets its own server on the
	 * fixed port 8000.
	 */
	private TravelServer server;
	/**
	 * Robolectric's application; it is the Context passed to the managers and engines, and its
	 * shadow records the broadcast intents.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = TravelServer.start(8000);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the main looper until done holds, while the app's HTTP threads work in real time. */
	private static void await(BooleanSupplier done) {
		// Polls every 10 ms for up to 20 s. Robolectric's main looper runs queued tasks only when
		// it is idled, so without idle() the results that the HTTP threads post to the main thread
		// would never be delivered and the condition would never turn true.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; Host.sleep(10))
			shadowOf(Looper.getMainLooper()).idle();
		// Checked once more after the loop, so a condition that turned true on the final pass
		// still passes and a timeout fails here with a clear message.
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Sorted parameters, values URL-encoded in the GET and in the POST body, signed with SHA-1 of the secret-wrapped raw pairs. */
	@Test
	public void proxyHelpSignsSortedParameters() {
		// The expected signature holds only for exactly these parameters and the defaults that get
		// added; changing any of them changes it.
		String sign = "&sign=3769626ca04df9dbf332ac044d05e7b927e9c44f";
		// Fixtures.para builds the map from alternating keys and values; the content mixes a
		// non-ASCII character, a space and & to test encoding.
		HashMap<String, String> para = Fixtures.para("method", "lp.interaction.comment", "sessionId", "S1", "content", "好 a&b");
		// The appKey, format, locale and v pairs are added and all keys are sorted alphabetically.
		// The space becomes + and & becomes %26, so the content value cannot split into a new
		// parameter.
		assertEquals("http://dev-server.example:8000/travel.server/router?appKey=YOUR_APP_KEY&content=%E5%A5%BD+a%26b"
				+ "&format=json&locale=zh_CN&method=lp.interaction.comment&sessionId=S1&v=1.0" + sign, ProxyHelp.getUrl(para));
		// The body is the same sorted, encoded query string as the URL's, without host and path,
		// and it ends in the same sign.
		assertEquals("appKey=YOUR_APP_KEY&content=%E5%A5%BD+a%26b&format=json&locale=zh_CN&method=lp.interaction.comment&sessionId=S1&v=1.0"
				+ sign, ProxyHelp.getPostBody(para));
	}

	/** Feedback goes as a form POST; a text with &, =, + and % reaches the server as typed. */
	@Test
	public void feedbackKeepsItsText() {
		String sessionId = Fixtures.user(server, "13800000005", "pw").getSessionId();
		// Each of &, =, + and % would be misread by a form decoder if it were left unencoded.
		String text = "好 a&b=1+1 100%";
		// A one-element array, because the anonymous callback can capture only effectively final
		// locals but still has to set the flag.
		boolean[] done = new boolean[1];
		new StrategyLineNetManager(app).uploadFeedback(sessionId, text, new StrategyLineNetManager.IFeedbackCallback() {
			public void doSuccess() {
				done[0] = true;
			}
		});
		await(() -> done[0]);
		// The server recorded exactly one feedback, and it equals the typed text.
		assertEquals(List.of(text), server.feedbacks);
	}

	/** MyConver hands on a reply's body as text. */
	@Test
	public void myConverReadsBody() throws Exception {
		// fromBody hands back the body text unchanged instead of parsing the JSON.
		assertEquals("{\"jid\":3}", new MyConver().fromBody(new TypedString("{\"jid\":3}"), String.class));
	}

	/** A reply becomes the packet's result with status 200, an error reply an ErrorResult; 21 (session expired) and 111 (logged on elsewhere) also broadcast a logout. */
	@Test
	public void packetTurnsRepliesIntoResultOrErrorResult() {
		// One OutLogonPacket is reused for every reply below; each httpResponse call overwrites
		// its status and result object.
		OutLogonPacket out = new OutLogonPacket();
		InLogonPacket in = new InLogonPacket("13800000000", "x");
		in.httpResponse("{\"sessionId\":\"abc\",\"userId\":\"7\",\"sessionTimeOut\":1800}", out);
		LogonInfo info = (LogonInfo) out.getResultOb();
		assertEquals(200, out.getStatus());
		assertEquals("abc", info.getSessionId());
		assertEquals(1800, info.getSessionTimeOut());

		// A reply with errorToken is treated as an error: the numeric code 40 comes back as the
		// string "40", and the status becomes ERROR_STATUS.
		in.httpResponse("{\"errorToken\":\"t\",\"code\":40,\"message\":\"wrong password\"}", out);
		ErrorResult err = (ErrorResult) out.getResultOb();
		assertEquals(IConstant.ERROR_STATUS, out.getStatus());
		assertEquals("40", err.getCode());
		assertEquals("wrong password", err.getMessage());
		// An ordinary error code broadcasts nothing.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

		in.httpResponse("{\"errorToken\":\"t\",\"code\":21,\"message\":\"session expired\"}", out);
		assertEquals("21", ((ErrorResult) out.getResultOb()).getCode());
		in.httpResponse("{\"errorToken\":\"t\",\"code\":111,\"message\":\"logged on elsewhere\"}", out);
		// Codes 21 and 111 each broadcast once, in call order: the session-timeout action first,
		// then the logged-on-elsewhere action.
		List<String> actions = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			actions.add(i.getAction());
		assertEquals(List.of(IConstant.COM_CN_MESSAGE_LOGON_OUT_TIME, IConstant.COM_CN_MESSAGE_LOGON_OTHER), actions);
	}

	/** The had-praised, had-collected and message-count packets report a parsed reply as success. */
	@Test
	public void packetsReportParsedReplyAsSuccess() {
		OutPacket out = new OutHadPraisedPacket();
		// httpResponse returns true for a parsed reply even when the boolean it carries is false;
		// the result object holds that boolean.
		assertTrue(new InHadPraisedPacket("S1", "3").httpResponse("{\"result\":true}", out));
		assertEquals(Boolean.TRUE, out.getResultOb());
		out = new OutHadCollectPacket();
		assertTrue(new InHadCollectPacket("S1", "3").httpResponse("{\"result\":false}", out));
		assertEquals(Boolean.FALSE, out.getResultOb());
		out = new OutGetMsgNumPacket();
		// Only the status is checked here; the counts in the reply just have to parse.
		assertTrue(new inGetMsgNumPacket("S1", "journey").httpResponse("{\"total\":3,\"commentNum\":1,\"praiseNum\":2,\"favoritesNum\":0}", out));
		assertEquals(200, out.getStatus());
	}

	/** Logs on through HttpEngineManager and the logon packets: the session works; a wrong password comes back as ErrorResult. */
	@Test
	public void logonThroughHttpEngine() throws Exception {
		// The account is created directly on the server before the app logs on.
		Fixtures.register(server, "13800000001", "secret");
		// Both logons start before the wait, so the two engines run at the same time; a status of
		// 0 means no reply has been handled yet.
		OutPacket good = logon("13800000001", "secret"), wrong = logon("13800000001", "guess");
		await(() -> good.getStatus() != 0 && wrong.getStatus() != 0);

		assertEquals(200, good.getStatus());
		String sessionId = ((LogonInfo) good.getResultOb()).getSessionId();
		// A direct call made with the new sessionId checks that the server accepts the session.
		Fixtures.get(Fixtures.para("method", "lp.user.get", "sessionId", sessionId));
		assertEquals(IConstant.ERROR_STATUS, wrong.getStatus());
		assertEquals("wrong phone number or password", ((ErrorResult) wrong.getResultOb()).getMessage());
	}

	/** The feedback packet goes to the router through HttpEngine and comes back with status 200. */
	@Test
	public void feedbackPacketReachesServer() {
		OutFeedBackPacket out = new OutFeedBackPacket();
		// The feedback text goes on the out-packet, and the session id "S1" goes on the in-packet.
		out.setSendData("nice");
		HttpEngineManager.createHttpEngine(out, new InFeedBackpacket("S1"), app);
		await(() -> out.getStatus() != 0);
		assertEquals(200, out.getStatus());
	}

	/**
	 * Starts an asynchronous logon and returns the out-packet at once, so callers must await its
	 * status. The password is hashed with Md5.getMD5 before it goes into the packet.
	 */
	private OutPacket logon(String phone, String password) throws Exception {
		OutLogonPacket out = new OutLogonPacket();
		HttpEngineManager.createHttpEngine(out, new InLogonPacket(phone, Md5.getMD5(password)), app);
		return out;
	}

	/** Downloads a published journey as its detail screen does: the counts and route, then its places in time order. */
	@Test
	public void downloadsJourneyWithTracepoints() {
		// The owner publishes a two-place journey, and a second user then praises, collects and
		// comments once each, so every count in the summary is 1.
		String owner = Fixtures.user(server, "13800000002", "pw").getSessionId();
		int jid = Fixtures.publishJourney(owner, "Lake walk", 2);
		String other = Fixtures.user(server, "13800000003", "pw").getSessionId();
		Fixtures.praise(other, jid);
		Fixtures.collect(other, jid);
		Fixtures.comment(other, jid, "nice");

		List<Message> got = new ArrayList<>();
		StrategyLineNetManager manager = new StrategyLineNetManager(app);
		manager.setHandler(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Message.obtain makes a copy, because the looper recycles the original message
				// once handleMessage returns.
				got.add(Message.obtain(msg));
			}
		});
		// true means the download was started; its results arrive later as messages on the
		// handler.
		assertTrue(manager.downStrategyLineDetail(jid));
		// Waits until the latest message is what 6021, which carries the place list; the summary
		// comes first, as what 6027.
		await(() -> !got.isEmpty() && got.get(got.size() - 1).what == 6021);

		StrategyLineSummary summary = (StrategyLineSummary) got.get(0).obj;
		assertEquals(6027, got.get(0).what);
		assertEquals(1, summary.getPraiseCount());
		assertEquals(1, summary.getCollectCount());
		assertEquals(1, summary.getCommentCount());
		assertTrue(summary.getCoordinateFile().endsWith(".txt"));
		@SuppressWarnings("unchecked")
		List<Place> places = (List<Place>) got.get(got.size() - 1).obj;
		assertEquals(2, places.size());
		assertEquals("Place 1", places.get(0).getTitle());
		assertEquals("Text of place 2", places.get(1).getTxtInfo());
		// The coordinates and texts are checked against the two places that
		// Fixtures.publishJourney created, in time order.
		assertEquals(39.9, places.get(0).getPt().getLat(), 1e-9);
		assertEquals(116.41, places.get(1).getPt().getLon(), 1e-9);
		assertTrue(places.get(0).getAudio().endsWith(".mp3"));
		assertEquals(1, places.get(1).getPhotos().length);
	}

	/** A second journey downloaded by the same manager (as a refreshed detail screen does) lists only its own places. */
	@Test
	public void secondJourneyListsOnlyItsPlaces() {
		String owner = Fixtures.user(server, "13800000006", "pw").getSessionId();
		// The first journey has two places and the second has one, so a leftover list would show
		// up as three.
		int first = Fixtures.publishJourney(owner, "Lake walk", 2), second = Fixtures.publishJourney(owner, "Hill walk", 1);
		List<Message> got = new ArrayList<>();
		StrategyLineNetManager manager = new StrategyLineNetManager(app);
		manager.setHandler(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Only place-list messages are kept, so the size of got equals the number of
				// finished downloads.
				if (msg.what == 6021)
					got.add(Message.obtain(msg));
			}
		});
		manager.downStrategyLineDetail(first);
		await(() -> got.size() == 1);
		// The second download starts only after the first has delivered, as a refresh would.
		manager.downStrategyLineDetail(second);
		await(() -> got.size() == 2);

		// One place, not three, shows that the first journey's places were not carried into the
		// second list.
		assertEquals(1, ((List<?>) got.get(1).obj).size());
	}

	/** Uploads a picture as multipart through the app's Retrofit upload; the server then serves the same bytes at the returned url. */
	@Test
	public void uploadsFileAsMultipart() throws Exception {
		String sessionId = Fixtures.user(server, "13800000004", "pw").getSessionId();
		// The file is written under the app's files directory, so the path given to uploadPictrue
		// exists.
		File file = new File(app.getFilesDir(), "photo.png");
		Files.write(file.toPath(), Fixtures.PNG);
		// Index 0 gets the file id or a failure text, and index 1 the url; await ends on either
		// callback.
		String[] result = new String[2];
		new StrategyLineNetManager(app).uploadPictrue(sessionId, file.getPath(), new StrategyLineNetManager.IUploadFileCallback() {
			public void doSuccess(String fileId, String fileUrl) {
				result[0] = fileId;
				result[1] = fileUrl;
			}

			public void doFail(String err) {
				result[0] = "failed: " + err;
			}
		});
		await(() -> result[0] != null);

		// A numeric id means success; on failure, the assertion message shows the failure text.
		assertTrue(result[0], result[0].matches("\\d+"));
		// Fetching the returned url from the server must give back exactly the bytes that were
		// uploaded.
		try (InputStream in = new URL(result[1]).openStream()) {
			assertArrayEquals(Fixtures.PNG, in.readAllBytes());
		}
	}
}
