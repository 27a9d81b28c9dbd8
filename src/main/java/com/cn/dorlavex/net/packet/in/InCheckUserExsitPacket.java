/*
 * Asks the server whether a phone number is registered: the constructor encodes lp.user.search
 * with the number into url, and httpResponse copies the boolean exist field into the OutPacket
 * result.
 */
package com.cn.dorlavex.net.packet.in;

import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ProxyHelp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InCheckUserExsitPacket extends InPacket {

    public InCheckUserExsitPacket(String phoneNum) {
        HashMap<String, String> outPara = new HashMap<>();
        outPara.put("method", "lp.user.search");
        outPara.put("phoneNum", phoneNum);
        url = ProxyHelp.getUrl(outPara);
    }

    @Override
    public boolean httpResponse(String result, OutPacket outPacket) {
        boolean success = false;
        try {
            JSONObject jsob = (JSONObject) new JSONTokener(result).nextValue();
            // Without an exist key neither result nor status is set, yet success is still true; a
            // malformed body throws JSONException and returns false.
            if (jsob.has("exist")) {
                boolean exist = jsob.getBoolean("exist");
                outPacket.setResultOb(exist);
                outPacket.setStatus(IConstant.OK_STATUS);
            }
            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }


}
