/*
 * Builds a BindResponse from a binding reply, keeping only the top-level code and msg;
 * UserApi.bindWechat attaches it to that request.
 */
package com.solberel.login;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class BindResponseParser implements ResponseParser<BindResponse> {


    @Override
    public BindResponse parse(String body) throws Exception {
        // An empty body yields null, which the presenter shows as a failed binding.
        if (TextUtils.isEmpty(body)) return null;

        BindResponse bindResponse = new BindResponse();

        JSONObject jsonObject = new JSONObject(body);
        // optInt gives 0 when code is missing or not a number, and the presenter treats 0 as
        // success.
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");

        bindResponse.code = code;
        bindResponse.message = message;

        return bindResponse;
    }
}
