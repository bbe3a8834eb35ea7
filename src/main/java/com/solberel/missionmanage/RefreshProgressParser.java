/*
 * Turns a JSON response into a RefreshProgressResult, with code and msg from the top level and
 * receivedNum and remainNum from the nested data object.
 */
package com.solberel.missionmanage;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class RefreshProgressParser implements ResponseParser<RefreshProgressResult> {
    @Override
    public RefreshProgressResult parse(String jsonString) throws Exception {
        // An empty or null body returns null instead of throwing.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        RefreshProgressResult result = new RefreshProgressResult();

        JSONObject baseObj = new JSONObject(jsonString);
        int code = baseObj.optInt("code");
        String msg = baseObj.optString("msg");

        result.code = code;
        result.message = msg;

        JSONObject dataObj = baseObj.optJSONObject("data");
        // Without data the counts keep their default of 0, so a response carrying only a code
        // still parses.
        if (dataObj == null) {
            return result;
        }

        result.receivedNum = dataObj.optInt("receivedNum");
        result.remainNum = dataObj.optInt("remainNum");
        return result;
    }
}
