/*
 * Parses the create-task reply into a TaskCreateResult, with code and msg from the top level and
 * taskStatus from the data object; an empty body gives null.
 */
package com.solberel.publish;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class TaskCreateParser implements ResponseParser<TaskCreateResult> {
    @Override
    public TaskCreateResult parse(String json) throws Exception {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        TaskCreateResult result = new TaskCreateResult();
        JSONObject responseObj = new JSONObject(json);
        int code = responseObj.optInt("code");
        String message = responseObj.optString("msg");

        result.code = code;
        result.message = message;
        JSONObject dataObj = responseObj.optJSONObject("data");
        // Without a data object, taskStatus keeps its default -1; with one but no taskStatus key,
        // optInt gives 0.
        if (dataObj == null) {
            return result;
        }

        result.taskStatus = dataObj.optInt("taskStatus");
        return result;
    }
}
