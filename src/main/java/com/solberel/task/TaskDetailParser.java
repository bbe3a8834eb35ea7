/*
 * Turns a JSON response string into a TaskDetail. It returns null for empty input and throws if
 * the text is not a JSON object. Otherwise it always copies the envelope's code and msg, then
 * reads each task field from the "data" object with opt getters. A missing key therefore gives 0,
 * an empty string, false, or NaN for the two prices, rather than throwing.
 */
package com.solberel.task;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class TaskDetailParser implements ResponseParser<TaskDetail> {

    @Override
    public TaskDetail parse(String json) throws Exception {
        // Null and "" both return null, which is a separate case from a response that carries an
        // error code.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        TaskDetail detail = new TaskDetail();
        // Parse response envelope: {code, msg, data}
        JSONObject jWrapper = new JSONObject(json);
        int code = jWrapper.optInt("code");
        String msg = jWrapper.optString("msg");
        detail.code = code;
        detail.message = msg;
        // Parse inner data object
        JSONObject jTask = jWrapper.optJSONObject("data");

        // Without a data object, the caller gets only code and message, and every task field stays
        // at its default.
        if (jTask == null)
            return detail;

        String taskDetailId = jTask.optString("id");
        String avatar = jTask.optString("avatar");
        int taskUserId = jTask.optInt("taskUserId");
        String phoneNumber = jTask.optString("phoneNumber");
        String taskType = jTask.optString("taskType");
        String taskName = jTask.optString("taskName");
        String taskTitle = jTask.optString("taskTitle");
        int completeLimit = jTask.optInt("completeLimit");
        int verifyLimit = jTask.optInt("verifyLimit");
        int deviceLimit = jTask.optInt("deviceLimit");
        int isRepeat = jTask.optInt("isRepeat");
        // optDouble returns NaN when the key is missing or not numeric, so a missing price reaches
        // the UI as NaN.
        double taskPerPrice = jTask.optDouble("taskPerPrice");
        int taskTotalNum = jTask.optInt("taskTotalNum");
        int receivedNum = jTask.optInt("receivedNum");
        int verifyNum = jTask.optInt("verifyNum");
        int completeAvg = jTask.optInt("completeAvg");
        int verifyAvg = jTask.optInt("verifyAvg");
        double taskTotalPrice = jTask.optDouble("taskTotalPrice");
        int taskStatus = jTask.optInt("taskStatus");

        //Assign to detail
        detail.id = taskDetailId;
        detail.avatar = avatar;
        detail.taskUserId = taskUserId;
        detail.phoneNumber = phoneNumber;
        detail.taskType = taskType;
        detail.taskName = taskName;
        detail.taskTitle = taskTitle;
        detail.completeLimit = completeLimit;
        detail.verifyLimit = verifyLimit;
        detail.deviceLimit = deviceLimit;
        detail.isRepeat = isRepeat;
        detail.taskPerPrice = taskPerPrice;
        detail.taskTotalNum = taskTotalNum;
        detail.receivedNum = receivedNum;
        detail.verifyNum = verifyNum;
        detail.completeAvg = completeAvg;
        detail.verifyAvg = verifyAvg;
        detail.taskTotalPrice = taskTotalPrice;
        detail.taskStatus = taskStatus;

        // These fields are read directly into the detail, with the same opt defaults as above.
        detail.leftNum = jTask.optInt("leftNum");
        detail.memName = jTask.optString("memName");
        detail.memStatus = jTask.optInt("memStatus");
        // optBoolean gives true only for a boolean true or a "true" string. Anything else gives
        // false.
        detail.isTop = jTask.optBoolean("isTop");
        detail.securityFund = jTask.optInt("securityFund");
        detail.isRecommand = jTask.optBoolean("isRecommand");

        return detail;
    }
}
