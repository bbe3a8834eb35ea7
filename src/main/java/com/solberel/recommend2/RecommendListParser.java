/*
 * Parses the recommend list JSON into a RecommendListResult holding code, message and one
 * ProfileData per array entry. Empty input gives null; a missing or empty data array leaves
 * merchants as the empty list from RecommendListResult.
 */
package com.solberel.recommend2;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendListParser implements ResponseParser<RecommendListResult> {
    @Override
    public RecommendListResult parse(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        RecommendListResult result = new RecommendListResult();

        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        result.code = code;
        result.message = msg;

        JSONArray jsonData = jsonObject.optJSONArray("data");

        if(null == jsonData || jsonData.length() == 0) {
            return result;
        }

        List<ProfileData> profileList = new ArrayList<>();

        for(int i = 0; i < jsonData.length(); i ++) {
            // getJSONObject throws when an entry is not an object, so such an entry fails the
            // whole parse.
            JSONObject item = jsonData.getJSONObject(i);
            if(null == item) {
                continue;
            }

            String avatar = item.optString("avatar");
            int taskUserId = item.optInt("taskUserId");
            String nickName = item.optString("nickName");
            String memName = item.optString("memName");
            // Absent integers read as 0, so a row without memStatus shows no membership icon in
            // RecommendAdapter.
            int userType = item.optInt("memStatus");
            String slogan = item.optString("slogan", "");
            String income = item.optString("income");
            String subDesc = item.optString("subDesc", "");

            // Values go into fields of other names, which RecommendAdapter reads back the same
            // way, e.g. nickName into province and income into signature.
            ProfileData info = new ProfileData();
            info.name = avatar;
            info.id = taskUserId;
            info.province = nickName;
            info.city = memName;
            info.gender = userType;
            info.birthday = slogan;
            info.signature = income;
            info.avatar = subDesc;

            profileList.add(info);
        }

        result.merchants = profileList;

        return result;
    }
}
