/*
 * Turns a task-detail response body into a MissionUpdate, copying code and msg from the top level
 * and the task id and per-state counts from the data object. A null or empty body yields null, and
 * a body without a data object yields a result carrying only code and message.
 */
package com.solberel.missionmanage;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONObject;

public class TaskDetailParser implements ResponseParser<MissionUpdate> {

	@Override
	public MissionUpdate parse(String responseBody) throws Exception {
		if (TextUtils.isEmpty(responseBody)) {
			return null;
		}
		MissionUpdate result = new MissionUpdate();
		// Text that is not JSON throws JSONException here, which propagates out of parse.
		JSONObject jresult = new JSONObject(responseBody);
		int code = jresult.optInt("code");
		String errorMessage = jresult.optString("msg");
		result.code = code;
		result.message = errorMessage;
		JSONObject jdata = jresult.optJSONObject("data");
		if (jdata == null) {
			return result;
		}
		// Each opt call supplies a default for a missing key: an empty string for strings, 0 for
		// ints and NaN for doubles.
		String id = jdata.optString("id");
		String taskHead = jdata.optString("avatar");
		int taskUserId = jdata.optInt("taskUserId");
		String userPhoneNumber = jdata.optString("phoneNumber");
		String taskType = jdata.optString("taskType");
		String taskName = jdata.optString("taskName");
		String taskTitle = jdata.optString("taskTitle");
		int deviceNum = jdata.optInt("deviceLimit");
		double perPrice = jdata.optDouble("taskPerPrice");
		int totalNum = jdata.optInt("taskTotalNum");
		double totalMoney = jdata.optDouble("taskTotalPrice");
		int receivedNum = jdata.optInt("receivedNum");

		int verifyNum = jdata.optInt("verifyNum");
		int refuseNum = jdata.optInt("refuseNum");
		int taskStatus = jdata.optInt("taskStatus");
		int wait = jdata.optInt("waitNum");
		int comming = jdata.optInt("comingNum");
		int waitRecheckNum = jdata.optInt("waitRecheckNum");
		int complaintNum = jdata.optInt("complaintNum");
		int openType = jdata.optInt("openType");
		int isSpeed = jdata.optInt("isSpeed");
		
		// The data object's id field is stored as taskCode, and the counts are copied field for
		// field.
		result.taskCode = id;
		result.receivedNum = receivedNum;
		result.verifyNum = verifyNum;
		result.refuseNum = refuseNum;
		result.waitNum = wait;
		result.comingNum = comming;
		result.waitRecheckNum = waitRecheckNum;
		result.complaintNum = complaintNum;
		
		return result;
	}

}
