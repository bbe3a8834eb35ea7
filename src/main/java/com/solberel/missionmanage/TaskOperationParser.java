/*
 * Turns a JSON response body into a TaskOperationResult holding only its code and msg values. An
 * empty or null body yields null, and a malformed body throws from the JSONObject constructor. A
 * missing code reads as 0, the value the presenter's checks treat as success.
 */
package com.solberel.missionmanage;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class TaskOperationParser implements ResponseParser<TaskOperationResult> {

    @Override
    public TaskOperationResult parse(String response) throws Exception {
        if(TextUtils.isEmpty(response)) {
            return null;
        } else {
            TaskOperationResult result = new TaskOperationResult();
            JSONObject values = new JSONObject(response);
            int code = values.optInt("code");
            String msg = values.optString("msg");

            result.code = code;
            result.message = msg;

            return result;
        }
    }
}
