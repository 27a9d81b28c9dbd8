/*
 * Sends a login request with a phone number and password, then maps a successful reply onto a
 * LogonInfo bean. Replies carrying errorToken are handed to JSONUtil.praseError, and any exception
 * returns false after printing its stack trace.
 */
package com.cn.dorlavex.net.packet.in;

import com.cn.dorlavex.data.bean.LogonInfo;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.JSONUtil;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ProxyHelp;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class InLogonPacket extends InPacket {

	public InLogonPacket(String phoneNum, String password) {
		HashMap<String, String> outPara = new HashMap<String, String>();
		outPara.put("method", "lp.user.login");
		outPara.put("phoneNumber", phoneNum);
		// The password is placed in the parameter map exactly as passed in.
		outPara.put("password", password);
		url = ProxyHelp.getUrl(outPara);
	}

	@Override
	public boolean httpResponse(String result, OutPacket out) {
		try {
			JSONTokener jsonTokener = new JSONTokener(result);
			JSONObject jsob = (JSONObject) jsonTokener.nextValue();
			if (!jsob.has("errorToken")) {
				Gson gson = new Gson();
				// Gson reads the whole reply text, not the parsed jsob, so LogonInfo fields map
				// directly from the reply's top-level keys.
				LogonInfo logonInfo = gson.fromJson(result, LogonInfo.class);
				out.setResultOb(logonInfo);
				out.setStatus(IConstant.OK_STATUS);
				return true;
			} else {
				return JSONUtil.praseError(jsob, out);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

}
