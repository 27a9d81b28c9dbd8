/*
 * Requests a sign code for a phone number through lp.user.getSignCode. The reply is judged by the
 * same rule as the sign-code check: an empty body, or an object without errorToken, is success
 * with OK_STATUS, and otherwise JSONUtil parses the error.
 */
package com.cn.dorlavex.net.packet.in;

import android.text.TextUtils;

import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.JSONUtil;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ProxyHelp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InGetCodePacket extends InPacket {
    public InGetCodePacket(String phoneNumber){
        HashMap<String, String> outPara = new HashMap<String, String>();
        outPara.put("method", "lp.user.getSignCode");
        outPara.put("phoneNumber",phoneNumber);
        url = ProxyHelp.getUrl(outPara);
    }

    @Override
    public boolean httpResponse(String result, OutPacket outPacket) {
        boolean success;
        try {
            if (TextUtils.isEmpty(result)) {
                outPacket.setStatus(IConstant.OK_STATUS);
                success = true;
            } else {
                JSONObject jsob = (JSONObject) new JSONTokener(result).nextValue();
                if (!jsob.has("errorToken")) {
                    success = true;
                    outPacket.setStatus(IConstant.OK_STATUS);
                } else {
                    success = JSONUtil.praseError(jsob, outPacket);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

}
