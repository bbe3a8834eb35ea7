/*
 * Parses a response body into a TaskDataResult holding code, msg and an integer data value.
 */
package com.solberel.missionmanage;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class TaskDataResultParser implements ResponseParser<TaskDataResult> {
    @Override
    public TaskDataResult parse(String result) throws Exception {
        // Null or empty input returns null.
        if (TextUtils.isEmpty(result))
            return null;

        TaskDataResult ret = new TaskDataResult();
        JSONObject jsonObject = new JSONObject(result);
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");
        // optInt coerces a numeric string such as "12" to 12 and yields 0 when data is missing.
        int data = jsonObject.optInt("data");

        ret.code = code;
        ret.message = message;
        ret.data = data;

        return ret;
    }
}
