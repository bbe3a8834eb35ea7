/*
 * Turns the report endpoint's JSON body into a ReportResult, returning null for an empty body.
 */
package com.solberel.report;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class ReportResultParser implements ResponseParser<ReportResult> {
    @Override
    public ReportResult parse(String source) throws Exception {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        JSONObject object = new JSONObject(source);
        ReportResult result = new ReportResult();
        // optInt and optString fall back to defaults when a key is missing, so a body without
        // "code" reads as 0, which the presenter treats as success.
        result.code = object.optInt("code");
        result.message = object.optString("msg");

        return result;
    }
}
