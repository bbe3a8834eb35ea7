/*
 * Turns a ranking JSON reply into a RankResult. The reply holds code and msg at the top level and
 * an optional data object, which carries an optional self record and a ranking array. Parsing
 * returns early at each missing level. An empty body gives null, a missing data object gives a
 * result with only code and message, and a missing or empty ranking array leaves entries as the
 * default empty list.
 */
package com.solberel.rank;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankParser implements ResponseParser<RankResult> {
    @Override
    public RankResult parse(String json) throws Exception {
        // A null or empty body yields null instead of a result, so callers must check for null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        RankResult entity = new RankResult();
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        entity.code = code;
        entity.message = msg;

        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject == null) {
            return entity;
        }

        JSONObject self = dataObject.optJSONObject("self");
        if (self != null) {
            RankResult.RankSelf selfObject = new RankResult.RankSelf();
            selfObject.rank = self.optInt("rank");
            // The opt getters fall back to 0 for a missing int and NaN for a missing double, so a
            // missing score or income becomes NaN.
            selfObject.score = self.optDouble("score");
            selfObject.income = (float) self.optDouble("income");
            entity.self = selfObject;
        }

        JSONArray rankingArray = dataObject.optJSONArray("ranking");
        if (rankingArray == null || rankingArray.length() == 0) {
            return entity;
        }
        List<RankResult.RankEntry> items = new ArrayList<>();
        for (int i = 0; i < rankingArray.length(); i++) {
            JSONObject rankingObject = rankingArray.getJSONObject(i);
            if (rankingObject == null) {
                continue;
            }

            RankResult.RankEntry mRankEntry = new RankResult.RankEntry();
            mRankEntry.income = (float) rankingObject.optDouble("income");
            mRankEntry.score = (float) rankingObject.optDouble("score");

            JSONObject userInfo = rankingObject.optJSONObject("userInfo");
            // Without userInfo the entry keeps userId 0 and a null name and avatar. extra is never
            // set here.
            if (userInfo != null) {
                mRankEntry.userId = userInfo.optInt("userId");
                mRankEntry.nickName = userInfo.optString("nickName");
                mRankEntry.avatar = userInfo.optString("avatar");
            }
            items.add(mRankEntry);
        }
        entity.entries = items;
        return entity;
    }
}
