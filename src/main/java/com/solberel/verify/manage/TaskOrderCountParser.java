/*
 * Parses the per-status order count response: code and msg come from the top level, then six
 * counters come from the data object into a TaskOrderCount.
 */
package com.solberel.verify.manage;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class TaskOrderCountParser implements ResponseParser<TaskOrderCount> {
    @Override
    public TaskOrderCount parse(String response) throws Exception {
        // An empty or null body returns null rather than a result.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        TaskOrderCount result = new TaskOrderCount();

        JSONObject jsonObject = new JSONObject(response);

        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        result.code = code;
        result.message = msg;

        JSONObject data = jsonObject.optJSONObject("data");
        // Without a data object the result keeps code and message and every counter stays 0.
        if (data == null) {
            return result;
        }
        // optInt gives 0 for an absent key, so data {"receive":3} yields receiveCount 3 and every
        // other counter 0.
        int receive = data.optInt("receive");
        int refuse = data.optInt("refuse");
        int waitVerify = data.optInt("waitVerify");
        int complete = data.optInt("complete");
        int recheck = data.optInt("recheck");
        int complaint = data.optInt("complaint");

        result.receiveCount = receive;
        result.refuseCount = refuse;
        result.waitVerifyCount = waitVerify;
        result.completeCount = complete;
        result.recheckCount = recheck;
        result.complaintCount = complaint;
        return result;
    }
}
