/*
 * Turns a JSON reply string into a MissionListResponse in three steps. It first copies code and
 * msg, then the paging totals from "data", then maps each object in "resultList" to a MissionItem.
 * Missing item fields fall back to the org.json opt defaults, while missing paging totals throw
 * out of parse.
 */
package com.solberel.mymission;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quarinia.dm.networklib.request.ResponseParser;

public class TaskPageParser implements ResponseParser<MissionListResponse> {
    @Override
    public MissionListResponse parse(String str) throws Exception {
        // A null or empty string yields null rather than an empty response, so callers must check
        // for null.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        MissionListResponse missionListResponse = new MissionListResponse();
        JSONObject jSONObject = new JSONObject(str);
        // optInt and optString do not throw on a missing key: a reply without "code" gives 0, and
        // one without "msg" gives an empty string.
        int code = jSONObject.optInt("code");
        String msg = jSONObject.optString("msg");
        missionListResponse.code = code;
        missionListResponse.message = msg;
        JSONObject data = jSONObject.optJSONObject("data");
        // Without a "data" object only code and message are set; for example, {"code":5,"msg":"x"}
        // returns code 5 and message "x", with the paging fields left as constructed.
        if (data == null) {
            return missionListResponse;
        } else {
            // getInt throws when a key is missing or not numeric, so a data object lacking
            // totalNum, totalPage or pageSize fails the whole parse. The value stored in pageNum
            // comes from the "totalPage" key.
            int totalCount = data.getInt("totalNum");
            int pageNum = data.getInt("totalPage");
            int pageSize = data.getInt("pageSize");
            missionListResponse.totalCount = totalCount;
            missionListResponse.pageNum = pageNum;
            missionListResponse.pageSize = pageSize;
            // 列表
            JSONArray jSONArray = data.optJSONArray("resultList");
            // A missing or empty list returns with the paging fields set but items never assigned.
            if (jSONArray == null || jSONArray.length() == 0) {
                return missionListResponse;
            } else {
                List<MissionListResponse.MissionItem> items = new ArrayList();
                for (int i = 0; i < jSONArray.length(); ++i) {
                    // getJSONObject throws if an element is not an object, so one such entry fails
                    // the whole page.
                    JSONObject jsonObject = jSONArray.getJSONObject(i);
                    if (jsonObject != null) {
                        String missionTitle = jsonObject.optString("taskTitle");
                        int orderId = jsonObject.optInt("taskOrderId");
                        String missionId = jsonObject.optString("taskId");
                        String orderNo = jsonObject.optString("orderNo");
                        String createTime = jsonObject.optString("createTime");
                        // optDouble gives NaN when taskPerPrice is missing, unlike the 0 that
                        // optInt and optLong give.
                        double reward = jsonObject.optDouble("taskPerPrice");
                        String orderSn = jsonObject.optString("orderSn");
                        int reportCount = jsonObject.optInt("reportCount");
                        int status = jsonObject.optInt("taskOrderStatus");
                        String remark = jsonObject.optString("remark");
                        String note = jsonObject.optString("note");
                        int type = jsonObject.optInt("type");
                        // The reply's expireTime is stored as deadline, while leftTime is stored
                        // as expireTime.
                        long deadline = jsonObject.optLong("expireTime");
                        // 完成任务剩余时间
                        long expireTime = jsonObject.optLong("leftTime");
                        MissionListResponse.MissionItem missionItem = new MissionListResponse.MissionItem();
                        missionItem.missionTitle = missionTitle;
                        missionItem.orderId = orderId;
                        missionItem.missionId = missionId;
                        missionItem.orderNo = orderNo;
                        missionItem.createTime = createTime;
                        missionItem.reward = reward;
                        missionItem.orderSn = orderSn;
                        missionItem.reportCount = reportCount;
                        missionItem.status = status;
                        missionItem.remark = remark;
                        missionItem.note = note;
                        missionItem.type = type;
                        missionItem.deadline = deadline;
                        missionItem.expireTime = expireTime;
                        items.add(missionItem);
                    }
                }
                // items keeps the reply's order and holds only the entries that were read as
                // objects.
                missionListResponse.items = items;
                return missionListResponse;
            }
        }
    }
}
