/*
 * Sends a praise for a journey and reads back a UserMsgNum from the reply. An empty reply counts
 * as success. A reply with errorToken goes to JSONUtil.praseError, and any other object is
 * deserialized whole into UserMsgNum.
 */
package com.cn.dorlavex.net.packet.in;

import android.text.TextUtils;

import com.cn.dorlavex.data.third.db.data.travel.UserMsgNum;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.JSONUtil;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ProxyHelp;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class InPraisePacket extends InPacket {
	public InPraisePacket(String sessionID, String id) {
		HashMap<String, String> outPara = new HashMap<String, String>();
		outPara.put("method", "lp.interaction.praise");
		outPara.put("sessionId", sessionID);
		outPara.put("id", id);
		outPara.put("type", "journey");
		url = ProxyHelp.getUrl(outPara);
	}

	@Override
	public boolean httpResponse(String result, OutPacket out) {
		// A null or empty reply gets OK status with no result object.
		if (TextUtils.isEmpty(result)) {
			out.setStatus(IConstant.OK_STATUS);
			return true;
		} else {
			try {
				JSONTokener jsonTokener = new JSONTokener(result);
				JSONObject jsob = (JSONObject) jsonTokener.nextValue();
				if (jsob.has("errorToken")) {
					return JSONUtil.praseError(jsob, out);
				} else {
					// Any non-error reply, whatever its keys, is mapped onto UserMsgNum by Gson,
					// and missing fields keep their defaults.
					Gson gson = new Gson();
					UserMsgNum msgNums = gson.fromJson(result,
							UserMsgNum.class);
					out.setResultOb(msgNums);
					out.setStatus(IConstant.OK_STATUS);
					return true;
				}
			} catch (Exception e) {
				return false;
			}
		}

	}

}
