/*
 * Sends the edited profile fields of a User as an update request. On success it hands back the
 * same User object it was built with. An empty reply also succeeds but stores no result, and a
 * parse failure sets ERROR_UNKNOWN.
 */
package com.cn.dorlavex.net.packet.in;

import android.text.TextUtils;

import com.cn.dorlavex.data.third.db.data.travel.User;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.JSONUtil;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ProxyHelp;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class InUpdateUserInfoPacket extends InPacket {

	/** 用户信息改为成功回调那一刻的数据，其余的包含刚刚编辑的那一项数据  **/
	private User userNewData;
	
	public InUpdateUserInfoPacket(User user, String sessionID) {
		HashMap<String, String> outPara = new HashMap<String, String>();
		outPara.put("method", "lp.user.update");
		outPara.put("sessionId", sessionID);
		outPara.put("nickname", user.getNickname());
		outPara.put("email", user.getEmail());
		// headerImage is sent only for a positive photo id. For 0 or a negative id the parameter
		// is omitted.
		if(user.getPhotoId() > 0){
			outPara.put("headerImage", String.valueOf(user.getPhotoId()));
		}
		outPara.put("declaration", user.getDeclaration());
		url = ProxyHelp.getUrl(outPara);
		
		// The caller's own User instance is kept, not a copy, and it becomes the result on a
		// successful non-empty reply.
		userNewData = user;
	}
	
	@Override
	public boolean httpResponse(String result, OutPacket out) {
		// A null or empty reply gets OK status without storing userNewData as the result.
		if (TextUtils.isEmpty(result)) {
			out.setStatus(IConstant.OK_STATUS);
			return true;
		}
		try {
			JSONTokener jsonTokener = new JSONTokener(result);
			JSONObject jsob = (JSONObject) jsonTokener.nextValue();
			if (!jsob.has("errorToken")) {
				out.setResultOb(userNewData);
				out.setStatus(IConstant.OK_STATUS);
				return true;
			} else {
				return JSONUtil.praseError(jsob, out);
			}
		} catch (Exception e) {
			// A parse failure sets ERROR_UNKNOWN status before returning false.
			out.setStatus(IConstant.ERROR_UNKNOWN);
			return false;
		}
	}

}
