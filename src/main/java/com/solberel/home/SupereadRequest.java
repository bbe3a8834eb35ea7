/*
 * Parses a reply into a SupereadResponse carrying only its code and msg; any other fields are
 * ignored, and empty input yields null.
 */
package com.solberel.home;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class SupereadRequest implements ResponseParser<SupereadResponse> {
    @Override
    public SupereadResponse parse(String responseString) throws Exception {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        SupereadResponse response = new SupereadResponse();
        JSONObject object = new JSONObject(responseString);
        // A reply without a code key reads as code 0.
        int code = object.optInt("code");
        String message = object.optString("msg");
        response.code = code;
        response.message = message;
        return response;
    }
}
