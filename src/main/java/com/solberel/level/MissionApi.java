/*
 * Wraps three level-mission endpoints, each built with the same request builder and returned as
 * the network layer's Observable. The mission list is fetched by GET, the task list for a level by
 * POST, and the award claim by POST with the mission id. Only claimAward parses inline rather than
 * with a separate parser class.
 */
package com.solberel.level;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.common.AppConfig;
import com.solberel.newer.AwardResult;
import com.solberel.task.TaskListParser;
import com.solberel.task.TaskListResponse;

import org.json.JSONObject;

public class MissionApi {

    public rx.Observable<MissionListResult> fetchMissions() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/level/mission/findList")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new MissionParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    public rx.Observable<TaskListResponse> fetchTaskLevel(Integer level) {
        // The level Integer becomes text by string concatenation, so 3 is sent as "3" and null as
        // "null".
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/level")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskListParser())
                .addParam("level", "" + level)
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * Gives an AwardResult with only code and message.
     */
    public rx.Observable<AwardResult> claimAward(String id) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/level/mission/getAward")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ResponseParser() {
                    // Raw ResponseParser, so parse returns Object. Unlike the other parsers here,
                    // it has no empty-response check, and new JSONObject on an empty string
                    // throws.
                    @Override
                    public Object parse(String response) throws Exception {
                        AwardResult result = new AwardResult();
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("msg");

                        result.code = code;
                        result.message = message;
                        return result;
                    }
                })
                .addParam("id", id)
                .build();

        return NetworkManager.getInstance().request(request);
    }
}
