/*
 * Turns the JSON body of a complaint list reply into a ReportListResult: first the top-level code
 * and msg, then the paging counts from the data object, then one ReportItem per entry of
 * resultList. If data is missing, or resultList is absent or empty, parsing stops early and
 * returns a result holding only the fields filled so far. Item fields are read with opt methods,
 * so absent int and long keys become 0, absent strings become an empty string and an absent price
 * becomes NaN. The three paging counts use getInt instead, so if any is missing the exception
 * leaves parse.
 */
package com.solberel.mymission.report;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplaintListParser implements ResponseParser<ReportListResult> {
    @Override
    public ReportListResult parse(String rsp) throws Exception {
        // An empty or null body returns null rather than an empty result, so callers must handle a
        // null return.
        if (TextUtils.isEmpty(rsp)) {
            return null;
        }

        ReportListResult listResult = new ReportListResult();

        JSONObject json = new JSONObject(rsp);
        listResult.code = json.optInt("code");
        listResult.message = json.optString("msg");

        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return listResult;
        }
        // getInt throws a JSONException when a key is absent, unlike the opt calls around it. The
        // pageIndex field is filled from the totalPage key.
        listResult.pageIndex = data.getInt("totalPage");
        listResult.pageSize = data.getInt("pageSize");
        listResult.totalCount = data.getInt("totalNum");

        JSONArray jsonArray = data.optJSONArray("resultList");
        // When the list is absent or empty, items keeps whatever ReportListResult set it to.
        if (jsonArray == null || jsonArray.length() == 0) {
            return listResult;
        }
        List<ReportListResult.ReportItem> taskInfoList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            int id = jsonObject.optInt("id");
            String taskId = jsonObject.optString("taskId");
            int complaintType = jsonObject.optInt("complaintType");
            String taskTitle = jsonObject.optString("taskTitle");
            String avatar = jsonObject.optString("avatar");
            // optDouble gives NaN for a missing price, so after the float cast reward is NaN, not
            // 0. A price of 12.5 becomes 12.5f.
            float taskPrice = (float) jsonObject.optDouble("price");
            String taskOrderId = jsonObject.optString("taskOrderId");
            int complaintSourceUserId = jsonObject.optInt("complaintSourceUserId");
            int complaintDesUserId = jsonObject.optInt("complaintDesUserId");
            int isFirst = jsonObject.optInt("isFirst");
            String complaintContent = jsonObject.optString("complaintContent");
            String reportImages = jsonObject.optString("reportImages");
            String complaintContentReverse = jsonObject.optString("complaintContentReverse");
            String reportImagesReverse = jsonObject.optString("reportImagesReverse");
            int status = jsonObject.optInt("status");
            long createTime = jsonObject.optLong("createTime");
            ReportListResult.ReportItem item = new ReportListResult.ReportItem();

            item.id = id;
            item.taskCode = taskId;
            item.type = complaintType;
            item.title = taskTitle;
            item.headImgUrl = avatar;
            item.reward = taskPrice;
            item.taskOrderId = taskOrderId;
            item.ownerId = complaintSourceUserId;
            item.complaintDesUserId = complaintDesUserId;
            item.direction = isFirst;
            item.reportContent = complaintContent;
            item.reportImages = reportImages;
            item.reverseContent = complaintContentReverse;
            item.reverseImages = reportImagesReverse;
            item.state = status;
            item.timestamp = createTime;
            // complaintClass is read straight into flag and is 0 when absent.
            item.flag = jsonObject.optInt("complaintClass");

            taskInfoList.add(item);
        }
        // items is replaced only here, after the loop, and keeps the entries in server order minus
        // any null ones.
        listResult.items = taskInfoList;

        return listResult;
    }
}
