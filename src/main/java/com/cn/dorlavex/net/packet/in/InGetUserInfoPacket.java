/*
 * Loads the session user's profile with lp.user.get and builds a User from the reply. An empty
 * reply fails outright, and a reply with errorToken is handed to JSONUtil. Otherwise nickname,
 * email, photo and declaration are copied with empty-string defaults, and the status is set to OK.
 */
package com.cn.dorlavex.net.packet.in;

import android.text.TextUtils;

import com.cn.dorlavex.data.third.db.data.travel.User;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.JSONUtil;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ProxyHelp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InGetUserInfoPacket extends InPacket {

    public InGetUserInfoPacket(String sessionID) {
        HashMap<String, String> outPara = new HashMap<String, String>();
        outPara.put("method", "lp.user.get");
        outPara.put("sessionId", sessionID);
        url = ProxyHelp.getUrl(outPara);
    }

    @Override
    public boolean httpResponse(String result, OutPacket outPacket) {
        boolean success;
        // Unlike the sign-code packets, an empty body here is treated as failure, with no status
        // set.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsob = (JSONObject) new JSONTokener(result).nextValue();
                if (jsob.has("errorToken")) {
                    success = JSONUtil.praseError(jsob, outPacket);
                } else {
                    // Each of the four profile fields is optional. A missing key leaves that field
                    // as an empty string, so a reply holding only nickname yields a User with
                    // three empty fields.
                    String nickname = "";
                    if (jsob.has("nickname")) {
                        nickname = jsob.getString("nickname");
                    }
                    String email = "";
                    if (jsob.has("email")) {
                        email = jsob.getString("email");
                    }
                    String photo = "";
                    // The reply key photoUrl is stored through setPhoto.
                    if (jsob.has("photoUrl")) {
                        photo = jsob.getString("photoUrl");
                    }
                    String declaration = "";
                    if (jsob.has("declaration")) {
                        declaration = jsob.getString("declaration");
                    }
                    User user = new User();
                    user.setNickname(nickname);
                    user.setEmail(email);
                    user.setPhoto(photo);
                    user.setDeclaration(declaration);
                    outPacket.setResultOb(user);
                    outPacket.setStatus(IConstant.OK_STATUS);
                    success = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                success = false;
            }
        } else {
            success = false;
        }

        return success;
    }

}
