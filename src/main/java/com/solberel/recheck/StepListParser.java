/*
 * Parses the step-list reply into a `StepListResponse`. An empty body gives null. `code` and `msg`
 * are always copied. Each object in the `data` array becomes a `StepInfo`, read with opt getters
 * so absent fields become 0, an empty string or 0L. A missing, non-array or empty `data` leaves
 * `steps` as its default empty list.
 */
package com.solberel.recheck;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StepListParser implements ResponseParser<StepListResponse> {
    @Override
    public StepListResponse parse(String response) throws Exception {
        if (TextUtils.isEmpty(response))
            return null;
        StepListResponse stepResponse = new StepListResponse();
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");
        stepResponse.code = code;
        stepResponse.message = message;

        // `optJSONArray` returns null both when `data` is absent and when it is not an array.
        JSONArray jsonArray = jsonObject.optJSONArray("data");
        if (jsonArray == null) {
            return stepResponse;
        }

        if (jsonArray.length() == 0) {
            return stepResponse;
        }

        List<StepListResponse.StepInfo> stepInfoList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // `getJSONObject` throws if an element is not an object. That exception leaves
            // `parse`, so the whole response fails rather than the element being skipped.
            JSONObject jo = jsonArray.getJSONObject(i);
            if (jo == null) {
                continue;
            }
            StepListResponse.StepInfo stepInfo = new StepListResponse.StepInfo();
            // The record's `id` goes to `stepRecordId`, which is a separate value from `stepId`.
            stepInfo.stepRecordId = jo.optInt("id");
            stepInfo.taskId = jo.optString("taskId");
            stepInfo.taskOrderId = jo.optString("taskOrderId");
            stepInfo.stepId = jo.optString("stepId");
            stepInfo.stepOrder = jo.optInt("stepOrder");
            stepInfo.stepType = jo.optString("stepType");
            stepInfo.stepTitle = jo.optString("stepTitle");
            stepInfo.stepContent = jo.optString("stepContent");
            // `optString` gives an empty string for an absent key, so parsed steps never have a
            // null `stepUrl`, and `submitSteps` treats that empty value as a missing screenshot.
            stepInfo.stepUrl = jo.optString("stepUrl");
            stepInfo.stepBucket = jo.optString("stepBucket");
            stepInfo.stepKey = jo.optString("stepKey");
            // Timestamps are read as longs and become 0 when absent.
            stepInfo.createTime = jo.optLong("createTime");
            stepInfo.updateTime = jo.optLong("updateTime");
            stepInfoList.add(stepInfo);
        }
        // Replaces the default empty list only when at least one element was read.
        stepResponse.steps = stepInfoList;
        return stepResponse;
    }
}
