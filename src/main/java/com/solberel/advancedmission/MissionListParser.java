/*
 * Turns the raw list response into a MissionListResponse. It takes code and msg from the top
 * level, the friend count from the data object, and mission items from a JSON array that arrives
 * as a string inside data's json field. Each early return hands back whatever has been filled so
 * far, so missing data or json leaves items as the default empty list.
 */
package com.solberel.advancedmission;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quarinia.dm.networklib.request.ResponseParser;

public class MissionListParser implements ResponseParser<MissionListResponse> {
    @Override
    public MissionListResponse parse(String raw) throws Exception {
        // An empty body yields null, which the activity reports as a failed request.
        if (TextUtils.isEmpty(raw)) {
            return null;
        }

        MissionListResponse res = new MissionListResponse();

        JSONObject data = new JSONObject(raw);
        int code = data.optInt("code");
        String message = data.optString("msg");
        res.code = code;
        res.message = message;

        JSONObject result = data.optJSONObject("data");
        if (result == null) {
            return res;
        }

        // 好友计数
        res.taskSlaveNum = result.optInt("taskSlaveNum");

        String json = result.optString("json");
        if (TextUtils.isEmpty(json)) {
            return res;
        }

        // If the embedded array cannot be parsed, or an element is not an object, the exception is
        // swallowed. Items then keep their default empty list, while code, message and friend
        // count are still returned.
        try {
            JSONArray array = new JSONArray(json);
            if (array.length() == 0) {
                return res;
            }

            List<MissionListResponse.MissionItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject item = array.getJSONObject(i);
                if (item == null) {
                    continue;
                }

                MissionListResponse.MissionItem missionItem = new MissionListResponse.MissionItem();
                missionItem.status = item.optInt("apply"); // 0任务未完成，1待领取，2已领取
                missionItem.price = item.optInt("price");
                missionItem.moreId = item.optLong("moreId");

                missionItem.headline = item.optString("headline");
                missionItem.orderNum = item.optInt("orderNum");
                missionItem.slaveNum = item.optInt("slaveNum");
                items.add(missionItem);
            }

            res.items = items;
        } catch (Exception e) {}

        return res;
    }
}
