/*
 * Turns the JSON body of an invitee-list response into a FriendListResult. The top-level code and
 * msg are always copied, and each object under data.resultList becomes one FriendItem. Missing
 * keys fall back to org.json defaults instead of failing, so a body without code reads as code 0,
 * which the presenter treats as success.
 */
package com.solberel.spread.friend;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendListParser implements ResponseParser<FriendListResult> {

    @Override
    public FriendListResult parse(String response) throws Exception {
        // A null or empty body yields null, which the presenter reports as a failed load.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        FriendListResult result = new FriendListResult();
        // 解析顶层结果
        JSONObject rootJson = new JSONObject(response);
        int errCode = rootJson.optInt("code");
        String message = rootJson.optString("msg");
        result.code = errCode;
        result.message = message;
        // 解析好友列表
        JSONObject dataJson = rootJson.optJSONObject("data");
        if (dataJson == null) {
            return result;
        }

        // When data or resultList is absent or empty, friends keeps the empty list the result
        // starts with, so the presenter reads it as an empty page, never as null.
        JSONArray resultList = dataJson.optJSONArray("resultList");
        if (resultList != null && resultList.length() != 0) {
            List<FriendListResult.FriendItem> items = new ArrayList<>();
            for (int i = 0; i < resultList.length(); i++) {
                JSONObject json = resultList.getJSONObject(i);
                if (json == null) {
                    continue;
                }
                FriendListResult.FriendItem item = new FriendListResult.FriendItem();
                item.userId = json.optString("userId");
                item.avatar = json.optString("avatar");
                item.nickName = json.optString("nickName");
                item.phoneNumber = json.optString("phoneNumber");
                item.profitSum = json.optDouble("profitSum");
                // JSON keys differ from the field names here: completeNum, cashedNum and
                // isNewerComplete fill completeCount, cashedCount and newerComplete. A missing
                // number becomes 0, or NaN for profitSum.
                item.completeCount = json.optInt("completeNum");
                item.cashedCount = json.optInt("cashedNum");
                item.newerComplete = json.optInt("isNewerComplete");
                item.createTime = json.optLong("createTime");
                items.add(item);
            }
            // 更新列表数据
            result.friends = items;
        }
        return result;
    }

}
