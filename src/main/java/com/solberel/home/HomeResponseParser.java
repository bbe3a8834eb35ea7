/*
 * Turns reply text into a BooleanResponse from the keys code, msg and data. Empty text yields
 * null, and invalid JSON throws from JSONObject. Missing keys give 0, an empty string and false.
 */
package com.solberel.home;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class HomeResponseParser implements ResponseParser<BooleanResponse> {
    @Override
    public BooleanResponse parse(String data) throws Exception {
        if (TextUtils.isEmpty(data)) return null;
        BooleanResponse r = new BooleanResponse();
        JSONObject json = new JSONObject(data);
        r.code = json.optInt("code");
        r.message = json.optString("msg");
        r.dataFlag = json.optBoolean("data");
        return r;
    }
}
