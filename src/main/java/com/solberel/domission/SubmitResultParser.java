/*
 * Turns a step-submission reply into a SubmitResult: null for a null or empty body, otherwise code
 * from "code" (0 if absent) and message from "msg"; invalid JSON throws.
 */
package com.solberel.domission;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class SubmitResultParser implements ResponseParser<SubmitResult> {
    @Override
    public SubmitResult parse(String response) throws Exception {
        if (TextUtils.isEmpty(response))
            return null;

        SubmitResult data = new SubmitResult();
        JSONObject jo = new JSONObject(response);
        int code = jo.optInt("code");
        String msg = jo.optString("msg");

        data.code = code;
        data.message = msg;
        return data;
    }
}
