package com.solberel.mymission;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

/**
 * Reads code from "code" and message from "msg"; an empty body gives null.
 */
public class MissionResponseParser implements ResponseParser<MissionResponse> {
    @Override
    public MissionResponse parse(String source) throws Exception {
        if (TextUtils.isEmpty(source)) return null;
        MissionResponse result = new MissionResponse();
        JSONObject json = new JSONObject(source);
        result.code = json.optInt("code");
        result.message = json.optString("msg");
        return result;
    }
}
