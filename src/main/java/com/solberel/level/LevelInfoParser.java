/*
 * Turns the level info JSON into a LevelInfoResult, taking code and msg from the root and building
 * one LevelInfo per object in the root data array. A null or empty response gives null. A missing
 * or empty data array returns the result with its default empty levels list.
 */
package com.solberel.level;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelInfoParser implements ResponseParser<LevelInfoResult> {
    @Override
    public LevelInfoResult parse(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        JSONObject jsonRoot = new JSONObject(response);
        LevelInfoResult result = new LevelInfoResult();
        int code = jsonRoot.optInt("code");
        String message = jsonRoot.optString("msg");

        result.code = code;
        result.message = message;

        JSONArray data = jsonRoot.optJSONArray("data");
        if (data == null || data.length() == 0) {
            return result;
        }

        List<LevelInfoResult.LevelInfo> items = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = data.getJSONObject(i);
            if (object == null) {
                continue;
            }
            LevelInfoResult.LevelInfo item = new LevelInfoResult.LevelInfo();
            item.level = object.optInt("level");
            item.levelName = object.optString("levelName");
            // optDouble yields NaN for an absent key, so a missing number shows up as NaN rather
            // than 0, unlike level, which defaults to 0.
            item.experience = object.optDouble("experience");
            item.expStart = object.optDouble("expStart");
            item.expEnd = object.optDouble("expEnd");
            item.priceLimit = object.optDouble("priceLimit");
            item.lvOrderCharge = object.optDouble("lvOrderCharge");
            item.withdrawCharge = object.optDouble("withdrawCharge");
            item.openSearch = object.optBoolean("openSearch");
            item.gameCharge = object.optDouble("gameCharge");
            item.rankRate = object.optDouble("rankRate");
            // The member reward flags come from the short keys rewardMemberM and rewardMemberY;
            // absent booleans read as false.
            item.rewardMemberMonthly = object.optBoolean("rewardMemberM");
            item.rewardMemberYearly = object.optBoolean("rewardMemberY");

            items.add(item);
        }
        result.levels = items;
        return result;
    }
}
