/*
 * Builds a TaskInfo from a JSON response, taking code and msg from the top level and the rest from
 * the data object. When data is absent, it returns only code and message.
 */
package com.solberel.common.user;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class TaskInfoParser implements ResponseParser<TaskInfo> {
    @Override
    public TaskInfo parse(String result) throws Exception {
        if(TextUtils.isEmpty(result)) return null;
        JSONObject json = new JSONObject(result);
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.code = json.optInt("code");
        taskInfo.message = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        if(data == null) return taskInfo;

        taskInfo.id = data.optString("id");
        taskInfo.taskUserId = data.optString("taskUserId");
        taskInfo.taskTopNum = data.optDouble("taskTopNum");
        // The value is read as a long and widened to double, so 2.7 is stored as 2.0.
        taskInfo.taskRefreshNum = data.optLong("taskRefreshNum");
        taskInfo.taskBalance = data.optDouble("taskBalance");
        taskInfo.userBalance = data.optDouble("userBalance");
        try {
            // optInt yields 0 for a missing or non-numeric key, so whenever a data object is
            // present freeRefresh becomes 0, never null.
            int boolVal = data.optInt("isFreeRefresh");
            taskInfo.freeRefresh = boolVal;
        } catch (Exception ex) {
        }

        return taskInfo;
    }
}
