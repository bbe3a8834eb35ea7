/*
 * Turns a stop response body into a StopResult, or null for an empty body; for example
 * {"code":3,"msg":"busy"} gives code 3 and message busy, while missing keys give 0 and an empty
 * string.
 */
package com.solberel.missionmanage.detail;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class StopResultParser implements ResponseParser<StopResult> {
    @Override
    public StopResult parse(String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        StopResult stopResult = new StopResult();

        JSONObject obj = new JSONObject(content);

        final int code = obj.optInt("code");
        final String msg = obj.optString("msg");

        stopResult.code = code;
        stopResult.message = msg;

        return stopResult;
    }
}
