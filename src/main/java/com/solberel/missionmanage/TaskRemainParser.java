/*
 * Parses the remaining-count response, taking code and msg from the top level and the count from
 * the data field itself rather than from a nested object.
 */
package com.solberel.missionmanage;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class TaskRemainParser implements ResponseParser<TaskRemainResult> {
    @Override
    public TaskRemainResult parse(String jsonString) throws Exception {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        TaskRemainResult result = new TaskRemainResult();
        JSONObject baseObj = new JSONObject(jsonString);

        int code = baseObj.optInt("code");
        String msg = baseObj.optString("msg");

        result.code = code;
        result.message = msg;

        // optInt yields 0 when data is absent, so an error response reads as a count of zero.
        int count = baseObj.optInt("data");
        result.remainCount = count;

        return result;
    }
}
