/*
 * Turns a withdraw response into a WithdrawResult, or null for an empty body. A missing "code"
 * reads as 0, which the presenter treats as success, and a missing "msg" as an empty string.
 */
package com.solberel.balance;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class WithdrawParser implements ResponseParser<WithdrawResult> {
    @Override
    public WithdrawResult parse (String resp) throws Exception {
        if (TextUtils.isEmpty (resp)) {
            return null;
        }

        WithdrawResult result = new WithdrawResult ();
        JSONObject jsonObject = new JSONObject (resp);
        int code = jsonObject.optInt ("code");
        String msg = jsonObject.optString ("msg");
        result.code = code;
        result.message = msg;

        return result;
    }
}
