/*
 * Turns the order-status JSON into a ChargeResult. code and msg come from the top level, and
 * platformStatus and payAmount come from the data object.
 */
package com.solberel.charge;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class ChargeResultParser implements ResponseParser<ChargeResult> {
    @Override
    public ChargeResult parse(String content) throws Exception {
        // An empty body gives null, which ChargePresenter reports as no server response.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        ChargeResult res = new ChargeResult();
        JSONObject object = new JSONObject(content);
        int code = object.optInt("code");
        String msg = object.optString("msg");
        res.code = code;
        res.message = msg;
        JSONObject data = object.optJSONObject("data");
        // Without a data object the defaults stay, an empty status and amount 0, so ChargeActivity
        // opens neither the success nor the failure screen.
        if (data != null) {
            res.platformStatus = data.optString("platformStatus");
            res.payAmount = data.optDouble("payAmount");
        }
        return res;
    }
}
