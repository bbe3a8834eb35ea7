/*
 * Builds two GET requests against the game-level endpoints and returns the networking library's
 * Observable for each. Each request carries an anonymous parser that maps the JSON reply into a
 * response object. Both parsers read the envelope fields code and msg first, then the data member:
 * a single object for the user's level, and an array for the level table. The class has no fields,
 * so the two methods are independent and may be called in any order.
 */
package com.solberel.model;

import android.text.TextUtils;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.common.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network access for the game level of the user and the game level table.
 */
public class GameRepository {

    public rx.Observable<UserGameInfo> fetchUserInfo() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/game/level/user")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new ResponseParser<UserGameInfo>() {
                    @Override
                    public UserGameInfo parse(String response) throws Exception {
                        // A null or empty body gives a null result instead of an error; a
                        // non-empty body that is not JSON throws from the JSONObject constructor.
                        if (TextUtils.isEmpty(response)) {
                            return null;
                        }
                        JSONObject root = new JSONObject(response);
                        UserGameInfo info = new UserGameInfo();
                        info.code = root.optInt("code");
                        info.message = root.optString("msg");
                        // Without a data object the level fields keep their defaults: 0, the empty
                        // levelName set in UserGameInfo, and 0.0 for the doubles. A key missing
                        // inside data gives 0, an empty string, or NaN from optDouble.
                        JSONObject data = root.optJSONObject("data");
                        if (data != null) {
                            info.level = data.optInt("level");
                            info.levelName = data.optString("levelName");
                            info.gameCharge = data.optDouble("gameCharge");
                            info.expGame = data.optDouble("expGame");
                            info.expStart = data.optDouble("expStart");
                            info.expEnd = data.optDouble("expEnd");
                        }
                        return info;
                    }
                })
                .build();

        return NetworkManager.getInstance().request(request);
    }

    public rx.Observable<LevelList> fetchLevelInfo() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/game/level/list")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new ResponseParser<LevelList>() {
                    @Override
                    public LevelList parse(String response) throws Exception {
                        // Same null-or-empty rule as the user parser above.
                        if (TextUtils.isEmpty(response)) {
                            return null;
                        }
                        JSONObject root = new JSONObject(response);
                        LevelList result = new LevelList();
                        result.code = root.optInt("code");
                        result.message = root.optString("msg");
                        JSONArray data = root.optJSONArray("data");
                        // A missing or non-array data member leaves levels as the empty list that
                        // LevelList creates.
                        for (int i = 0; data != null && i < data.length(); i++) {
                            JSONObject object = data.optJSONObject(i);
                            // Entries that are not objects are skipped, so an array of an object,
                            // the number 5 and another object yields two levels, in server order.
                            if (object == null) {
                                continue;
                            }
                            LevelList.Level level = new LevelList.Level();
                            level.level = object.optInt("level");
                            level.levelName = object.optString("levelName");
                            level.expStart = object.optDouble("expStart");
                            level.expEnd = object.optDouble("expEnd");
                            level.gameCharge = object.optDouble("gameCharge");
                            result.levels.add(level);
                        }
                        return result;
                    }
                })
                .build();

        return NetworkManager.getInstance().request(request);
    }
}
