/*
 * Turns the bind reply into a BindResult, or null for an empty body, which onBindResult treats as
 * failure. Malformed JSON throws, and a missing code reads as 0, which counts as success.
 */
package com.solberel.cashout.alipayaccountbind;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class BindResponseParser implements ResponseParser<BindResult> {
    @Override
    public BindResult parse(String value) throws Exception {
        if(TextUtils.isEmpty(value)) {
            return null;
        }
        BindResult result = new BindResult();
        JSONObject object = new JSONObject(value);
        int code = object.optInt("code");
        String msg = object.optString("msg");
        result.code = code;
        result.message = msg;
        return result;
    }
}
