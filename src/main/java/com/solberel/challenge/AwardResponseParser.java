/*
 * Reads the award response into an AwardResponse carrying just code and msg and ignores any other
 * fields. A missing code reads as 0, which ChallengeActivity.showChallengeInfo treats as success.
 */
package com.solberel.challenge;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class AwardResponseParser implements ResponseParser<AwardResponse> {
    @Override
    public AwardResponse parse(String content) throws Exception {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        AwardResponse result = new AwardResponse();
        JSONObject json = new JSONObject(content);
        int code = json.optInt("code");
        String msg = json.optString("msg");
        result.code = code;
        result.message = msg;
        return result;
    }


}
