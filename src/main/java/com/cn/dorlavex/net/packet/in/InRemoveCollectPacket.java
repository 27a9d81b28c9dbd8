/*
 * Removes a journey from the session user's favorites. The reply is inspected only for errorToken:
 * an empty reply or one without an error ends in OK status, and an error reply goes to
 * JSONUtil.praseError.
 */
package com.cn.dorlavex.net.packet.in;

import android.text.TextUtils;

import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.JSONUtil;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ProxyHelp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InRemoveCollectPacket extends InPacket {
	public InRemoveCollectPacket(String sessionID, int journeyId) {
		HashMap<String, String> outPara = new HashMap<String, String>();
		outPara.put("method", "lp.favorites.remove");
		outPara.put("sessionId", sessionID);
		outPara.put("type", "journey");
		// The int id is sent as decimal text, so 42 becomes "42".
		outPara.put("id", String.valueOf(journeyId));
		url = ProxyHelp.getUrl(outPara);
	}

	@Override
	public boolean httpResponse(String result, OutPacket out) {
		try {
			// The check skips parsing for a null or empty reply and falls through to OK status.
			if (!TextUtils.isEmpty(result)) {
				JSONTokener jsonTokener = new JSONTokener(result);
				JSONObject jsob = (JSONObject) jsonTokener.nextValue();
				if (jsob.has("errorToken")) {
					return JSONUtil.praseError(jsob, out);
				}
			}
			out.setStatus(IConstant.OK_STATUS);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
