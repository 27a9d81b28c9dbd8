/*
 * Fetches a page of the session user's own journeys through lp.journey.getUserJourneys and maps
 * the journeys array to StrategyLineSummary objects. Compared with the public journey listing, it
 * sends the sort under the key SortMode with a capital S. It also checks for errorToken, stores an
 * empty list when journeys is absent, reads the share status, and sets OK_STATUS.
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

public class InGetMyJourneysPacket extends InPacket {
    public InGetMyJourneysPacket(int fromIndex, int maxResults, String SortMode, String sessionID) {
        HashMap<String, String> outPara = new HashMap<String, String>();
        outPara.put("method", "lp.journey.getUserJourneys");
        outPara.put("sessionId", sessionID);
        outPara.put("fromIndex", String.valueOf(fromIndex));
        outPara.put("maxResults", String.valueOf(maxResults));
        outPara.put("SortMode", SortMode);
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
                ArrayList<StrategyLineSummary> jsonList = new ArrayList<StrategyLineSummary>();
                if (jsob.has("journeys")) {
                    JSONArray array = jsob.getJSONArray("journeys");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        StrategyLineSummary aj = new StrategyLineSummary();
                        // id, title, coverUrl, the three counts and reportTime are required. If
                        // any is missing, e.g. collectCnt on one item, JSONException aborts the
                        // whole page. Reporter fields are not read, so they stay unset.
                        int id = obj.getInt("id");
                        String title = obj.getString("title");
                        String coverUrl = obj.getString("coverUrl");
                        int pariseCnt = obj.getInt("pariseCnt");
                        int commentCnt = obj.getInt("commentCnt");
                        int collectCnt = obj.getInt("collectCnt");
                        String time = obj.getString("reportTime");
                        // shareStatus is optional in the reply; an item without it is recorded as
                        // public.
                        String shareStatus = "public";
                        if (obj.has("shareStatus")) {
                            shareStatus = obj.getString("shareStatus");
                        }
                        aj.setStrategyLineId(id);
                        aj.setTitle(title);
                        aj.setCoverUrl(coverUrl);
                        aj.setPraiseCount(pariseCnt);
                        aj.setCommentCount(commentCnt);
                        aj.setCollectCount(collectCnt);
                        aj.setTime(time);
                        aj.setShareStatus(shareStatus);
                        jsonList.add(aj);
                    }
                }
                outPacket.setResultOb(jsonList);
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
