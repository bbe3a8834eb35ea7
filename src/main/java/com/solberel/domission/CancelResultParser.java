/*
 * Converts a cancel-order reply into a MissionCancelResult: a null or empty body gives null,
 * otherwise code comes from "code" (0 if absent) and message from "msg"; invalid JSON throws.
 */
package com.solberel.domission;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class CancelResultParser implements ResponseParser<MissionCancelResult> {
    @Override
    public MissionCancelResult parse(String response) throws Exception {
        if (TextUtils.isEmpty(response))
            return null;
        MissionCancelResult data = new MissionCancelResult();
        JSONObject jo = new JSONObject(response);
        int code = jo.optInt("code");
        String msg = jo.optString("msg");

        data.code = code;
        data.message = msg;
        return data;
    }
}
