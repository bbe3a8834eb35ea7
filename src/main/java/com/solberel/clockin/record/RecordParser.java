/*
 * Turns the JSON body of the record-list call into a RecordListResponse. It copies code and msg
 * from the top level, then reads data.resultList and keeps createTime from each entry. When data
 * is missing, or resultList is missing or empty, records stays the default empty list.
 */
package com.solberel.clockin.record;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordParser implements ResponseParser<RecordListResponse> {

    @Override
    public RecordListResponse parse(String s) throws Exception {
        // An empty or null body yields null, which RecordPresenter treats like a failed call.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        RecordListResponse response = new RecordListResponse();
        JSONObject jo = new JSONObject(s);
        // optInt gives 0 when code is absent, and RecordPresenter reads 0 as success.
        int code = jo.optInt("code");
        String message = jo.optString("msg");
        response.code = code;
        response.message = message;
        JSONObject dataObj = jo.optJSONObject("data");
        if (dataObj == null) {
            return response;
        }
        JSONArray recordArray = dataObj.optJSONArray("resultList");
        if (recordArray == null || recordArray.length() == 0) {
            return response;
        }
        List<RecordListResponse.RecordItem> records = new ArrayList<>();
        for (int i = 0; i < recordArray.length(); i++) {
            // getJSONObject throws a JSONException when an entry is not an object, and that
            // exception escapes parse.
            JSONObject dataItem = recordArray.getJSONObject(i);
            if (dataItem == null) continue;
            RecordListResponse.RecordItem item = new RecordListResponse.RecordItem();
            // optLong gives 0 when createTime is missing, which the adapter then displays as the
            // epoch.
            item.createTime = dataItem.optLong("createTime");
            records.add(item);
        }
        response.records = records;
        return response;
    }
}
