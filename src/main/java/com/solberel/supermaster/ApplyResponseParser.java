/*
 * Turns the apply endpoint's JSON body into an ApplyResponse holding only code and msg. An empty
 * body yields null, and malformed JSON throws from the JSONObject constructor.
 */
package com.solberel.supermaster;

import android.text.TextUtils;

import org.json.JSONObject;

import com.quarinia.dm.networklib.request.ResponseParser;

public class ApplyResponseParser implements ResponseParser<ApplyResponse> {
    @Override
    public ApplyResponse parse(String body) throws Exception {
        if(TextUtils.isEmpty(body)){
            return null;
        }
        ApplyResponse result = new ApplyResponse();
        JSONObject object = new JSONObject(body);
        // optInt gives 0 when code is absent, and callers read 0 as success.
        int code = object.optInt("code");
        String msg = object.optString("msg");
        result.code = code;
        result.message = msg;
        JSONObject data = object.optJSONObject("data");
        if(data == null){
            return result;
        }
        return  result;
    }
}
