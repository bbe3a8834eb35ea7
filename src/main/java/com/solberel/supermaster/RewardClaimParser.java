/*
 * Builds a RewardClaimResponse from only the code and msg fields of the claim reply, returning
 * null for an empty body; any data in the reply is ignored.
 */
package com.solberel.supermaster;

import android.text.TextUtils;

import org.json.JSONObject;

import com.quarinia.dm.networklib.request.ResponseParser;

public class RewardClaimParser implements ResponseParser<RewardClaimResponse> {
    @Override
    public RewardClaimResponse parse(String body) throws Exception {
        if(TextUtils.isEmpty(body)){
            return null;
        }
        RewardClaimResponse result = new RewardClaimResponse();
        JSONObject object = new JSONObject(body);
        int code = object.optInt("code");
        String msg = object.optString("msg");
        result.code = code;
        result.message = msg;
        return result;
    }
}
