/*
 * Asks whether the item with the given id is already in the session user's favorites, with type
 * fixed to journey. Error replies go to JSONUtil.praseError. Otherwise the boolean result field
 * becomes the OutPacket's result.
 */
package com.cn.dorlavex.net.packet.in;

import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.JSONUtil;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ProxyHelp;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class InHadCollectPacket extends InPacket {
	public InHadCollectPacket(String sessionID, String id) {
		HashMap<String, String> outPara = new HashMap<String, String>();
		outPara.put("method", "lp.favorites.hadCollected");
		outPara.put("sessionId", sessionID);
		outPara.put("id", id);
		outPara.put("type", "journey");
		url = ProxyHelp.getUrl(outPara);
	}

	@Override
	public boolean httpResponse(String result, OutPacket out) {
		try {
			JSONTokener jsonTokener = new JSONTokener(result);
			JSONObject jsob = (JSONObject) jsonTokener.nextValue();
			if (jsob.has("errorToken")) {
				return JSONUtil.praseError(jsob, out);
			} else {
				// If result is absent, control falls through to return false with no status or
				// result set. Parse failures also return false, and no stack trace is printed.
				if (jsob.has("result")) {
					boolean hadCollect = jsob.getBoolean("result");
					out.setStatus(IConstant.OK_STATUS);
					out.setResultOb(hadCollect);
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

}
