/*
 * Turns the mission list JSON into a MissionListResult, reading code and msg from the root and
 * building one Mission per object in the root data array. A null or empty response gives null, and
 * a missing or empty array leaves missions at its default empty list.
 */
package com.solberel.level;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissionParser implements ResponseParser<MissionListResult> {
    @Override
    public MissionListResult parse(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        MissionListResult result = new MissionListResult();

        JSONObject jsonObject = new JSONObject(response);

        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");
        result.code = code;
        result.message = message;

        JSONArray array = jsonObject.optJSONArray("data");
        if (array == null || array.length() == 0) {
            return result;
        }

        List<MissionListResult.Mission> missions = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            if (obj == null) {
                continue;
            }
            MissionListResult.Mission mission = new MissionListResult.Mission();
            // An absent id, headline or status becomes an empty string, and an absent taskNum
            // becomes 0.
            mission.id = obj.optString("id");
            mission.headline = obj.optString("headline");
            mission.taskNum = obj.optInt("taskNum");
            mission.status = obj.optString("status");

            missions.add(mission);
        }
        result.missions = missions;

        return result;
    }
}
