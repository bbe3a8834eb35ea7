/*
 * Parses a JSON response into per-status mission counts: empty input gives null, malformed JSON
 * throws, and a missing data object gives a result with only code and message.
 */
package com.solberel.recommend2;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class MissionCountParser implements ResponseParser<ApiResult> {
    @Override
    public ApiResult parse(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        ApiResult result = new ApiResult();

        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        result.code = code;
        result.message = msg;
        JSONObject jsonData = jsonObject.optJSONObject("data");

        if(null == jsonData) {
            return result;
        }

        // Missing keys read as 0 through optInt; key names differ from fields, e.g. receive fills
        // waitCommitCount and complete fills agreeCount.
        result.cancelCount = jsonData.optInt("cancel");
        result.waitCommitCount = jsonData.optInt("receive");
        result.refuseCount = jsonData.optInt("refuse");
        result.overTimeCount = jsonData.optInt("overTime");
        result.verifyingCount = jsonData.optInt("waitVerify");
        result.agreeCount = jsonData.optInt("complete");
        result.recheckCount = jsonData.optInt("recheck");
        result.complaintCount = jsonData.optInt("complaint");

        return result;
    }
}
