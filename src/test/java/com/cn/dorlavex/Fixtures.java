package com.cn.dorlavex;

import com.cn.dorlavex.data.bean.LogonInfo;
import com.cn.dorlavex.data.struct.net.UploadFileCallback;
import com.cn.dorlavex.help.md5.Md5;
import com.cn.dorlavex.net.proxy.ProxyHelp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import server.TravelServer;

/**
 * Seeds the server stand-in through its HTTP API, signed with the app's own ProxyHelp, as another
 * phone would. Needs Robolectric (ProxyHelp reads App.instance()). Each call throws on an error reply.
 */
public class Fixtures {
	/** A 4x4 blue PNG, the photo and cover of published journeys. */
	public static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGMwaDgARwzEcQBNUhcBw9TnFQAAAABJRU5ErkJggg==");
	/** Stands for a voice note; it is only stored and downloaded, never decoded. */
	public static final byte[] MP3 = "ID3 voice note".getBytes(StandardCharsets.UTF_8);

	private static final Gson GSON = new Gson();

	/** A signed GET to the router, as the app's packets send it; returns the reply. */
	public static JsonObject get(HashMap<String, String> para) {
		return reply(send(ProxyHelp.getUrl(para), null, null));
	}

	/** A signed form POST to the router, as the app's Retrofit calls send it; returns the reply. */
	public static JsonObject post(HashMap<String, String> para) {
		return reply(send(ProxyHelp.getPostUrl(), "application/x-www-form-urlencoded",
				ProxyHelp.getPostBody(para).getBytes(StandardCharsets.UTF_8)));
	}

	/** Registers phone with password (sent as its MD5, as the app does); server gives the SMS code. */
	public static void register(TravelServer server, String phone, String password) {
		get(para("method", "lp.user.getSignCode", "phoneNumber", phone));
		get(para("method", "lp.user.create", "phoneNumber", phone, "signCode", server.signCode(phone), "password", md5(password)));
	}

	/** Logs on (ends any other session of that user); the reply holds sessionId and userId. */
	public static LogonInfo logon(String phone, String password) {
		return GSON.fromJson(get(para("method", "lp.user.login", "phoneNumber", phone, "password", md5(password))), LogonInfo.class);
	}

	/** register, then logon. */
	public static LogonInfo user(TravelServer server, String phone, String password) {
		register(server, phone, password);
		return logon(phone, password);
	}

	/** Uploads data as file name of fileType (picture, audio, trail) like lp.resource.upload; gives fileId and fileUrl. */
	public static UploadFileCallback upload(String sessionId, String name, byte[] data, String fileType) {
		String boundary = "fixture-boundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		part(body, boundary, "file\"; filename=\"" + name, fileType, data);
		part(body, boundary, "fileDigest", "text/plain; charset=UTF-8", md5(data).getBytes(StandardCharsets.UTF_8));
		part(body, boundary, "fileType", "text/plain; charset=UTF-8", fileType.getBytes(StandardCharsets.UTF_8));
		body.writeBytes(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		String url = ProxyHelp.getUrl(para("sessionId", sessionId, "method", "lp.resource.upload"));
		return GSON.fromJson(reply(send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray())), UploadFileCallback.class);
	}

	/** Creates a tracepoint "Place i" at (lat, lon) taken at createTime with one photo and, if withAudio, a voice note; gives its id. */
	public static String tracepoint(String sessionId, int i, double lat, double lon, String createTime, boolean withAudio) {
		HashMap<String, String> p = para("sessionId", sessionId, "method", "lp.tracepoint.create", "title", "Place " + i,
				"content", "Text of place " + i, "coordinate", lat + "," + lon, "createTime", createTime,
				"photos", "[" + upload(sessionId, "p" + i + ".png", PNG, "picture").getFileId() + "]");
		if (withAudio)
			p.put("audioId", upload(sessionId, "a" + i + ".mp3", MP3, "audio").getFileId());
		return post(p).get("tracepointId").getAsString();
	}

	/**
	 * Publishes journey title of the logged-on user, public, with n tracepoints a minute apart
	 * (the first with a voice note), their route as trail file and a cover; gives the journey id.
	 */
	public static int publishJourney(String sessionId, String title, int n) {
		return publishJourney(sessionId, title, n, 1);
	}

	/** publishJourney with a voice note on each of the first voices places. */
	public static int publishJourney(String sessionId, String title, int n, int voices) {
		List<String> tids = new ArrayList<>();
		StringBuilder trail = new StringBuilder();
		for (int i = 0; i < n; i++) {
			double lat = 39.9 + 0.01 * i, lon = 116.4 + 0.01 * i;
			tids.add(tracepoint(sessionId, i + 1, lat, lon, String.format("2015-05-01 10:%02d:00", i), i < voices));
			trail.append(lat).append(',').append(lon).append('\n');
		}
		String route = upload(sessionId, "trace.txt", trail.toString().getBytes(StandardCharsets.UTF_8), "trail").getFileId();
		String cover = upload(sessionId, "cover.png", PNG, "picture").getFileId();
		return post(para("sessionId", sessionId, "method", "lp.journey.create", "title", title, "photo", cover,
				"coordinateFileId", route, "shareStatus", "public", "createTime", "2015-05-01 09:59:00",
				"tracepoints", tids.isEmpty() ? "" : tids.toString().replace(" ", ""))).get("jid").getAsInt();
	}

	/** The user of sessionId praises journey jid. */
	public static void praise(String sessionId, int jid) {
		get(para("method", "lp.interaction.praise", "sessionId", sessionId, "id", String.valueOf(jid), "type", "journey"));
	}

	/** The user of sessionId collects journey jid. */
	public static void collect(String sessionId, int jid) {
		get(para("method", "lp.favorites.collect", "sessionId", sessionId, "id", String.valueOf(jid), "type", "journey"));
	}

	/** The user of sessionId comments text on journey jid. */
	public static void comment(String sessionId, int jid, String text) {
		get(para("method", "lp.interaction.comment", "sessionId", sessionId, "id", String.valueOf(jid), "type", "journey", "content", text));
	}

	/** A parameter map from key, value pairs. */
	public static HashMap<String, String> para(String... kv) {
		HashMap<String, String> p = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		return p;
	}

	static String md5(String s) {
		return md5(s.getBytes(StandardCharsets.UTF_8));
	}

	static String md5(byte[] data) {
		try {
			return Md5.bytesToHexString(MessageDigest.getInstance("MD5").digest(data));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void part(ByteArrayOutputStream out, String boundary, String name, String type, byte[] data) {
		out.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\nContent-Type: " + type
				+ "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.writeBytes(data);
		out.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
	}

	private static String send(String url, String type, byte[] body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestMethod("POST");
				c.setRequestProperty("Content-Type", type);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body);
				}
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new IllegalStateException(url, e);
		}
	}

	private static JsonObject reply(String text) {
		JsonObject o = JsonParser.parseString(text).getAsJsonObject();
		if (o.has("code"))
			throw new IllegalStateException("server error: " + text);
		return o;
	}
}
