/*
 * Turns the rank endpoint's JSON body into a RankResponse. It copies code and msg, then maps each
 * object in data.resultList to a RankUser.
 */
package com.solberel.clockin.rank;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankParser implements ResponseParser<RankResponse> {

    @Override
    public RankResponse parse(String data) throws Exception {
        // Null or empty text yields null, which the presenter treats as a failed response.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        RankResponse response = new RankResponse();

        JSONObject jsonObj = new JSONObject(data);
        int code = jsonObj.optInt("code");
        String message = jsonObj.optString("msg");

        response.code = code;
        response.message = message;

        JSONObject dataObj = jsonObj.optJSONObject("data");

        // With no data object or an empty resultList, the response keeps the empty users list from
        // its field initialiser. The presenter then sees no rows rather than null.
        if (dataObj == null) {
            return response;
        }

        JSONArray rankList = dataObj.optJSONArray("resultList");

        if (rankList == null || rankList.length() == 0) {
            return response;
        }

        List<RankResponse.RankUser> users = new ArrayList();
        for (int i = 0; i < rankList.length(); i++) {
            JSONObject userObj = rankList.getJSONObject(i);
            if (userObj == null) {
                continue;
            }

            RankResponse.RankUser user = new RankResponse.RankUser();
            user.id = userObj.optString("id");
            user.nickName = userObj.optString("nickName");
            user.avatar = userObj.optString("avatar");
            // The like count comes from hasZan and the current user's like state from myZan.
            // Missing keys read as 0 and false through the opt getters.
            user.zanCount = userObj.optInt("hasZan");
            user.zanned = userObj.optBoolean("myZan");
            user.continueDays = userObj.optInt("continueDays");

            users.add(user);
        }

        response.users = users;

        return response;
    }
}
