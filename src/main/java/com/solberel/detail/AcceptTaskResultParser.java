/*
 * Turns the accept response body into an AcceptTaskResult holding its code and msg fields; an
 * empty or null body yields null.
 */
package com.solberel.detail;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class AcceptTaskResultParser implements ResponseParser<AcceptTaskResult> {

    @Override
    public AcceptTaskResult parse(String source) throws Exception {
        if (TextUtils.isEmpty(source)) return null;
        AcceptTaskResult result = new AcceptTaskResult();
        JSONObject jsonResult = new JSONObject(source);
        // optInt and optString default a missing code to 0 and a missing msg to empty text, so a
        // body without code reads as success in the presenter.
        result.code = jsonResult.optInt("code");
        result.message = jsonResult.optString("msg");
        return result;
    }
}
