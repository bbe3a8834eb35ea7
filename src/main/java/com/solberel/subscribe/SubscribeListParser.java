/*
 * Parses a paged followed-user response into a SubscribeListResponse;
 * SubscribeRepository.fetchSubscribeList uses it. Code and msg are always copied. The data object
 * then supplies totalNum, totalPage and pageSize, and its resultList array becomes SubscribeUser
 * objects.
 */
package com.solberel.subscribe;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeListParser implements ResponseParser<SubscribeListResponse> {
    @Override
    public SubscribeListResponse parse(String response) throws Exception {
        // Empty or null input returns null instead of a response object.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        SubscribeListResponse subscribeListResponse = new SubscribeListResponse();
        JSONObject obj = new JSONObject(response);
        int code = obj.optInt("code");
        String message = obj.optString("msg");
        subscribeListResponse.code = code;
        subscribeListResponse.message = message;
        JSONObject dataObj = obj.optJSONObject("data");
        // Without a data object, the totals stay 0 and memberList stays empty; only code and
        // message are set.
        if (dataObj == null) {
            return subscribeListResponse;
        }
        // getInt is used rather than optInt, so a missing or non-numeric total throws
        // JSONException and the whole parse fails instead of defaulting to 0.
        int totalNum = dataObj.getInt("totalNum");
        int totalPage = dataObj.getInt("totalPage");
        int pageSize = dataObj.getInt("pageSize");
        subscribeListResponse.totalNum = totalNum;
        subscribeListResponse.totalPage = totalPage;
        subscribeListResponse.pageSize = pageSize;
        JSONArray userArray = dataObj.optJSONArray("resultList");
        // An empty or missing resultList still returns the totals that were read above.
        if (userArray == null || userArray.length() == 0) return subscribeListResponse;
        List<SubscribeUser> get = new ArrayList<>();
        for (int i = 0; i < userArray.length(); i++) {
            JSONObject userObj = userArray.getJSONObject(i);
            // Field mapping matches SubscribeArrayParser: memName becomes memberLevel, memStatus
            // becomes badgeFlag and subscribed becomes state; missing fields become "" or 0.
            if (userObj != null) {
                String avatar = userObj.optString("avatar");
                int taskUserId = userObj.optInt("taskUserId");
                String nickName = userObj.optString("nickName");
                SubscribeUser user = new SubscribeUser();
                user.avatarUrl = avatar;
                user.userId = taskUserId;
                user.nickName = nickName;
                user.memberLevel = userObj.optString("memName");
                user.badgeFlag = userObj.optInt("memStatus");
                user.state = userObj.optInt("subscribed");
                get.add(user);
            }
        }
        subscribeListResponse.memberList = get;
        return subscribeListResponse;
    }
}
