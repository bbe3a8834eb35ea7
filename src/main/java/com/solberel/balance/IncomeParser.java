/*
 * Turns a fund-info response into an IncomeResult, or null for an empty body. It reads code and
 * msg like the other parsers, plus data.income.
 */
package com.solberel.balance;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class IncomeParser implements ResponseParser<IncomeResult> {
    @Override
    public IncomeResult parse (String resp) throws Exception {
        if (TextUtils.isEmpty (resp)) {
            return null;
        }

        IncomeResult result = new IncomeResult ();
        JSONObject jsonObject = new JSONObject (resp);
        int code = jsonObject.optInt ("code");
        String msg = jsonObject.optString ("msg");
        result.code = code;
        result.message = msg;

        // Without a data object, income keeps its default 0.0; with one that lacks a numeric
        // "income", optDouble yields NaN.
        JSONObject dataObject = jsonObject.optJSONObject ("data");
        if (dataObject == null) {
            return result;
        }

        result.income = dataObject.optDouble ("income");
        return result;
    }
}
