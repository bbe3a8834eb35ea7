/*
 * Turns a JSON response into a SimpleResult holding only the top-level code and msg; an empty or
 * null body gives null, and text that is not a JSON object makes parse throw.
 */
package com.solberel.verify.manage;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class SimpleResultParser implements ResponseParser<SimpleResult> {

    @Override
    public SimpleResult parse(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        SimpleResult result = new SimpleResult();
        JSONObject jsonObject = new JSONObject(response);

        // A missing code reads as 0 and a missing msg as an empty string.
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        result.code = code;
        result.message = msg;
        return result;
    }
}
