/*
 * Turns the raw response text into a SubmitResult, returning null for an empty body and otherwise
 * copying the JSON code and msg values.
 */
package com.solberel.question;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class SubmitResultParser implements ResponseParser<SubmitResult> {
    @Override
    public SubmitResult parse(String s) throws Exception {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        JSONObject jsonObj = new JSONObject(s);
        SubmitResult result = new SubmitResult();
        // optInt yields 0 when code is absent, so {"msg":"x"} parses as a success with message x;
        // a body that is not JSON throws from the constructor instead.
        int _code = jsonObj.optInt("code");
        String _message = jsonObj.optString("msg");
        result.code = _code;
        result.message = _message;
        return result;
    }


}
