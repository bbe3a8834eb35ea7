/*
 * Parses an SMS reply body. The top-level code and msg go into code and message, and data.code,
 * when a data object exists, goes into code2 as a string.
 */
package com.solberel.login;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class SmsResponseParser implements ResponseParser<SmsResponse> {
    @Override
    public SmsResponse parse(String body) throws Exception {
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        SmsResponse response = new SmsResponse();
        JSONObject json = new JSONObject(body);
        int code = json.optInt("code");
        String message = json.optString("msg");
        response.code = code;
        response.message = message;

        JSONObject root = json.optJSONObject("data");
        // Without a data object, code2 stays null.
        if (null == root) {
            return response;
        }

        // Read with optString, so a numeric code arrives as its text; for example, 1234 becomes
        // "1234".
        String codeValue = root.optString("code");
        response.code2 = codeValue;

        return response;
    }
}
