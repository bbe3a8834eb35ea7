/*
 * Turns the blacklist JSON response into a BlackListResult, taking code and msg from the root and
 * items from the resultList array inside the data object. A null or empty response yields null,
 * which the presenter reports as a failure. A missing data object or an empty resultList returns a
 * result whose items keep their default empty list.
 */
package com.solberel.blacklist;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlackListParser implements ResponseParser<BlackListResult> {
    @Override
    public BlackListResult parse(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        BlackListResult result = new BlackListResult();
        JSONObject jsonRoot = new JSONObject(response);

        // optInt gives 0 when code is absent, which the presenter treats as success.
        int code = jsonRoot.optInt("code");
        String msg = jsonRoot.optString("msg");

        result.code = code;
        result.message = msg;

        JSONObject jsonObject = jsonRoot.optJSONObject("data");
        if (jsonObject == null) {
            return result;
        }

        JSONArray jsonArray = jsonObject.optJSONArray("resultList");
        if (jsonArray == null || jsonArray.length() == 0) {
            return result;
        }

        List<BlackListResult.BlackListItem> items = new ArrayList<>();
        // Absent string fields become empty strings and an absent untilTime becomes 0.
        for (int i = 0; i < jsonArray.length(); i++) {
            // A non-object element makes getJSONObject throw, and the exception leaves parse
            // through its throws clause.
            JSONObject item = jsonArray.getJSONObject(i);
            if (item != null) {
                BlackListResult.BlackListItem blackListItem = new BlackListResult.BlackListItem();
                blackListItem.id = item.optInt("id");
                blackListItem.userId = item.optInt("userId");
                blackListItem.nickName = item.optString("nickName");
                blackListItem.cause = item.optString("cause");
                blackListItem.effect = item.optString("effect");
                blackListItem.untilTime = item.optLong("untilTime");
                blackListItem.phoneNumber = item.optString("phoneNumber");

                items.add(blackListItem);
            }
        }
        result.items = items;
        return result;
    }
}
