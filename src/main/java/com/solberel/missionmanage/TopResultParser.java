/*
 * Maps a reply body to a TopResult that carries only its code and msg fields. A null or empty body
 * gives null, and malformed JSON throws.
 */
package com.solberel.missionmanage;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class TopResultParser implements ResponseParser<TopResult> {
    @Override
    public TopResult parse(String jsonString) throws Exception {

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        TopResult result = new TopResult();
        JSONObject baseObj = new JSONObject(jsonString);

        // Missing keys give code 0 and an empty message rather than an error.
        int code = baseObj.optInt("code");
        String msg = baseObj.optString("msg");

        result.code = code;
        result.message = msg;

        return result;
    }
}
