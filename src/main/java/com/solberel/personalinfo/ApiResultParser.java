/*
 * Turns a JSON response body into an ApiResult by copying its code and msg fields; an empty or
 * null body yields null instead of a result.
 */
package com.solberel.personalinfo;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class ApiResultParser implements ResponseParser<ApiResult> {
    @Override
    public ApiResult parse(String s) throws Exception {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        ApiResult result = new ApiResult();
        JSONObject json = new JSONObject(s);
        // optInt yields 0 when code is missing, and callers treat code 0 as success.
        int code = json.optInt("code");
        String msg = json.optString("msg");
        result.code = code;
        result.message = msg;
        return result;
    }
}
