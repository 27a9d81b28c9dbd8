/*
 * Builds either an account-creation or a password-reset request from a phone number, sign code and
 * password, and sends the password as an MD5 digest. The reply only decides success. An empty
 * reply or one without errorToken sets OK status, and no result object is ever stored.
 */
package com.cn.dorlavex.net.packet.in;

import android.text.TextUtils;

import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.JSONUtil;
import com.cn.dorlavex.help.md5.Md5;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ProxyHelp;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class InRegistPacket extends InPacket {

	public InRegistPacket(String phoneNum, String password, String signCode, int enterType) {
		HashMap<String, String> outPara = new HashMap<String, String>();
		// enterType 1 selects resetPassword. Any other value, for example 0 or 2, selects user
		// creation with the same parameters.
		if (1 == enterType) {
			outPara.put("method", "lp.user.resetPassword");
		} else {
			outPara.put("method", "lp.user.create");
		}
		outPara.put("phoneNumber", phoneNum);
		outPara.put("signCode", signCode);
		// The MD5 digest replaces the plain password before it is stored. If the algorithm is
		// unavailable, the put is skipped and the request has no password parameter.
		try {
			password = Md5.getMD5(password);
			outPara.put("password", password);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		url = ProxyHelp.getUrl(outPara);
	}

	@Override
	public boolean httpResponse(String result, OutPacket out) {
		// A null or empty reply is treated as success.
		if (TextUtils.isEmpty(result)) {
			out.setStatus(IConstant.OK_STATUS);
			return true;
		}
		try {
			JSONTokener jsonTokener = new JSONTokener(result);
			JSONObject jsob = (JSONObject) jsonTokener.nextValue();
			if (!jsob.has("errorToken")) {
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
