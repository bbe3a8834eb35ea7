/*
 * Parses the resubmit reply. An empty or null body gives null; otherwise `code` and `msg` are
 * copied into a `RecheckResponse`. Missing keys become 0 and an empty string, so a reply without
 * `code` reads as success.
 */
package com.solberel.recheck;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class RecheckResponseParser implements ResponseParser<RecheckResponse> {

    @Override
    public RecheckResponse parse(String response) throws Exception {
        if (TextUtils.isEmpty(response))
            return null;
        RecheckResponse recheckResponse = new RecheckResponse();
        // Malformed JSON throws here, and the exception propagates out of `parse`.
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");
        recheckResponse.code = code;
        recheckResponse.message = message;
        return recheckResponse;
    }
}
