/*
 * Turns a JSON response string into a MissionListResult: the top-level code and msg, then, inside
 * data, three paging counts and one MissionItem for each entry of resultList. An empty string
 * yields null. A missing data object yields a result with only code and message. An empty or
 * absent resultList yields a result with the paging counts and the default empty missions list.
 * Paging counts are read with getInt, so a data object lacking any of them makes parse throw a
 * JSONException. Item fields use the opt getters, which fall back to 0, an empty string or NaN.
 */
package com.solberel.missionmanage;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.missionmanage.MissionListResult.MissionItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissionListParser implements ResponseParser<MissionListResult> {

    @Override
    public MissionListResult parse(String s) throws Exception {
        if (TextUtils.isEmpty(s)){
            return null;
        }
        MissionListResult missionListResult = new MissionListResult();

        JSONObject jsonRoot = new JSONObject(s);
        int code = jsonRoot.optInt("code");
        String msg = jsonRoot.optString("msg");
        missionListResult.code = code;
        missionListResult.message = msg;

        JSONObject jsonData = jsonRoot.optJSONObject("data");
        if (jsonData == null){
            return missionListResult;
        }

        // These three keys are required; every other key in this method is optional.
        int totalNum = jsonData.getInt("totalNum");
        int totalPage = jsonData.getInt("totalPage");
        int pageSize = jsonData.getInt("pageSize");

        missionListResult.totalNum = totalNum;
        missionListResult.totalPage = totalPage;
        missionListResult.pageSize = pageSize;

        JSONArray jsonResultList = jsonData.optJSONArray("resultList");
        if (jsonResultList == null || jsonResultList.length() == 0){
            return missionListResult;
        }

        List<MissionItem> missionItems = new ArrayList<>();

        for (int i = 0; i < jsonResultList.length(); i++){
            JSONObject jsonItem = jsonResultList.getJSONObject(i);
            if (jsonItem == null){
                continue;
            }

            // The server's id becomes taskCode, the key the adapter matches updates on. A missing
            // id gives an empty code, which TextUtils.equals treats as equal to any other empty
            // code.
            String id = jsonItem.optString("id");
            String avatar = jsonItem.optString("avatar");
            int taskUserId = jsonItem.optInt("taskUserId");
            String phoneNumber = jsonItem.optString("phoneNumber");
            String taskType = jsonItem.optString("taskType");
            String taskName = jsonItem.optString("taskName");
            String taskTitle = jsonItem.optString("taskTitle");
            int deviceLimit = jsonItem.optInt("deviceLimit");
            // taskPerPrice and taskTotalNum are stored as perPrice and totalNum. optDouble yields
            // NaN when a price key is absent.
            double taskPerPrice = jsonItem.optDouble("taskPerPrice");
            int taskTotalNum = jsonItem.optInt("taskTotalNum");
            double taskTotalPrice = jsonItem.optDouble("taskTotalPrice");
            int receivedNum = jsonItem.optInt("receivedNum");
            int verifyNum = jsonItem.optInt("verifyNum");
            int refuseNum = jsonItem.optInt("refuseNum");
            int taskStatus = jsonItem.optInt("taskStatus");
            int waitNum = jsonItem.optInt("waitNum");
            int comingNum = jsonItem.optInt("comingNum");
            int waitRecheckNum = jsonItem.optInt("waitRecheckNum");
            int complaintNum = jsonItem.optInt("complaintNum");
            int openType = jsonItem.optInt("openType");
            int isSpeed = jsonItem.optInt("isSpeed");

            MissionItem missionItem = new MissionItem();
            missionItem.taskCode = id;
            missionItem.avatar = avatar;
            missionItem.taskUserId = taskUserId;
            missionItem.phoneNumber = phoneNumber;
            missionItem.taskType = taskType;
            missionItem.taskName = taskName;
            missionItem.taskTitle = taskTitle;
            missionItem.deviceLimit = deviceLimit;
            missionItem.perPrice = taskPerPrice;
            missionItem.totalNum = taskTotalNum;
            missionItem.receivedNum = receivedNum;
            missionItem.verifyNum = verifyNum;
            missionItem.refuseNum = refuseNum;

            missionItem.taskTotalPrice = taskTotalPrice;

            missionItem.taskStatus = taskStatus;
            missionItem.waitNum = waitNum;
            missionItem.comingNum = comingNum;
            missionItem.waitRecheckNum = waitRecheckNum;
            missionItem.complaintNum = complaintNum;
            missionItem.openType = openType;

            missionItem.isSpeed = isSpeed;

            // optString makes a missing reason an empty string rather than null.
            missionItem.offlineReason = jsonItem.optString("offlineReason");

            // audit stays null unless taskAudit is present as a JSON object.
            JSONObject jsonTaskAudit = jsonItem.optJSONObject("taskAudit");
            if (jsonTaskAudit != null){
                MissionItem.TaskAudit taskAudit = new MissionItem.TaskAudit();
                taskAudit.content = jsonTaskAudit.optString("content");
                missionItem.audit = taskAudit;
            }


            missionItems.add(missionItem);
        }

        // Replaces the default list, so missions holds only the parsed entries, in server order.
        missionListResult.missions = missionItems;

        return missionListResult;
    }
}
