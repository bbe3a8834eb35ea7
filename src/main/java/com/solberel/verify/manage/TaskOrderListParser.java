/*
 * Parses a paged task-order list response into a TaskOrderListResult. The top-level code and msg
 * are always copied. Then each entry of data.resultList becomes a TaskOrderItem, and each entry of
 * that item's orderVerifyList becomes a TaskOrderStep. Fields missing from the JSON fall back to
 * the opt defaults: an empty string for text and 0 for numbers.
 */
package com.solberel.verify.manage;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskOrderListParser implements ResponseParser<TaskOrderListResult> {
    @Override
    public TaskOrderListResult parse(String response) throws Exception {

        // An empty or null body returns null, and text that is not a JSON object throws from the
        // JSONObject constructor.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        TaskOrderListResult result = new TaskOrderListResult();

        JSONObject jsonObject = new JSONObject(response);

        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        result.code = code;
        result.message = msg;

        JSONObject data = jsonObject.optJSONObject("data");
        // With no data object the result carries only code and message; items is never assigned.
        if (data == null) {
            return result;
        }

        JSONArray resultList = data.optJSONArray("resultList");
        // An empty page returns at this point exactly like a missing list, so callers see the same
        // result for both.
        if (resultList == null || resultList.length() == 0) {
            return result;
        }
        List<TaskOrderListResult.TaskOrderItem> taskOrderItemList = new ArrayList<>();
        for (int i = 0; i < resultList.length(); i++) {
            // An entry that is not a JSON object makes getJSONObject throw, so the whole page
            // fails to parse.
            JSONObject taskOrderItemObject = resultList.getJSONObject(i);
            if (taskOrderItemObject == null) {
                continue;
            }
            TaskOrderListResult.TaskOrderItem taskOrderItem = new TaskOrderListResult.TaskOrderItem();
            // Identifiers, prices and picture fields are kept as strings, while the times read
            // here are longs, except updateTime, which is a string on the item.
            taskOrderItem.id = taskOrderItemObject.optString("id");
            taskOrderItem.taskId = taskOrderItemObject.optString("taskId");
            taskOrderItem.orderUserId = taskOrderItemObject.optString("orderUserId");
            taskOrderItem.avatar = taskOrderItemObject.optString("avatar");
            taskOrderItem.taskUserId = taskOrderItemObject.optString("taskUserId");
            taskOrderItem.priceOri = taskOrderItemObject.optString("priceOri");
            taskOrderItem.priceSettle = taskOrderItemObject.optString("priceSettle");
            taskOrderItem.expireTime = taskOrderItemObject.optLong("expireTime");
            taskOrderItem.completeTime = taskOrderItemObject.optLong("completeTime");
            taskOrderItem.createTime = taskOrderItemObject.optLong("createTime");
            taskOrderItem.verifyTime = taskOrderItemObject.optLong("verifyTime");
            taskOrderItem.submitPic = taskOrderItemObject.optString("submitPic");
            taskOrderItem.submitInfo = taskOrderItemObject.optString("submitInfo");
            taskOrderItem.refusePic = taskOrderItemObject.optString("refusePic");
            taskOrderItem.refuseInfo = taskOrderItemObject.optString("refuseInfo");
            taskOrderItem.status = taskOrderItemObject.optInt("status");
            taskOrderItem.createTime = taskOrderItemObject.optLong("createTime");
            taskOrderItem.updateTime = taskOrderItemObject.optString("updateTime");
            taskOrderItem.nickName = taskOrderItemObject.optString("nickName");
            // leftTime is read as an int, so a missing value gives 0.
            taskOrderItem.leftTime = taskOrderItemObject.optInt("leftTime");
            taskOrderItem.memName = taskOrderItemObject.optString("memName");
            taskOrderItem.memStatus = taskOrderItemObject.optInt("memStatus");
            JSONArray stepDetails = taskOrderItemObject.optJSONArray("orderVerifyList");
            // Items with a missing or empty orderVerifyList leave that field unassigned.
            if (stepDetails != null && stepDetails.length() != 0) {
                List<TaskOrderListResult.TaskOrderItem.TaskOrderStep> stepList = new ArrayList<>();
                for (int j = 0; j < stepDetails.length(); j ++) {
                    // As with items, a step entry that is not an object throws and ends the parse.
                    JSONObject stepObj = stepDetails.getJSONObject(j);
                    TaskOrderListResult.TaskOrderItem.TaskOrderStep step = new TaskOrderListResult.TaskOrderItem.TaskOrderStep();
                    step.id = stepObj.optString("id");
                    step.taskId = stepObj.optString("taskId");
                    step.taskOrderId = stepObj.optString("taskOrderId");
                    step.stepId = stepObj.optString("stepId");
                    step.stepOrder = stepObj.optInt("stepOrder");
                    step.stepType = stepObj.optString("stepType");
                    step.stepTitle = stepObj.optString("stepTitle");
                    step.stepContent = stepObj.optString("stepContent");
                    step.stepBucket = stepObj.optString("stepBucket");
                    step.stepKey = stepObj.optString("stepKey");
                    step.stepUrl = stepObj.optString("stepUrl");
                    step.isDelete = stepObj.optInt("isDelete");
                    step.createTime = stepObj.optLong("createTime");
                    // On steps updateTime is a long, unlike the item's string updateTime.
                    step.updateTime = stepObj.optLong("updateTime");
                    // Steps are kept in array order; stepOrder is stored but never used to sort
                    // them.
                    stepList.add(step);
                }
                taskOrderItem.orderVerifyList = stepList;
            }

            taskOrderItemList.add(taskOrderItem);
        }

        // items is assigned only when resultList has at least one entry, and it keeps the server's
        // order.
        result.items = taskOrderItemList;

        return result;
    }
}
