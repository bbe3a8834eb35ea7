/*
 * Parses the version switch reply into a SwitchResponse: code and msg from the top level, enable
 * from the data object. Empty input yields null.
 */
package com.solberel.home;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class VersionSwitchParser implements ResponseParser<SwitchResponse> {
    @Override
    public SwitchResponse parse(String responseString) throws Exception {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        SwitchResponse response = new SwitchResponse();
        JSONObject object = new JSONObject(responseString);
        int code = object.optInt("code");
        String message = object.optString("msg");
        response.code = code;
        response.message = message;
        JSONObject data = object.optJSONObject("data");
        // Without a data object, or without an enable key, enable stays 0.
        if (data != null) {
            response.enable = data.optInt("enable");
        }
        return response;
    }
}
