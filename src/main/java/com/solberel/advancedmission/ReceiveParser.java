/*
 * Reads only code and msg from the claim response into a ReceiveResponse; an empty body gives
 * null, which the activity treats as a failed claim.
 */
package com.solberel.advancedmission;

import android.text.TextUtils;

import org.json.JSONObject;

import com.quarinia.dm.networklib.request.ResponseParser;

public class ReceiveParser implements ResponseParser<ReceiveResponse> {
    @Override
    public ReceiveResponse parse(String raw) throws Exception {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }

        ReceiveResponse res = new ReceiveResponse();

        JSONObject result = new JSONObject(raw);
        int code = result.optInt("code");
        String message = result.optString("msg");
        res.code = code;
        res.message = message;
        return res;
    }
}
