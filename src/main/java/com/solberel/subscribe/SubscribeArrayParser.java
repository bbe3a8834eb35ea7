/*
 * Parses a response whose data field is a flat JSON array of users into a SubscribeListResponse.
 * It copies code and msg and leaves the paging totals at zero.
 */
package com.solberel.subscribe;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeArrayParser implements ResponseParser<SubscribeListResponse> {
    @Override
    public SubscribeListResponse parse(String response) throws Exception {
        // Empty or null input returns null rather than an empty response, so callers must handle
        // null.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        SubscribeListResponse subscribeListResponse = new SubscribeListResponse();
        JSONObject obj = new JSONObject(response);
        int code = obj.optInt("code");
        String message = obj.optString("msg");
        subscribeListResponse.code = code;
        subscribeListResponse.message = message;
        JSONArray dataArray = obj.optJSONArray("data");
        // A missing or empty data array still returns the code and message, with memberList left
        // as its initial empty list.
        if (dataArray == null || dataArray.length() == 0) return subscribeListResponse;
        List<SubscribeUser> get = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject itemObj = dataArray.getJSONObject(i);
            if(itemObj==null) continue;
            // Missing fields fall back to the org.json defaults: an empty string for text and 0
            // for numbers. memName maps to memberLevel, memStatus to badgeFlag and subscribed to
            // state.
            String avatar = itemObj.optString("avatar");
            int taskUserId = itemObj.optInt("taskUserId");
            String nickName = itemObj.optString("nickName");
            SubscribeUser user = new SubscribeUser();
            user.avatarUrl = avatar;
            user.userId = taskUserId;
            user.nickName = nickName;
            user.memberLevel = itemObj.optString("memName");
            user.badgeFlag = itemObj.optInt("memStatus");
            user.state = itemObj.optInt("subscribed");
            get.add(user);
        }
        subscribeListResponse.memberList = get;
        return subscribeListResponse;
    }
}
