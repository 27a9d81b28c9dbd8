/*
 * Fetches a page of the session user's favorites of a given type and maps each favorites item to a
 * StrategyLineSummary. A reply carrying errorToken is handed to JSONUtil. Otherwise the result is
 * always a list, empty when the reply has no favorites key, and the status is OK.
 */
package com.cn.dorlavex.net.packet.in;

import com.cn.dorlavex.data.manager.strategyline.StrategyLineSummary;
import com.cn.dorlavex.help.IConstant;
import com.cn.dorlavex.help.JSONUtil;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ProxyHelp;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InGetMyCollectsPacket extends InPacket {

    public InGetMyCollectsPacket(int fromIndex, int maxResults, String type, String sessionID) {
        HashMap<String, String> outPara = new HashMap<String, String>();
        outPara.put("method", "lp.favorites.get");
        outPara.put("sessionId", sessionID);
        outPara.put("fromIndex", String.valueOf(fromIndex));
        outPara.put("maxResults", String.valueOf(maxResults));
        outPara.put("type", type);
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
                ArrayList<StrategyLineSummary> json = new ArrayList<StrategyLineSummary>();
                if (jsob.has("favorites")) {
                    JSONArray array = jsob.getJSONArray("favorites");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        StrategyLineSummary aj = new StrategyLineSummary();
                        int id = obj.getInt("id");
                        // Each item carries its own type, stored with setType, so one page can mix
                        // item kinds as the server reports them.
                        String type = obj.getString("type");
                        String title = obj.getString("title");
                        // The cover image comes from the cover key rather than coverUrl, and no
                        // praise, comment or collect counts are read, so those stay at the
                        // summary's defaults.
                        String coverUrl = obj.getString("cover");
                        String time = obj.getString("reportTime");
                        String reportUserId = obj.getString("reportUserId");
                        String reportUserName = obj.getString("reportUserName");
                        String reportUserImg = obj.getString("reportUserImg");
                        aj.setStrategyLineId(id);
                        aj.setType(type);
                        aj.setTitle(title);
                        aj.setCoverUrl(coverUrl);
                        aj.setTime(time);
                        aj.setReportUserId(reportUserId);
                        aj.setReportUserName(reportUserName);
                        aj.setReportUserImg(reportUserImg);
                        json.add(aj);
                    }
                }
                outPacket.setResultOb(json);
                outPacket.setStatus(IConstant.OK_STATUS);
                success = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
}
