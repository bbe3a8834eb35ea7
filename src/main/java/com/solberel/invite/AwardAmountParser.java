/*
 * Turns the award-amount reply into an AwardAmountResponse with code, msg and the numeric data
 * field. A null or empty body yields null, which InviteRewardDialog reports as a failed claim.
 */
package com.solberel.invite;

import android.text.TextUtils;

import org.json.JSONObject;

import com.quarinia.dm.networklib.request.ResponseParser;

public class AwardAmountParser implements ResponseParser<AwardAmountResponse> {
    @Override
    public AwardAmountResponse parse(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        AwardAmountResponse ret = new AwardAmountResponse();
        JSONObject obj = new JSONObject(response);
        ret.code = obj.optInt("code");
        ret.message = obj.optString("msg");

        // optDouble gives NaN when data is absent or not numeric, so the amount is then NaN rather
        // than null.
        ret.amount = obj.optDouble("data");
        return ret;
    }
}
