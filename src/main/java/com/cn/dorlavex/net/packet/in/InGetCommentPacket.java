/*
 * Fetches comments on a journey, sending fromIndex and maxResults as strings, and converts the
 * reply's comments array into a List<Comment> with Gson.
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

public class InGetCommentPacket extends InPacket {

    public InGetCommentPacket(String id, int fromIndex, int maxResults) {
        HashMap<String, String> outPara = new HashMap<String, String>();
        outPara.put("method", "lp.interaction.showComments");
        outPara.put("id", id);
        outPara.put("type", "journey");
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
                // Without a comments key, success is true but neither status nor result is set.
                if (jsob.has("comments")) {
                    Gson gson = new Gson();
                    // getString returns the array's JSON text, which Gson parses through a
                    // TypeToken so that the Comment element type is kept for the generic list.
                    List<Comment> commentList = gson.fromJson(jsob.getString("comments"),
                            new TypeToken< List<Comment> >(){}.getType());
                    outPacket.setStatus(IConstant.OK_STATUS);
                    outPacket.setResultOb(commentList);
                }
                success = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
}
