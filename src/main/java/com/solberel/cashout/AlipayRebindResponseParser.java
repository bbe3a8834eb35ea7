/*
 * Turns the rebind endpoint's JSON body into an AlipayRebindResponse that carries its code and
 * msg.
 */
package com.solberel.cashout;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class AlipayRebindResponseParser implements ResponseParser<AlipayRebindResponse>{
    public AlipayRebindResponseParser() {
    }

    @Override
    public AlipayRebindResponse parse(String response) throws Exception {
        // An empty or null body yields null, and the dialog reports that as a failed rebind.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        AlipayRebindResponse apiResponse = new AlipayRebindResponse();
        JSONObject responseObject = new JSONObject(response);
        // optInt gives 0 when code is absent, and callers treat 0 as success.
        int code = responseObject.optInt("code");
        String msg = responseObject.optString("msg");
        apiResponse.code = code;
        apiResponse.message = msg;
        return apiResponse;
    }
}
