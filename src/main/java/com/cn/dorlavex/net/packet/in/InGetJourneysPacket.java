/*
 * Requests a page of journeys and turns the journeys array into StrategyLineSummary objects, set
 * as the OutPacket result. The constructor always sends method, fromIndex, maxResults and
 * sortMode. It adds the optional filters only for non-empty arguments, so blank filters are left
 * out of the query. httpResponse never looks for errorToken and never sets a status, so callers
 * see only the boolean and the result.
 */
package com.cn.dorlavex.net.packet.in;

import android.text.TextUtils;

import com.cn.dorlavex.data.manager.strategyline.StrategyLineSummary;
import com.cn.dorlavex.net.packet.out.OutPacket;
import com.cn.dorlavex.net.proxy.ProxyHelp;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InGetJourneysPacket extends InPacket {
    public InGetJourneysPacket(int fromIndex, int maxResults, String sortMode, String when, String where, String name_title) {
        HashMap<String, String> outPara = new HashMap<String, String>();
        outPara.put("method", "lp.journey.getJourneys");
        outPara.put("fromIndex", String.valueOf(fromIndex));
        outPara.put("maxResults", String.valueOf(maxResults));
        outPara.put("sortMode", sortMode);
        // The argument names differ from the keys sent: when goes out as dateTime, where as user,
        // and name_title as title.
        if (!TextUtils.isEmpty(when)) {
            outPara.put("dateTime", when);
        }
        if (!TextUtils.isEmpty(where)) {
            outPara.put("user", where);
        }
        if (!TextUtils.isEmpty(name_title)) {
            outPara.put("title", name_title);
        }
        url = ProxyHelp.getUrl(outPara);
    }

    @Override
    public boolean httpResponse(String result, OutPacket outPacket) {
        boolean success;
        try {
            JSONObject jsob = (JSONObject) new JSONTokener(result).nextValue();
            // Without a journeys key the result stays unset, but success is still true.
            if (jsob.has("journeys")) {
                JSONArray array = jsob.getJSONArray("journeys");
                ArrayList<StrategyLineSummary> jsonList = new ArrayList<StrategyLineSummary>();
                // Every field of each item is read with a strict getter. One missing or mistyped
                // field, e.g. commentCnt absent from the third item, throws JSONException and
                // discards the whole page.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    StrategyLineSummary aj = new StrategyLineSummary();
                    int id = obj.getInt("id");
                    String title = obj.getString("title");
                    String coverUrl = obj.getString("coverUrl");
                    // The reply key read here is spelled pariseCnt, and its value fills
                    // setPraiseCount.
                    int pariseCnt = obj.getInt("pariseCnt");
                    int commentCnt = obj.getInt("commentCnt");
                    int collectCnt = obj.getInt("collectCnt");
                    String time = obj.getString("reportTime");
                    String reportUserId = obj.getString("reportUserId");
                    String reportUserName = obj.getString("reportUserName");
                    String reportUserImg = obj.getString("reportUserImg");
                    aj.setStrategyLineId(id);
                    aj.setTitle(title);
                    aj.setCoverUrl(coverUrl);
                    aj.setPraiseCount(pariseCnt);
                    aj.setCommentCount(commentCnt);
                    aj.setCollectCount(collectCnt);
                    aj.setTime(time);
                    aj.setReportUserId(reportUserId);
                    aj.setReportUserName(reportUserName);
                    aj.setReportUserImg(reportUserImg);
                    jsonList.add(aj);
                }
                outPacket.setResultOb(jsonList);
            }
            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

}
