/*
 * Requests the session user's comments of a given type through lp.interaction.showUserComments,
 * optionally narrowed to one id, and maps the comments array into a List<Comment> with Gson.
 * Errors marked by errorToken go to JSONUtil; any other object sets OK_STATUS.
 */
package com.cn.dorlavex.net.packet.in;

import com.cn.dorlavex.data.bean.Comment;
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

public class InGetUserCommentsPacket extends InPacket {

    public InGetUserCommentsPacket(String type, int fromIndex, int maxResults, String sessionID, int id){
        HashMap<String, String> outPara = new HashMap<String, String>();
        outPara.put("method", "lp.interaction.showUserComments");
        outPara.put("sessionId", sessionID);
        outPara.put("type", type);
        outPara.put("fromIndex", String.valueOf(fromIndex));
        outPara.put("maxResults", String.valueOf(maxResults));
        // id is sent only when positive: 0 or a negative value omits the key, e.g. id 0 sends no
        // id and id 7 sends id=7.
        if(id > 0) {
            outPara.put("id", String.valueOf(id));
        }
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
                // Without a comments key no result is set, but the status is still OK and success
                // is true.
                if(jsob.has("comments")) {
                    String commentJson = jsob.getString("comments");
                    Gson gson = new Gson();
                    // The array text from getString is parsed by Gson through a TypeToken so that
                    // the Comment element type survives in the list.
                    List<Comment> commentList = gson.fromJson(commentJson,
                            new TypeToken< List<Comment> > () {}.getType());
                    outPacket.setResultOb(commentList);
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
