/*
 * Parses a paged task-list response into a TaskListResponse. Code and msg are always copied. The
 * three paging numbers are read with getInt, so a missing or non-numeric one throws and the whole
 * parse fails. Each entry of resultList becomes a TaskItem: fields are read with opt getters, and
 * the same values are also copied into several alias fields. The items and tasks fields end up
 * referring to one shared list.
 */
package com.solberel.task;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskListParser implements ResponseParser<TaskListResponse> {
    
    @Override
    public TaskListResponse parse(String rootData) throws Exception {
    
        // Empty or null input returns null rather than an empty response.
        if (TextUtils.isEmpty(rootData)) {
            return null;
        }
        
        TaskListResponse items = new TaskListResponse();
        
        // Parse response envelope: {code, msg, data}
        JSONObject jRoot = new JSONObject(rootData);
        int code = jRoot.optInt("code");
        String msg = jRoot.optString("msg");
        items.code = code;
        items.message = msg;
        
        JSONObject data = jRoot.optJSONObject("data");
        // With no data object, the response keeps its initial empty list and zero paging values.
        if (data == null) {
            return items;
        }
        
        // Unlike the other reads, these use getInt, which throws JSONException on a missing key.
        int totlaNum = data.getInt("totalNum");
        int pageCount = data.getInt("totalPage");
        int pageSize = data.getInt("pageSize");

        //设置进items中
        items.totalNum = totlaNum;
        items.totalPage = pageCount;
        items.pageSize = pageSize;
        
        JSONArray jArray = data.optJSONArray("resultList");
        // A missing or empty resultList returns the response with its initial empty list, after
        // the paging numbers are set.
        if (jArray == null || jArray.length() == 0) {
            return items;
        }

        List<TaskItem> listItems = new ArrayList<>();

        // Parse task array and populate TaskItems
        for (int i = 0; i < jArray.length(); i++) {
            // getJSONObject throws if an element is not an object, and that aborts the whole
            // parse.
            JSONObject obj = jArray.getJSONObject(i);
            if(obj == null) continue;
            String id = obj.optString("id");
            String avatar = obj.optString("avatar");
            int taskUserId = obj.optInt("taskUserId");
            String phoneNumber = obj.optString("phoneNumber");
            String taskType = obj.optString("taskType");
            String taskName = obj.optString("taskName");
            String taskTitle = obj.optString("taskTitle");
            int completeLimit = obj.optInt("completeLimit");
            int verifyLimit = obj.optInt("verifyLimit");
            int deviceLimit = obj.optInt("deviceLimit");
            int isRepeat = obj.optInt("isRepeat");
            // NaN when absent. The same value also goes into price and reward below.
            double taskPerPrice = obj.optDouble("taskPerPrice");
            int taskTotalNum = obj.optInt("taskTotalNum");
            int receivedNum = obj.optInt("receivedNum");
            int verifyNum = obj.optInt("verifyNum");
            int completeAvg = obj.optInt("completeAvg");
            int verifyAvg = obj.optInt("verifyAvg");
            double taskTotalPrice = obj.optDouble("taskTotalPrice");
            int taskStatus = obj.optInt("taskStatus");

            TaskItem item = new TaskItem();
            item.id = id;
            item.avatar = avatar;
            item.taskUserId = taskUserId;
            item.phoneNumber = phoneNumber;
            item.taskType = taskType;
            item.taskName = taskName;
            item.taskTitle = taskTitle;
            item.completeLimit = completeLimit;
            item.verifyLimit = verifyLimit;
            item.deviceLimit = deviceLimit;
            item.isRepeat = isRepeat;
            item.taskPerPrice = taskPerPrice;
            item.taskTotalNum = taskTotalNum;
            item.receivedNum = receivedNum;
            item.verifyNum = verifyNum;
            item.completeAvg = completeAvg;
            item.verifyAvg = verifyAvg;
            item.taskTotalPrice = taskTotalPrice;
            item.taskStatus = taskStatus;

            item.leftNum = obj.optInt("leftNum");
            item.memName = obj.optString("memName");
            item.memStatus = obj.optInt("memStatus");
            item.isTop = obj.optBoolean("isTop");
            item.isRefresh = obj.optBoolean("isRefresh");
            item.isRecommand = obj.optBoolean("isRecommand");

            item.securityFund = obj.optInt("securityFund");
            item.isRecommand = obj.optBoolean("isRecommand");
            item.isSpd = obj.optBoolean("isSpd");

            //发布时间差显示
            item.showDayText = obj.optBoolean("showDayText");
            item.createTime = obj.optLong("createTime");

            // Aliases receive the same values under other names. hot, isHot and isRecommended
            // mirror isRecommand, isHighlighted mirrors isTop, and the three member-name fields
            // copy memName.
            item.taskId = id;
            item.userId = taskUserId;
            item.title = taskTitle;
            item.typeName = taskType;
            item.price = taskPerPrice;
            item.reward = taskPerPrice;
            item.avatarUrl = avatar;
            item.headImg = avatar;
            item.headKey = avatar;
            item.memberName = item.memName;
            item.memberLevelName = item.memName;
            item.memberLevel = item.memName;
            item.memberFlag = item.memStatus;
            item.hot = item.isRecommand;
            item.isHot = item.isRecommand;
            item.isHighlighted = item.isTop;
            item.isRecommended = item.isRecommand;
            item.totalCount = taskTotalNum;
            item.takenCount = receivedNum;
            item.usedCount = receivedNum;
            item.earnedCount = verifyNum;
            item.nickName = obj.optString("nickName");
            // Falls back to taskName only when the subscription key is absent.
            item.subscription = obj.optString("subscription", taskName);

            listItems.add(item);
        }
        // Both fields are pointed at the same new list, so a change through one is seen through
        // the other.
        items.items = listItems;
        items.tasks = listItems;
        
        return items;
    }
}
