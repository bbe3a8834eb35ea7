package com.solberel.mymission;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

/**
 * Reads code from "code" and message from "msg"; an empty body gives null.
 */
public class MissionActionResponseParser implements ResponseParser<MissionActionResponse> {
    @Override
    public MissionActionResponse parse(String source) throws Exception {
        if (TextUtils.isEmpty(source)) return null;
        MissionActionResponse result = new MissionActionResponse();
        JSONObject json = new JSONObject(source);
        result.code = json.optInt("code");
        result.message = json.optString("msg");
        return result;
    }
}
