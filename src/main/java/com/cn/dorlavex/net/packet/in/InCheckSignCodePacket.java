/*
 * Builds a request that asks the server to check a phone number's sign code, then judges the
 * reply. The constructor stores the URL built by ProxyHelp in the inherited url field.
 * httpResponse sets OK_STATUS on an empty body or on a JSON object without errorToken, and
 * otherwise hands error parsing to JSONUtil.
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

public class InCheckSignCodePacket extends InPacket {
    public InCheckSignCodePacket(String phoneNumber, String signCode){
        HashMap<String, String> outPara = new HashMap<String, String>(); //生成相应报文发送给服务器
        outPara.put("method", "lp.user.checkSignCode");
        outPara.put("phoneNumber",phoneNumber);
        outPara.put("signCode",signCode);
        url = ProxyHelp.getUrl(outPara);
    }
     //服务器返回信息
    @Override
    public boolean httpResponse(String result, OutPacket outPacket) {
        boolean success;
        try {
            //若服务器返回为空则验证成功，Status为200
            if (TextUtils.isEmpty(result)) {
                outPacket.setStatus(IConstant.OK_STATUS);
                success = true;
            } else {
                JSONObject jsob = (JSONObject) new JSONTokener(result).nextValue();
                //服务器返回不包含错误标识则成功
                if (!jsob.has("errorToken")) {
                    success = true;
                    outPacket.setStatus(IConstant.OK_STATUS);
                }
                //否则解析错误信息
                else {
                    // The value returned by praseError becomes the result, so the outcome here
                    // depends on how that helper reads the error object.
                    success = JSONUtil.praseError(jsob, outPacket);
                }
            }
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

}
