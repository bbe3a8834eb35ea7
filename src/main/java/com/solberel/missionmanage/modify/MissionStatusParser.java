/*
 * Turns a raw server reply into a MissionStatusResponse. It copies code and msg from the top level
 * and taskStatus from the optional "data" object.
 */
package com.solberel.missionmanage.modify;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class MissionStatusParser implements ResponseParser<MissionStatusResponse> {
    @Override
    public MissionStatusResponse parse(String strResult) throws Exception {
        // A null or empty reply gives null, which the presenter reports as a failed modification.
        if (TextUtils.isEmpty(strResult)) {
            return null;
        }
        MissionStatusResponse response = new MissionStatusResponse();

        // Invalid JSON throws from this constructor. A missing "code" reads as 0, which callers
        // treat as success.
        JSONObject rootObject = new JSONObject(strResult);
        int code = rootObject.optInt("code");
        String message = rootObject.optString("msg");
        response.code = code;
        response.message = message;

        JSONObject objectData = rootObject.optJSONObject("data");
        // With no "data" object, taskStatus keeps its default of -1.
        if (objectData == null) {
            return response;
        }
        response.taskStatus = objectData.optInt("taskStatus");
        return response;
    }
}
