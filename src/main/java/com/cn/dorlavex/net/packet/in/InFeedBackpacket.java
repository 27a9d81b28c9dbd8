/*
 * Sends an lp.journey.getJourneys request that carries only the session id, and reports success
 * without reading any data from the reply.
 */
package com.cn.dorlavex.net.packet.in;

import android.text.TextUtils;

import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.JSONUtil;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ProxyHelp;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class InFeedBackpacket extends InPacket {
    public InFeedBackpacket(String sessionID) {
        HashMap<String, String> outPara = new HashMap<>();
        outPara.put("method", "lp.journey.getJourneys");
        outPara.put("sessionId", sessionID);
        url = ProxyHelp.getUrl(outPara);
    }

    @Override
    public boolean httpResponse(String result, OutPacket outPacket) {
        boolean success;
        try {
            // An empty body counts as success with OK_STATUS; a JSON object is checked only for
            // errorToken, and JSONUtil decides the outcome in that case.
            if (TextUtils.isEmpty(result)) {
                outPacket.setStatus(IConstant.OK_STATUS);
                success = true;
            } else {
                JSONObject jsob = (JSONObject) new JSONTokener(result).nextValue();
                if (jsob.has("errorToken")) {
                    success = JSONUtil.praseError(jsob, outPacket);
                } else {
                    outPacket.setStatus(IConstant.OK_STATUS);
                    success = true;
                }
            }
        } catch (Exception e) {
            success = false;
        }
        return success;
    }
}
