/*
 * Parses a response body into a TaskDoneResult, keeping only its code and msg.
 */
package com.solberel.missionmanage;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class TaskDoneResultParser  implements ResponseParser<TaskDoneResult> {
    @Override
    public TaskDoneResult parse(final String result) throws Exception {
        // Null or empty input returns null; missing keys become 0 and an empty string.
        if (TextUtils.isEmpty(result))
            return null;

        TaskDoneResult ret = new TaskDoneResult();
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");

        ret.code = code;
        ret.message = message;

        return ret;
    }
}
