/*
 * Turns a mission-list response body into a MissionPage. Code and msg are always copied into the
 * page first. The data object then supplies the page counters, and each resultList entry becomes a
 * MissionItem whose fields are copied key by key. A missing data object or an empty list returns
 * early with resultList still empty, so the adapter can take the result as is.
 */
package com.solberel.mymission;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissionPageParser implements ResponseParser<MissionPage> {
    @Override
    public MissionPage parse(String responseString) throws Exception {
        // An empty body gives null rather than a page, so callers must check for null before
        // reading code.
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        MissionPage page = new MissionPage();
        JSONObject jsonObject = new JSONObject(responseString);
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        page.code = code;
        page.message = msg;

        // 任务信息
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return page;
        }

        // These three keys are read strictly: if any is missing or not numeric, getInt throws and
        // the whole parse fails. The opt calls used elsewhere fall back to 0 or an empty string
        // instead.
        int totalCount = data.getInt("totalNum");
        int pageCount = data.getInt("totalPage");
        int pagesize = data.getInt("pageSize");

        page.totalNum = totalCount;
        page.totalPage = pageCount;
        page.pageSize = pagesize;

        JSONArray taskInfos = data.optJSONArray("resultList");
        // 解析单个任务信息
        if (taskInfos == null || taskInfos.length() == 0) {
            return page;
        }
        List<MissionPage.MissionItem> item = new ArrayList<>();
        for (int i = 0; i < taskInfos.length(); ++i) {
            JSONObject task = taskInfos.getJSONObject(i);
            if (task == null) {
                continue;
            }
            // Several JSON keys differ from the field names they fill: orderUserId goes to userId
            // and taskOrderId goes to orderId.
            int userId = task.optInt("orderUserId");
            String orderId = task.optString("taskOrderId");
            String taskId = task.optString("taskId");
            int taskUserId = task.optInt("taskUserId");
            String taskType = task.optString("taskType");
            String taskName = task.optString("taskName");
            String taskTitle = task.optString("taskTitle");
            String taskPerPrice = task.optString("taskPerPrice");
            int taskOrderStatus = task.optInt("taskOrderStatus");

            MissionPage.MissionItem missionItem = new MissionPage.MissionItem();
            missionItem.userId = userId;
            missionItem.orderId = orderId;
            missionItem.taskId = taskId;
            missionItem.taskUserId = taskUserId;
            missionItem.taskType = taskType;
            missionItem.taskName = taskName;
            missionItem.taskTitle = taskTitle;
            missionItem.taskPerPrice = taskPerPrice;
            missionItem.taskOrderStatus = taskOrderStatus;
            missionItem.createTime = task.optLong("createTime");
            missionItem.avatar = task.optString("avatar");
            missionItem.updateTime = task.optLong("updateTime");
            missionItem.verifyTime = task.optLong("verifyTime");
            missionItem.verifyLimit = task.optInt("verifyLimit");
            // Missing keys give 0 or an empty string. A leftTime of 0 puts pending and rejected
            // orders into the adapter's timed-out layout, and an empty refusePic fails the
            // adapter's JSON parse, which hides the image area.
            missionItem.leftTime = task.optLong("leftTime");
            missionItem.refuseInfo = task.optString("refuseInfo");
            missionItem.refusePic = task.optString("refusePic");
            missionItem.memName = task.optString("memName");
            missionItem.memStatus = task.optInt("memStatus");

            item.add(missionItem);
        }
        page.resultList = item;

        return page;
    }
}
