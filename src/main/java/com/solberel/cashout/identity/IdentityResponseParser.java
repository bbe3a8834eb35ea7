/*
 * Reads code and msg from a verification response body into an IdentityResponse. An empty body
 * gives null, and invalid JSON makes the JSONObject constructor throw.
 */
package com.solberel.cashout.identity;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class IdentityResponseParser implements ResponseParser<IdentityResponse> {
    @Override
    public IdentityResponse parse(String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        IdentityResponse response = new IdentityResponse();
        JSONObject obj = new JSONObject(content);
        // A missing code reads as 0, which onVerifyResult treats as success.
        int code = obj.optInt("code");
        String msg = obj.optString("msg");
        response.code = code;
        response.message = msg;

        return response;
    }
}
