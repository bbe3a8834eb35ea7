/*
 * Turns the purchase endpoint's JSON body into a BuyResponse by copying the top-level code and
 * msg. It returns null for an empty body, and malformed JSON throws out of parse.
 */
package com.solberel.refresh;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class BuyResponseParser implements ResponseParser<BuyResponse> {
    @Override
    public BuyResponse parse(String responseBody) throws Exception {
        if (TextUtils.isEmpty(responseBody)) {
            return null;
        }

        BuyResponse response = new BuyResponse();

        JSONObject rootObject = new JSONObject(responseBody);

        // optInt yields 0 when "code" is absent, which the presenter treats as success.
        int code = rootObject.optInt("code");
        String msg = rootObject.optString("msg");

        response.code = code;
        response.message = msg;

        return response;
    }
}
