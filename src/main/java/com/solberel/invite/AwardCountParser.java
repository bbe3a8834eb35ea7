/*
 * Turns the award-count reply into an AwardCountResponse holding code, msg and the integer data
 * field. A null or empty body yields null.
 */
package com.solberel.invite;

import android.text.TextUtils;

import org.json.JSONObject;

import com.quarinia.dm.networklib.request.ResponseParser;

public class AwardCountParser implements ResponseParser<AwardCountResponse> {
    @Override
    public AwardCountResponse parse(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        AwardCountResponse ret = new AwardCountResponse();
        JSONObject obj = new JSONObject(response);
        ret.code = obj.optInt("code");
        ret.message = obj.optString("msg");

        // optInt gives 0 when data is missing or not a number, so a missing count and a real zero
        // look the same.
        ret.count = obj.optInt("data");
        return ret;
    }
}
