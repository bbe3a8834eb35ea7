/*
 * Parses a complaint submission reply into a SubmitReportResult holding only code and msg. An
 * empty body gives null, and a missing code reads as 0, which ReportPresenter treats as success.
 */
package com.solberel.mymission.report;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class SubmitReportResultParser implements ResponseParser<SubmitReportResult> {
    @Override
    public SubmitReportResult parse(String rsp) throws Exception {
        if (TextUtils.isEmpty(rsp)) {
            return null;
        }
        SubmitReportResult result = new SubmitReportResult();
        JSONObject json = new JSONObject(rsp);
        result.code = json.optInt("code");
        result.message = json.optString("msg");

        return result;
    }
}
