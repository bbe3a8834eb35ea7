/*
 * Turns a bind-phone reply body into a BindPhoneResponse that holds only the top-level code and
 * msg. A null or empty body yields null, and malformed JSON throws out of parse.
 */
package com.solberel.login;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class BindPhoneParser implements ResponseParser<BindPhoneResponse> {
    @Override
    public BindPhoneResponse parse(String body) throws Exception {
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        BindPhoneResponse response = new BindPhoneResponse();
        JSONObject json = new JSONObject(body);
        int code = json.optInt("code");
        String message = json.optString("msg");
        response.code = code;
        response.message = message;

        return response;
    }
}
