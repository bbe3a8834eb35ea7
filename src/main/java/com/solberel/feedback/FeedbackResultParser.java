/*
 * Turns the response body into a FeedbackResult and returns null for an empty body. optInt and
 * optString default to 0 and an empty string, so a body without a code field reads as success.
 */
package com.solberel.feedback;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class FeedbackResultParser implements ResponseParser<FeedbackResult> {
    @Override
    public FeedbackResult parse(String data) throws Exception{
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(data);
        FeedbackResult result = new FeedbackResult();
        result.code = jsonObject.optInt("code");
        result.message = jsonObject.optString("msg");
        return result;
    }
}
