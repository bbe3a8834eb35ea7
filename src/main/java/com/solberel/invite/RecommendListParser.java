/*
 * Pulls recommendation messages out of the reply: code and msg first, then the msgInfo text of
 * each entry in the first data element's rationMsgList. A null or empty body yields null. Any
 * missing level returns the reply with its default empty list.
 */
package com.solberel.invite;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quarinia.dm.networklib.request.ResponseParser;

public class RecommendListParser implements ResponseParser<RecommendListResponse> {
    @Override
    public RecommendListResponse parse(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        RecommendListResponse ret = new RecommendListResponse();
        JSONObject obj = new JSONObject(response);
        ret.code = obj.optInt("code");
        ret.message = obj.optString("msg");

        JSONArray dataArray = obj.optJSONArray("data");
        // Only element 0 of data is read. For data
        // [{"rationMsgList":[{"msgInfo":"a"},{"msgInfo":"b"}]},{...}], messages becomes a then b,
        // and the second element is ignored.
        if (dataArray == null || dataArray.optJSONObject(0) == null) {
            return ret;
        }
        JSONArray msgArray = dataArray.getJSONObject(0).optJSONArray("rationMsgList");
        if (msgArray == null || msgArray.length() == 0) {
            return ret;
        }
        List<RecommendListResponse.RecommendMessage> messages = new ArrayList<>();
        for (int i = 0; i < msgArray.length(); i++) {
            // getJSONObject throws when an entry is not an object, which ends the whole parse; a
            // missing msgInfo becomes an empty string.
            JSONObject obj2 = msgArray.getJSONObject(i);
            if (obj2 == null) {
                continue;
            }
            String msgInfo = obj2.optString("msgInfo");
            RecommendListResponse.RecommendMessage item = new RecommendListResponse.RecommendMessage();
            item.msgInfo = msgInfo;
            messages.add(item);
        }
        ret.messages = messages;
        return ret;
    }
}
