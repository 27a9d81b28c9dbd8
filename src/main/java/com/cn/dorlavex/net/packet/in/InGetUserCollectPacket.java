/*
 * Requests the session user's favorites of a given type through lp.interaction.showUserFavorites,
 * paged by fromIndex and maxResults, and maps the favorites array into a List<UserCollect> with
 * Gson.
 */
package com.cn.dorlavex.net.packet.in;

import com.cn.dorlavex.data.bean.UserCollect;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.JSONUtil;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ProxyHelp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class InGetUserCollectPacket extends InPacket {
    public InGetUserCollectPacket(String type, int fromIndex, int maxResults, String sessionID){
        HashMap<String, String> outPara = new HashMap<String, String>();
        outPara.put("method", "lp.interaction.showUserFavorites");
        outPara.put("sessionId", sessionID);
        outPara.put("type", type);
        outPara.put("fromIndex", String.valueOf(fromIndex));
        outPara.put("maxResults", String.valueOf(maxResults));
        url = ProxyHelp.getUrl(outPara);
    }

    @Override
    public boolean httpResponse(String result, OutPacket outPacket) {
        boolean success;
        try {
            JSONObject jsob = (JSONObject) new JSONTokener(result).nextValue();
            if (jsob.has("errorToken")) {
                success = JSONUtil.praseError(jsob, outPacket);
            } else {
                // Without a favorites key no result is set, but the status is still OK and true is
                // returned.
                if (jsob.has("favorites")) {
                    // getString yields the array's JSON text, which Gson parses through a
                    // TypeToken so that the UserCollect element type is kept.
                    String collectJson = jsob.getString("favorites");
                    Gson gson = new Gson();
                    List<UserCollect> collectList = gson.fromJson(collectJson,
                            new TypeToken< List<UserCollect> > () {}.getType());
                    outPacket.setResultOb(collectList);
                }
                outPacket.setStatus(IConstant.OK_STATUS);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
}
