/*
 * Stand-in for the app's server, which can't be had: the signed router at /travel.server/router with
 * every method the app calls, the files it uploads (served back at the fileUrl it returns) and
 * /app_download/android/version.xml. It stands in for the SMS gateway too: a sign code is printed to
 * this log. Everything is kept in memory. Retrofit sends its URLs with a trailing "/" (path "/"),
 * which is taken as the same URL.
 * Settings (system properties): server.version (current version, default 1.0), server.apk (file
 * served at ver_url), server.sessionTimeOut (seconds, default 1800).
 * It listens where the hosts setting sends dev-server.example (config/hosts: 127.0.0.1).
 * Run on its own (after mvn test-compile): java -Djdk.net.hosts.file=config/hosts -cp "target/test-classes:$(cat target/cp.txt)" server.TravelServer [port]
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class TravelServer implements HttpHandler {
	static final String APP_KEY = "YOUR_APP_KEY", SECRET_KEY = "YOUR_SECRET_KEY";
	static final String ROUTER = "/travel.server/router", FILES = "/files/", APP_DIR = "/app_download/android/";
	static final Pattern PART = Pattern.compile("; name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

	static class Fail extends Exception {
		final int code;
		Fail(int code, String message) { super(message); this.code = code; }
	}
	static class User { String id, phone, password, nickname = "", email = "", declaration = "", photoUrl = ""; }
	static class Session { String id; User user; int timeOut; long lastUse; boolean kicked; }
	static class StoredFile { String url; byte[] data; }
	static class Part { String fileName; byte[] data; }
	static class Journey { int id; User owner; String title, cover, coordinateFile, shareStatus, createTime, reportTime; List<String> tracepoints; }
	/** Reply of lp.tracepoint.get: the field names are its keys. */
	static class Tracepoint { String title, description, audio, coordinate, recordTime; List<String> photos; }
	/** A praise, collect or comment (text, userTo) by user on journey. */
	static class Mark {
		Journey journey; User user, userTo; String text, time = now();
		Mark(Journey journey, User user) { this.journey = journey; this.user = user; }
	}

	private final HttpServer http;
	private final Gson gson = new Gson();
	private final Random random = new Random();
	private int nextId = 1;
	private final Map<String, String> signCodes = new HashMap<>();
	private final Map<String, User> byPhone = new HashMap<>(), users = new HashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, StoredFile> files = new HashMap<>();
	private final Map<String, Journey> journeys = new LinkedHashMap<>();
	private final Map<String, Tracepoint> tracepoints = new HashMap<>();
	/** Newest first. */
	private final List<Mark> praises = new ArrayList<>(), collects = new ArrayList<>(), comments = new ArrayList<>();
	/** Feedback texts received, oldest first. */
	public final List<String> feedbacks = new ArrayList<>();

	private TravelServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("dev-server.example"), port), 0);
		http.createContext("/", this);
		http.start();
	}

	public static TravelServer start(int port) throws IOException {
		return new TravelServer(port);
	}

	public void stop() {
		http.stop(0);
	}

	/** The last sign code sent to phoneNumber, as printed to the log. */
	public synchronized String signCode(String phoneNumber) {
		return signCodes.get(phoneNumber);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
		start(port);
		log("listening on " + InetAddress.getByName("dev-server.example").getHostAddress() + ":" + port);
	}

	static void log(String s) {
		System.out.println("[server] " + s);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = strip(ex.getRequestURI().getRawPath()), query = strip(ex.getRequestURI().getRawQuery());
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host == null ? "dev-server.example:8000" : host);
			byte[] body = ex.getRequestBody().readAllBytes();
			StoredFile file = path.startsWith(FILES) ? files.get(path.substring(FILES.length()).replaceFirst("\\..*", "")) : null;
			String apk = System.getProperty("server.apk");
			if (path.equals(ROUTER)) {
				reply(ex, 200, "application/json; charset=utf-8", gson.toJson(router(ex, query, body, base)).getBytes(UTF_8));
			} else if (path.equals(APP_DIR + "version.xml")) {
				String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n<version>" + System.getProperty("server.version", "1.0")
						+ "</version>\n<ver_url>" + base + APP_DIR + "app.apk</ver_url>\n</update>\n";
				reply(ex, 200, "text/xml; charset=utf-8", xml.getBytes(UTF_8));
			} else if (path.equals(APP_DIR + "app.apk") && apk != null) {
				reply(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get(apk)));
			} else if (file != null) {
				reply(ex, 200, "application/octet-stream", file.data);
			} else {
				reply(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	/** Drops the "/" that Retrofit's path "/" adds after the URL it was given. */
	private static String strip(String s) {
		return s != null && s.length() > 1 && s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		ex.getResponseBody().write(data);
	}

	/** A signed GET or multipart POST carries the parameters in the query, a form POST in its body. */
	private Object router(HttpExchange ex, String query, byte[] body, String base) {
		boolean form = ex.getRequestMethod().equals("POST") && query == null;
		String method = null;
		try {
			Map<String, String> p = params(form ? new String(body, UTF_8) : query, true);
			method = p.get("method");
			Object result = call(method, p, parts(ex.getRequestHeaders().getFirst("Content-Type"), body), base);
			log(method + ": ok");
			return result;
		} catch (Fail f) {
			log(method + ": error " + f.code + " " + f.getMessage());
			return map("errorToken", UUID.randomUUID().toString(), "code", f.code, "message", f.getMessage());
		} catch (RuntimeException e) {
			log(method + ": error 32 " + e);
			return map("errorToken", UUID.randomUUID().toString(), "code", 32, "message", "invalid parameter");
		}
	}

	/**
	 * Reads k=v pairs up to sign (what follows it is not signed) and checks the sign as ProxyHelp
	 * makes it: SHA-1 hex of SECRET_KEY + sorted k+v + SECRET_KEY over the decoded values. Query
	 * and form body values are both URL-encoded.
	 */
	static Map<String, String> params(String raw, boolean decode) throws Fail {
		Map<String, String> p = new TreeMap<>();
		String sign = null;
		for (String kv : (raw == null ? "" : raw).split("&")) {
			int e = kv.indexOf('=');
			String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
			v = decode ? URLDecoder.decode(v, UTF_8) : v;
			if (k.equals("sign")) {
				sign = v;
				break;
			}
			p.put(k, v);
		}
		StringBuilder sb = new StringBuilder(SECRET_KEY);
		p.forEach((k, v) -> sb.append(k).append(v));
		if (!APP_KEY.equals(p.get("appKey")) || !hex("SHA-1", sb.append(SECRET_KEY).toString().getBytes(UTF_8)).equals(sign)) {
			throw new Fail(25, "invalid sign");
		}
		return p;
	}

	static String hex(String algorithm, byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			return String.format("%0" + md.getDigestLength() * 2 + "x", new BigInteger(1, md.digest(data)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The parts of a multipart/form-data body, by name. */
	static Map<String, Part> parts(String contentType, byte[] body) {
		Map<String, Part> parts = new HashMap<>();
		if (contentType == null || !contentType.startsWith("multipart/form-data")) {
			return parts;
		}
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		for (String s : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = s.indexOf("\r\n\r\n");
			Matcher m = PART.matcher(h < 0 ? "" : s.substring(0, h));
			if (m.find()) {
				Part part = new Part();
				part.fileName = m.group(2);
				part.data = s.substring(h + 4, s.length() - (s.endsWith("\r\n") ? 2 : 0)).getBytes(ISO_8859_1);
				parts.put(m.group(1), part);
			}
		}
		return parts;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static <T> List<Object> list(List<T> l, Map<String, String> p, Function<T, Object> f) {
		int from = Math.min(Integer.parseInt(p.getOrDefault("fromIndex", "0")), l.size());
		int max = Integer.parseInt(p.getOrDefault("maxResults", String.valueOf(l.size())));
		return l.subList(from, Math.min(l.size(), from + max)).stream().map(f).collect(Collectors.toList());
	}

	static String need(Map<String, String> p, String key) throws Fail {
		String v = p.get(key);
		if (v == null || v.isEmpty()) {
			throw new Fail(31, "missing parameter " + key);
		}
		return v;
	}

	static List<String> ids(String s) {
		List<String> ids = new ArrayList<>();
		for (String id : (s == null ? "" : s.replaceAll("[\\[\\] ]", "")).split(",")) {
			if (!id.isEmpty()) {
				ids.add(id);
			}
		}
		return ids;
	}

	/** The logged-on user of the sessionId parameter. */
	private User user(Map<String, String> p) throws Fail {
		Session s = sessions.get(p.get("sessionId"));
		long now = System.currentTimeMillis();
		if (s != null && s.kicked) {
			throw new Fail(111, "logged on elsewhere");
		}
		if (s == null || now - s.lastUse > s.timeOut * 1000L) {
			sessions.remove(p.get("sessionId"));
			throw new Fail(21, "session expired");
		}
		s.lastUse = now;
		return s.user;
	}

	private Journey journey(String id) throws Fail {
		Journey j = journeys.get(id);
		if (j == null) {
			throw new Fail(40, "no such journey");
		}
		return j;
	}

	private String fileUrl(String id) throws Fail {
		if (id == null || id.isEmpty()) {
			return "";
		}
		if (!files.containsKey(id)) {
			throw new Fail(40, "no such file " + id);
		}
		return files.get(id).url;
	}

	private void checkSignCode(Map<String, String> p) throws Fail {
		if (!need(p, "signCode").equals(signCodes.get(need(p, "phoneNumber")))) {
			throw new Fail(40, "wrong sign code");
		}
	}

	private static int count(List<Mark> l, Journey j) {
		return (int) l.stream().filter(m -> m.journey == j).count();
	}

	private static List<Mark> filter(List<Mark> l, Predicate<Mark> f) {
		return l.stream().filter(f).collect(Collectors.toList());
	}

	/** Marks others left on u's journeys: u's messages. */
	private static List<Mark> messages(List<Mark> l, User u) {
		return filter(l, m -> m.journey.owner == u && m.user != u);
	}

	private Object summary(Journey j) {
		return map("id", j.id, "title", j.title, "coverUrl", j.cover, "pariseCnt", count(praises, j),
				"commentCnt", count(comments, j), "collectCnt", count(collects, j), "reportTime", j.reportTime,
				"reportUserId", j.owner.id, "reportUserName", j.owner.nickname, "reportUserImg", j.owner.photoUrl,
				"shareStatus", j.shareStatus);
	}

	private static Object comment(Mark m) {
		return map("comment", m.text, "commentTime", m.time, "replierId", m.user.id, "replierNickname", m.user.nickname,
				"replierHimg", m.user.photoUrl, "userTo", m.userTo == null ? "0" : m.userTo.id,
				"userToNickname", m.userTo == null ? "" : m.userTo.nickname);
	}

	private static Object message(Mark m, String timeKey) {
		return map("userId", m.user.id, "userNickname", m.user.nickname, "userhImg", m.user.photoUrl,
				"journeyTitle", m.journey.title, "journeyCover", m.journey.cover, timeKey, m.time);
	}

	private Object call(String method, Map<String, String> p, Map<String, Part> parts, String base) throws Fail {
		switch (String.valueOf(method)) {
		case "lp.user.getSignCode": {
			String phone = need(p, "phoneNumber"), code = String.format("%06d", random.nextInt(1000000));
			signCodes.put(phone, code);
			log("SMS to " + phone + ": sign code " + code);
			return map();
		}
		case "lp.user.checkSignCode":
			checkSignCode(p);
			return map();
		case "lp.user.create": {
			checkSignCode(p);
			if (byPhone.containsKey(p.get("phoneNumber"))) {
				throw new Fail(40, "phone number already registered");
			}
			User u = new User();
			u.id = String.valueOf(nextId++);
			u.phone = p.get("phoneNumber");
			u.password = need(p, "password");
			byPhone.put(u.phone, u);
			users.put(u.id, u);
			signCodes.remove(u.phone);
			return map();
		}
		case "lp.user.resetPassword": {
			checkSignCode(p);
			User u = byPhone.get(p.get("phoneNumber"));
			if (u == null) {
				throw new Fail(40, "phone number not registered");
			}
			u.password = need(p, "password");
			signCodes.remove(u.phone);
			return map();
		}
		case "lp.user.search":
			return map("exist", byPhone.containsKey(p.get("phoneNum")));
		case "lp.user.login": {
			User u = byPhone.get(p.get("phoneNumber"));
			if (u == null || !u.password.equals(p.get("password"))) {
				throw new Fail(40, "wrong phone number or password");
			}
			sessions.values().stream().filter(s -> s.user == u).forEach(s -> s.kicked = true);
			Session s = new Session();
			s.id = UUID.randomUUID().toString().replace("-", "");
			s.user = u;
			s.timeOut = Integer.getInteger("server.sessionTimeOut", 1800);
			s.lastUse = System.currentTimeMillis();
			sessions.put(s.id, s);
			return map("sessionId", s.id, "userId", u.id, "sessionTimeOut", s.timeOut);
		}
		case "lp.user.get": {
			User u = user(p);
			return map("nickname", u.nickname, "email", u.email, "photoUrl", u.photoUrl, "declaration", u.declaration);
		}
		case "lp.user.update": {
			User u = user(p);
			u.photoUrl = p.containsKey("headerImage") ? fileUrl(p.get("headerImage")) : u.photoUrl;
			u.nickname = p.get("nickname");
			u.email = p.get("email");
			u.declaration = p.get("declaration");
			return map();
		}
		case "lp.user.logout":
			sessions.remove(p.get("sessionId"));
			return map();
		case "lp.journey.getJourneys": {
			// byTime pages by the dateTime of the last row shown, byTop (most praised) by fromIndex.
			List<Journey> l = new ArrayList<>(journeys.values());
			Collections.reverse(l);
			l.removeIf(j -> !j.shareStatus.equals("PUBLIC"));
			String when = p.get("dateTime");
			if (!"byTime".equals(p.get("sortMode"))) {
				l.sort(Comparator.comparingInt(j -> -count(praises, j)));
			} else if (when != null) {
				l.removeIf(j -> j.reportTime.compareTo(when) >= 0);
			}
			return map("journeys", list(l, p, this::summary));
		}
		case "lp.journey.getUserJourneys": {
			User u = user(p);
			List<Journey> l = new ArrayList<>(journeys.values());
			Collections.reverse(l);
			l.removeIf(j -> j.owner != u);
			return map("journeys", list(l, p, this::summary));
		}
		case "lp.journey.get": {
			Journey j = journey(p.get("jid"));
			return map("title", j.title, "ownerId", j.owner.id, "ownerNickname", j.owner.nickname, "ownerImage", j.owner.photoUrl,
					"cover", j.cover, "createTime", j.createTime, "coordinateFile", j.coordinateFile, "pariseCnt", count(praises, j),
					"commentCnt", count(comments, j), "collectCnt", count(collects, j), "tracepoints", j.tracepoints);
		}
		case "lp.journey.remove": {
			User u = user(p);
			Journey j = journey(p.get("jid"));
			if (j.owner != u) {
				throw new Fail(40, "not your journey");
			}
			journeys.remove(p.get("jid"));
			for (List<Mark> l : Arrays.asList(praises, collects, comments)) {
				l.removeIf(m -> m.journey == j);
			}
			return map();
		}
		case "lp.journey.create": {
			Journey j = new Journey();
			j.owner = user(p);
			j.title = p.get("title");
			j.cover = fileUrl(p.get("photo"));
			j.coordinateFile = fileUrl(p.get("coordinateFileId"));
			j.shareStatus = need(p, "shareStatus").toUpperCase();
			j.createTime = p.get("createTime");
			j.tracepoints = ids(p.get("tracepoints"));
			for (String tid : j.tracepoints) {
				if (!tracepoints.containsKey(tid)) {
					throw new Fail(40, "no such tracepoint " + tid);
				}
			}
			j.id = nextId++;
			j.reportTime = now();
			journeys.put(String.valueOf(j.id), j);
			return map("jid", j.id);
		}
		case "lp.tracepoint.create": {
			user(p);
			Tracepoint t = new Tracepoint();
			t.title = p.getOrDefault("title", "");
			t.description = p.getOrDefault("content", "");
			t.audio = fileUrl(p.get("audioId"));
			t.photos = new ArrayList<>();
			for (String id : ids(p.get("photos"))) {
				t.photos.add(fileUrl(id));
			}
			t.coordinate = need(p, "coordinate");
			t.recordTime = need(p, "createTime");
			String id = String.valueOf(nextId++);
			tracepoints.put(id, t);
			return map("tracepointId", id);
		}
		case "lp.tracepoint.get": {
			Tracepoint t = tracepoints.get(p.get("tid"));
			if (t == null) {
				throw new Fail(40, "no such tracepoint");
			}
			return t;
		}
		case "lp.resource.upload": {
			user(p);
			Part file = parts.get("file"), digest = parts.get("fileDigest");
			if (file == null || digest == null) {
				throw new Fail(31, "missing parameter file or fileDigest");
			}
			if (!hex("MD5", file.data).equals(new String(digest.data, UTF_8))) {
				throw new Fail(40, "file digest mismatch");
			}
			String id = String.valueOf(nextId++), name = String.valueOf(file.fileName);
			StoredFile f = new StoredFile();
			f.data = file.data;
			f.url = base + FILES + id + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
			files.put(id, f);
			return map("fileId", id, "fileUrl", f.url);
		}
		case "lp.interaction.praise":
		case "lp.interaction.praiseWithdraw":
		case "lp.interaction.hadPraised":
		case "lp.favorites.collect":
		case "lp.favorites.hadCollected":
		case "lp.favorites.remove": {
			// One praise or collect per user and journey; each reply reads its list.
			User u = user(p);
			Journey j = journey(p.get("id"));
			boolean praise = method.startsWith("lp.interaction");
			List<Mark> l = praise ? praises : collects;
			boolean had = l.stream().anyMatch(m -> m.journey == j && m.user == u);
			if (method.endsWith("praise") || method.endsWith("collect")) {
				if (!had) {
					l.add(0, new Mark(j, u));
				}
			} else if (method.endsWith("Withdraw") || method.endsWith("remove")) {
				l.removeIf(m -> m.journey == j && m.user == u);
			} else {
				return map("result", had);
			}
			return method.endsWith("remove") ? map() : map(praise ? "praiseNum" : "favoritesNum", count(l, j));
		}
		case "lp.favorites.get": {
			User u = user(p);
			return map("favorites", list(filter(collects, m -> m.user == u), p, m -> map("id", m.journey.id, "type", "journey",
					"title", m.journey.title, "cover", m.journey.cover, "reportTime", m.journey.reportTime, "reportUserId",
					m.journey.owner.id, "reportUserName", m.journey.owner.nickname, "reportUserImg", m.journey.owner.photoUrl)));
		}
		case "lp.interaction.comment": {
			User u = user(p);
			Mark m = new Mark(journey(p.get("id")), u);
			m.text = need(p, "content");
			m.userTo = users.get(p.get("userTo"));
			if (p.containsKey("userTo") && m.userTo == null) {
				throw new Fail(40, "no such user");
			}
			comments.add(0, m);
			return map();
		}
		case "lp.interaction.showComments": {
			Journey j = journey(p.get("id"));
			return map("comments", list(filter(comments, m -> m.journey == j), p, TravelServer::comment));
		}
		case "lp.interaction.showUserComments": {
			User u = user(p);
			String id = p.get("id");
			return map("comments", list(filter(messages(comments, u), m -> id == null || id.equals(String.valueOf(m.journey.id))),
					p, TravelServer::comment));
		}
		case "lp.interaction.showUserFavorites":
			return map("favorites", list(messages(collects, user(p)), p, m -> message(m, "collectTime")));
		case "lp.interaction.showUserPraises":
			return map("praises", list(messages(praises, user(p)), p, m -> message(m, "praiseTime")));
		case "lp.interaction.getMsgNum": {
			User u = user(p);
			int c = messages(comments, u).size(), pr = messages(praises, u).size(), f = messages(collects, u).size();
			return map("total", c + pr + f, "commentNum", c, "praiseNum", pr, "favoritesNum", f);
		}
		case "lp.interaction.feedback":
			log("feedback from user " + user(p).id + ": " + need(p, "content"));
			feedbacks.add(p.get("content"));
			return map();
		default:
			throw new Fail(22, "unknown method " + method);
		}
	}
}
