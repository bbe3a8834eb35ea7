/*
 * Parses a response body into a MissionSimpleResult, copying only its code and msg fields.
 */
package com.solberel.missionmanage;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class SimpleResultParser  implements ResponseParser<MissionSimpleResult> {
    @Override
    public MissionSimpleResult parse(final String result) throws Exception {
        // Null or empty text returns null instead of throwing; malformed JSON makes the JSONObject
        // constructor throw.
        if (TextUtils.isEmpty(result))
            return null;

        MissionSimpleResult ret = new MissionSimpleResult();
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");

        ret.code = code;
        ret.message = message;

        return ret;
    }
}
