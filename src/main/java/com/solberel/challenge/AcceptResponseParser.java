/*
 * Turns the accept-challenge response body into an AcceptResponse holding only code and msg. An
 * empty body yields null, and malformed JSON throws from the JSONObject constructor.
 */
package com.solberel.challenge;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class AcceptResponseParser implements ResponseParser<AcceptResponse> {
    @Override
    public AcceptResponse parse(String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        AcceptResponse result = new AcceptResponse();
        JSONObject json = new JSONObject(content);
        int code = json.optInt("code");
        String msg = json.optString("msg");
        result.code = code;
        result.message = msg;
        return result;
    }

}
