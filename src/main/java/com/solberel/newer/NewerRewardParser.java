/*
 * Turns the mission-list JSON body into a NewerMissionListResult, copying the top-level code and
 * msg and mapping each object in the data array to a Mission.
 */
package com.solberel.newer;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.quarinia.dm.networklib.request.ResponseParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewerRewardParser implements ResponseParser<NewerMissionListResult> {
    @Override
    public NewerMissionListResult parse(String jsonString) throws Exception {
        //将jsonString转换为NewerMissionListResult对象。
        if (TextUtils.isEmpty(jsonString)) {
            // An empty or null body yields null rather than an empty result, so callers must
            // handle both.
            return null;
        }
        NewerMissionListResult adListResult = new NewerMissionListResult();
        JSONObject jsonObject = new JSONObject(jsonString);
        // Missing keys fall back to org.json defaults: 0 for optInt and an empty string for
        // optString.
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("msg");
        adListResult.code = code;
        adListResult.message = message;
        //包含所有任务的json数据
        JSONArray contentJsonArray = jsonObject.optJSONArray("data");
        if (contentJsonArray == null || contentJsonArray.length() == 0) {
            // With no data array, or an empty one, the result carries only code and message, and
            // the missions field is left unset.
            return adListResult;
        }
        List<NewerMissionListResult.Mission> missions = new ArrayList<>();
        for (int i = 0; i < contentJsonArray.length(); i++) {
            JSONObject missionJson = contentJsonArray.getJSONObject(i);
            if (null != missionJson) {
                NewerMissionListResult.Mission mission = new NewerMissionListResult.Mission();
                mission.id = missionJson.optString("awardId");
                mission.title = missionJson.optString("headline");
                mission.type = missionJson.optInt("rewardType");
                mission.totalCount = missionJson.optInt("taskNum");
                mission.completedCount = missionJson.optInt("completedNum");
                // optDouble gives NaN for a missing or non-numeric award, and the cast keeps it as
                // Float.NaN; an award of 1.5 becomes 1.5f.
                mission.reward = (float) missionJson.optDouble("award");
                mission.status = missionJson.optString("status");
                missions.add(mission);
            }
        }
        adListResult.missions = missions;

        return adListResult;
    }

}
