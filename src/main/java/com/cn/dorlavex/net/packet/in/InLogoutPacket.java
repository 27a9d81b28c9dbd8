/*
 * Builds a logout request that carries only the session id. The reply itself is not examined.
 */
package com.cn.dorlavex.net.packet.in;

import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ProxyHelp;

import java.util.HashMap;

public class InLogoutPacket extends InPacket {
	public InLogoutPacket(String sessionId) {
		HashMap<String, String> outPara = new HashMap<String, String>();
		outPara.put("method", "lp.user.logout");
		outPara.put("sessionId", sessionId);
		url = ProxyHelp.getUrl(outPara);
	}

	@Override
	public boolean httpResponse(String result, OutPacket out) {
		// The base handler returns false for every reply and never touches out.
		return super.httpResponse(result, out);
	}

}
