/*
 * Builds signed request addresses for the travel server. The fixed parameters in mapPara are
 * merged with the caller's parameters and sorted by key. Two strings come out of that list: the
 * raw key/value pairs joined with no separators, which is hashed by generateSign, and a
 * URL-encoded query string, which has the signature added to its end. getUrl attaches the query to
 * URL_FIX for GET requests. getPostBody returns the query by itself, and getPostUrl returns the
 * bare address.
 */
package com.cn.dorlavex.net.proxy;

import com.cn.dorlavex.app.App;
import com.cn.dorlavex.help.md5.Md5;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ProxyHelp {
	/**
	 * Computed once, when the class is initialised, so App.instance() must already be usable by
	 * then. A base URL that changes later is not picked up.
	 */
	private static final String URL_FIX = App.instance().getBaseUrl() + "/travel.server/router";
	private static final String SECRET_KEY = "YOUR_SECRET_KEY";

	/**
	 * Parameters shared by every request. The static block fills this map, and it is only ever
	 * copied from, so one call cannot leak values into another.
	 */
	static private HashMap<String, String> mapPara = null;

	static {
		if (mapPara == null) {
			mapPara = new HashMap<String, String>();

			mapPara.put("appKey", "YOUR_APP_KEY");
			mapPara.put("v", "1.0");
			mapPara.put("format", "json");
			mapPara.put("locale", "zh_CN");
		}
	}

	/**
	 * The caller's entries are added after the defaults, so a key like "v" passed by the caller
	 * replaces the default value. A null or empty map gives a request with only the defaults. For
	 * example, {method=m} becomes appKey=…&format=json&locale=zh_CN&method=m&v=1.0&sign=<hex>.
	 */
	public static String getUrl(HashMap<String, String> outPara) {
		HashMap<String, String> para = new HashMap<String, String>();
		para.putAll(mapPara);
		if (outPara != null && outPara.size() > 0) {
			para.putAll(outPara);
		}
		StringBuilder sbSign = new StringBuilder();
		List<String> keys = new ArrayList<String>(para.keySet());
		// Keys are sorted in natural String order, which is case-sensitive, so uppercase keys come
		// before lowercase ones. The server has to compute the signature in this same order.
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			// The signature input takes the raw, unencoded value. Only the query string receives
			// the encoded form.
			sb.append(key);
			String value = para.get(key);
			sb.append(value);

			// The separator goes before every pair except the first, so the query string never
			// starts with "&".
			if (i > 0) {
				sbSign.append("&");
			}
			sbSign.append(key);
			sbSign.append("=");
			// If encoding throws, the exception is swallowed and the unencoded value is written
			// instead.
			try {
				value = URLEncoder.encode(value, "utf-8");
			} catch (Exception e) {

			}
			sbSign.append(value);
		}
		String sign = generateSign(sb.toString());
		sbSign.append("&sign=");
		sbSign.append(sign);

		return String.format("%s?%s", URL_FIX, sbSign.toString());
	}

	public static String getPostUrl() {
		return String.format("%s", URL_FIX);
	}

	/**
	 * The body is built exactly like the query in getUrl, using the same merge, sort, encoding and
	 * signature. Any change to one method must be made to the other as well, or GET and POST
	 * signatures will no longer agree.
	 */
	public static String getPostBody(HashMap<String, String> outPara) {
		HashMap<String, String> para = new HashMap<String, String>();
		para.putAll(mapPara);
		if (outPara != null && outPara.size() > 0) {
			para.putAll(outPara);
		}
		StringBuilder sbSign = new StringBuilder();
		List<String> keys = new ArrayList<String>(para.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			sb.append(key);
			String value = para.get(key);
			sb.append(value);

			if (i > 0) {
				sbSign.append("&");
			}
			sbSign.append(key);
			sbSign.append("=");
			try {
				value = URLEncoder.encode(value, "utf-8");
			} catch (Exception e) {

			}
			sbSign.append(value);
		}
		String sign = generateSign(sb.toString());
		sbSign.append("&sign=");
		sbSign.append(sign);

		return sbSign.toString();
	}

	// SHA-1 of the sorted key/value pairs wrapped in the secret key, as hex
	private static String generateSign(String para) {
		String signResult = "";
		try {
			// The secret is placed both before and after the parameter string, then encoded as
			// UTF-8. If the digest fails, the stack trace is printed and the initial result is
			// returned.
			String sign = SECRET_KEY + para + SECRET_KEY;
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			sha1.update(sign.getBytes("UTF-8"));
			signResult = Md5.bytesToHexString(sha1.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signResult;
	}
}
