/*
 * Parses a response body into a MoreTaskResult; an empty body gives null, and malformed JSON
 * throws from the JSONObject constructor.
 */
package com.solberel.publish;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class MoreTaskParser implements ResponseParser<MoreTaskResult> {
    @Override
    public MoreTaskResult parse(String json) throws Exception {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        MoreTaskResult result = new MoreTaskResult();
        JSONObject responseObj = new JSONObject(json);
        int code = responseObj.optInt("code");
        String message = responseObj.optString("msg");

        result.code = code;
        result.message = message;

        // A missing or non-boolean data value gives false, e.g. "data":"yes".
        result.hasMore = responseObj.optBoolean("data");
        return result;
    }
}
