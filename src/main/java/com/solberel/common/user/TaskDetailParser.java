/*
 * Turns a JSON response string into a TaskDetail, copying code and msg from the top level and the
 * account fields from the data object; the nested task, audit and steps are not read.
 */
package com.solberel.common.user;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class TaskDetailParser implements ResponseParser<TaskDetail> {
    @Override
    public TaskDetail parse(String result) throws Exception {
        // Empty or null input yields null rather than an object. Malformed JSON makes the
        // JSONObject constructor throw a JSONException out of parse.
        if(TextUtils.isEmpty(result)) return null;
        JSONObject json = new JSONObject(result);
        TaskDetail taskDetail = new TaskDetail();
        taskDetail.code = json.optInt("code");
        taskDetail.message = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        if(data == null) return taskDetail;

        taskDetail.id = data.optString("id");
        taskDetail.taskUserId = data.optInt("taskUserId");
        taskDetail.memName = data.optString("memName");
        taskDetail.taskPublishNum = data.optInt("taskPublishNum");
        // optDouble returns NaN for a missing or non-numeric key, so an absent taskDiscount or
        // serviceCharge reads NaN rather than 0.
        taskDetail.taskDiscount = data.optDouble("taskDiscount");
        taskDetail.withdraw = (float) data.optDouble("withdraw");
        taskDetail.updateTime = data.optLong("updateTime");
        taskDetail.untilTime = data.optLong("untilTime");
        taskDetail.createTime = data.optLong("createTime");
        taskDetail.status = data.optInt("status");
        taskDetail.serviceCharge = data.optDouble("serviceCharge");
        return taskDetail;
    }
}
