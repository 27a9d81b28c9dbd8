/*
 * Turns a server error body into an ErrorResult, stores it on the given OutPacket and marks the
 * packet with ERROR_STATUS. For two session codes it also sends an app-wide broadcast so listeners
 * can react to a login elsewhere or an expired session.
 */
package com.cn.dorlavex.help;

import android.content.Intent;

import com.cn.dorlavex.app.App;
import com.cn.dorlavex.data.err.ErrorResult;
import com.cn.dorlavex.net.packet.out.OutPacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * 判断json数据中是否返回错误
     *
     * @param obj
     *            解析后的json数据
     * @return 是否有错
     *
     */
    public static boolean praseError(final JSONObject obj, final OutPacket out) {
        try {
            // Messages from every subErrors entry are appended with no separator, so entries "a"
            // and "b" yield "ab".
            final StringBuffer info = new StringBuffer();
            final int code = obj.getInt(IConstant.ERROR_CODE);
            if (obj.has(IConstant.SUB_ERROR)) {
                JSONArray arr = obj.getJSONArray(IConstant.SUB_ERROR);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject errob = arr.getJSONObject(i);
                    info.append(errob.getString(IConstant.ERROR_MESSAGE));
                }
            } else {
                info.append(obj.getString(IConstant.ERROR_MESSAGE));
            }
            final ErrorResult err = new ErrorResult();
            err.setCode(String.valueOf(code));
            err.setMessage(info.toString());
            //根据错误码发出相应的广播消息
            if (code == 111) {
                // setAction replaces the action given to the constructor, so the broadcast carries
                // COM_CN_MESSAGE_LOGON_OTHER.
                Intent intent = new Intent(IConstant.GLOBAL_BROADCASTt_RECEIVER);
                intent.setAction(IConstant.COM_CN_MESSAGE_LOGON_OTHER);
                App.instance().getApplicationContext().sendBroadcast(intent);
                err.setMessage("");
            }
            //sessionid过期
            if (code == 21) {
                Intent intent = new Intent(IConstant.GLOBAL_BROADCASTt_RECEIVER);
                intent.setAction(IConstant.COM_CN_MESSAGE_LOGON_OUT_TIME);
                App.instance().getApplicationContext().sendBroadcast(intent);
                err.setMessage("");
            }
            out.setResultOb(err);
            out.setStatus(IConstant.ERROR_STATUS);

        } catch (final JSONException e) {
            // Any missing key or non-int code lands here before a broadcast is sent or the packet
            // is changed, so false leaves the OutPacket as it was.
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
