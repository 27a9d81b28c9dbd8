/*
 * Fetches the current user's message counts for the given type and builds a UserMsgNum from the
 * four integer fields of the reply. Error replies go to JSONUtil.praseError. Any missing field or
 * parse failure returns false.
 */
package com.cn.dorlavex.net.packet.in;

import com.cn.dorlavex.data.third.db.data.travel.UserMsgNum;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.JSONUtil;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ProxyHelp;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/** 获取当前用户各自信息数的接口 **/
public class inGetMsgNumPacket extends InPacket {

	public inGetMsgNumPacket(String sessionId, String type) {
		HashMap<String, String> outPara = new HashMap<String, String>();
		outPara.put("method", "lp.interaction.getMsgNum");
		outPara.put("sessionId", sessionId);
		outPara.put("type", type);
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
				// All four keys are required. A missing or non-integer value throws, and the catch
				// returns false with no result set.
				int total = jsob.getInt("total");
				int commentNum = jsob.getInt("commentNum");
				int praiseNum = jsob.getInt("praiseNum");
				int favoritesNum = jsob.getInt("favoritesNum");
				// Unlike the Gson-based packets, this one copies the counts field by field into a
				// fresh UserMsgNum.
				UserMsgNum msgNum = new UserMsgNum();
				msgNum.setTotal(total);
				msgNum.setCommentNum(commentNum);
				msgNum.setPraiseNum(praiseNum);
				msgNum.setFavoritesNum(favoritesNum);
				out.setResultOb(msgNum);
				out.setStatus(IConstant.OK_STATUS);
			}
		} catch (Exception e) {
			return false;
		}
		// Only the non-error branch reaches this line. The error branch has already returned the
		// value from praseError.
		return true;
	}
}
