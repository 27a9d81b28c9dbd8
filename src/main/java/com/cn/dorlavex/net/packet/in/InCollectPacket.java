/*
 * Asks the server to add a journey to the session user's favorites, sending the journey id with
 * type journey, and maps the reply into a UserMsgNum. httpResponse first screens a non-empty body
 * for errorToken and returns JSONUtil's verdict early; otherwise Gson maps the whole body and the
 * status becomes OK.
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

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InCollectPacket extends InPacket {

    public InCollectPacket(String sessionID, int journeyId) {
        HashMap<String, String> outPara = new HashMap<String, String>();
        outPara.put("method", "lp.favorites.collect");
        outPara.put("sessionId", sessionID);
        outPara.put("type", "journey");
        outPara.put("id", String.valueOf(journeyId));
        url = ProxyHelp.getUrl(outPara);
    }

    @Override
    public boolean httpResponse(String result, OutPacket outPacket) {
        boolean success;
        try {
            // An empty body skips the error check and goes straight to Gson, which returns null
            // for empty input, so the result becomes null while the status is still OK.
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsob = (JSONObject) new JSONTokener(result).nextValue();
                if (jsob.has("errorToken")) {
                    return JSONUtil.praseError(jsob, outPacket);
                }
            }
            Gson gson = new Gson();
            UserMsgNum userMsgNum = gson.fromJson(result, UserMsgNum.class);
            outPacket.setResultOb(userMsgNum);
            outPacket.setStatus(IConstant.OK_STATUS);
            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }


}
