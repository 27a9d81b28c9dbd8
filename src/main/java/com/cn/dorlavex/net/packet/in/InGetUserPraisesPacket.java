/*
 * Requests a page of a user's praises through the showUserPraises method and turns the JSON reply
 * into a list of UserPraise beans. The constructor puts the query into a parameter map and stores
 * the URL that ProxyHelp builds from it. Later, httpResponse parses the reply text and fills the
 * OutPacket.
 */
package com.cn.dorlavex.net.packet.in;

import com.cn.dorlavex.data.bean.UserPraise;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.JSONUtil;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ProxyHelp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class InGetUserPraisesPacket extends InPacket {

	public InGetUserPraisesPacket(String type, int fromIndex, int maxResults,
			String sessionId) {
		HashMap<String, String> outPara = new HashMap<String, String>();
		outPara.put("method", "lp.interaction.showUserPraises");
		outPara.put("sessionId", sessionId);
		outPara.put("type", type);
		// Paging values go out as decimal text. For example, fromIndex 20 and maxResults 10 become
		// "20" and "10".
		outPara.put("fromIndex", String.valueOf(fromIndex));
		outPara.put("maxResults", String.valueOf(maxResults));
		url = ProxyHelp.getUrl(outPara);
	}

	@Override
	public boolean httpResponse(String result, OutPacket out) {
		try {
			JSONTokener jsonTokener = new JSONTokener(result);
			// The cast assumes the reply is a JSON object. Any other value throws
			// ClassCastException, and the catch turns that into a false return.
			JSONObject jsob = (JSONObject) jsonTokener.nextValue();
			if (jsob.has("errorToken")) {
				return JSONUtil.praseError(jsob, out);
			} else {
				// A success reply without praises still gets OK status, but no result object is
				// set.
				if (jsob.has("praises")) {
					String praises = jsob.getString("praises");
					Gson gson = new Gson();
					Type listType = new TypeToken<List<UserPraise>>() {
					}.getType();
					List<UserPraise> praiseList = gson.fromJson(praises,
							listType);
					out.setResultOb(praiseList);
				}
				out.setStatus(IConstant.OK_STATUS);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
