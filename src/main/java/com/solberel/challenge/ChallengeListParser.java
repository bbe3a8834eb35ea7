/*
 * Converts the challenge list body into a ChallengeListResponse: code and msg from the top level,
 * then the game and task arrays under data, with each element becoming a ChallengeItem. Missing
 * parts fall back to defaults instead of failing, while malformed JSON throws from the org.json
 * calls.
 */
package com.solberel.challenge;

import android.text.TextUtils;

import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.challenge.ChallengeListResponse.ChallengeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeListParser implements ResponseParser<ChallengeListResponse> {
    @Override
    public ChallengeListResponse parse(String content) throws Exception {
        // An empty or null body returns null; ChallengeActivity treats a null result the same as a
        // failed request.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        ChallengeListResponse result = new ChallengeListResponse();
        JSONObject json = new JSONObject(content);
        int code = json.optInt("code");
        String msg = json.optString("msg");
        result.code = code;
        result.message = msg;
        // Without a data object the result keeps the empty lists that ChallengeListResponse
        // creates, so this path never leaves the lists null.
        JSONObject dataObj = json.optJSONObject("data");
        if (dataObj == null) {
            return result;
        }

        JSONArray gameArray = dataObj.optJSONArray("game");
        // An absent or empty array leaves the default empty list in place; only a non-empty array
        // replaces it.
        if (null == gameArray || gameArray.length() == 0) {
        } else {
            List<ChallengeItem> gameList = new ArrayList<>();
            for (int i = 0; i < gameArray.length(); i++) {
                // getJSONObject throws if an element is not an object, which aborts the whole
                // parse instead of skipping that entry.
                JSONObject gameObj = gameArray.getJSONObject(i);
                if (null != gameObj) {
                    ChallengeItem item = new ChallengeItem();
                    item.id = gameObj.optString("id");
                    item.headline = gameObj.optString("headline");
                    // Missing numbers read as 0 and a missing id or headline as an empty string,
                    // so an item without status shows the accept button.
                    item.taskNum = gameObj.optInt("taskNum");
                    item.completeNum = gameObj.optInt("completeNum");
                    item.status = gameObj.optInt("status");

                    gameList.add(item);
                }
            }

            result.gameList = gameList;
        }

        // The task array is read exactly like the game array, into its own list.
        JSONArray taskArray = dataObj.optJSONArray("task");
        if (null == taskArray || taskArray.length() == 0) {
        } else {
            List<ChallengeItem> taskList = new ArrayList<>();
            for (int i = 0; i < taskArray.length(); i++) {
                JSONObject taskObj = taskArray.getJSONObject(i);
                if (null != taskObj) {
                    ChallengeItem item = new ChallengeItem();
                    item.id = taskObj.optString("id");
                    item.headline = taskObj.optString("headline");
                    item.taskNum = taskObj.optInt("taskNum");
                    item.completeNum = taskObj.optInt("completeNum");
                    item.status = taskObj.optInt("status");

                    taskList.add(item);
                }
            }

            result.taskList = taskList;
        }


        return result;
    }
}
