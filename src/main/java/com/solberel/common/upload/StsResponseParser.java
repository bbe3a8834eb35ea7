/*
 * Reads code and msg from the root of a JSON reply, and the access key pair from its data object,
 * into an StsResponse.
 */
package com.solberel.common.upload;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class StsResponseParser implements ResponseParser<StsResponse> {

    @Override
    public StsResponse parse(String response) throws Exception {
        // An empty or null body gives null. A body that is not JSON makes the JSONObject
        // constructor throw out of parse.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject root = new JSONObject(response);
        StsResponse result = new StsResponse();
        int code = root.optInt("code");
        String msg = root.optString("msg");
        result.code = code;
        result.message = msg;
        JSONObject data = root.optJSONObject("data");
        // Without a data object only code and message are set.
        if (data == null) {
            return result;
        }
        // optString gives an empty string, not null, for a missing key.
        result.accessKeyId = data.optString("accessKeyId");
        result.accessKeySecret = data.optString("accessKeySecret");
        return result;
    }
}
