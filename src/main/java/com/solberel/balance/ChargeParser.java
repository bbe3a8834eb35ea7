/*
 * Turns a charge response into a ChargeResult, or null for an empty body. A missing "code" reads
 * as 0, which the presenter treats as success, and a missing "msg" as an empty string.
 */
package com.solberel.balance;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class ChargeParser implements ResponseParser<ChargeResult> {
    @Override
    public ChargeResult parse (String resp) throws Exception {
        if (TextUtils.isEmpty (resp)) {
            return null;
        }

        ChargeResult result = new ChargeResult ();
        JSONObject jsonObject = new JSONObject (resp);
        int code = jsonObject.optInt ("code");
        String msg = jsonObject.optString ("msg");
        result.code = code;
        result.message = msg;
        return result;
    }
}
