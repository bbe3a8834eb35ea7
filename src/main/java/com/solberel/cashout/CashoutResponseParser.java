/*
 * Turns a withdrawal endpoint's JSON body into a CashoutResponse that carries its code and msg.
 */
package com.solberel.cashout;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class CashoutResponseParser implements ResponseParser<CashoutResponse>{
    public CashoutResponseParser() {
    }

    @Override
    public CashoutResponse parse(String response) throws Exception {
        // An empty or null body gives null instead of a response object.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        CashoutResponse apiResponse = new CashoutResponse();
        JSONObject responseObject = new JSONObject(response);
        // Missing keys fall back to 0 and an empty string, so an absent code reads as success.
        int code = responseObject.optInt("code");
        String msg = responseObject.optString("msg");
        apiResponse.code = code;
        apiResponse.message = msg;
        return apiResponse;
    }
}
