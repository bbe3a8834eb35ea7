/*
 * Turns the pause response body into a PauseTaskResult with its code and msg fields; an empty or
 * null body yields null.
 */
package com.solberel.detail;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class PauseTaskResultParser implements ResponseParser<PauseTaskResult> {

    @Override
    public PauseTaskResult parse(String source) throws Exception {
        if (TextUtils.isEmpty(source)) return null;
        PauseTaskResult result = new PauseTaskResult();
        JSONObject jsonResult = new JSONObject(source);
        // A missing code defaults to 0 and a missing msg to empty text.
        result.code = jsonResult.optInt("code");
        result.message = jsonResult.optString("msg");
        return result;
    }
}
