/*
 * Builds the two refresh-task requests, each sending taskId, and returns NetworkManager's
 * Observable. Cancel is a POST parsed by TopResultParser, and the remaining count is a GET parsed
 * by TaskRemainParser.
 */
package com.solberel.missionmanage;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;

public class RefreshTaskApi {

    public rx.Observable<TopResult> cancelRefresh(String taskId) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/refresh/cancel")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TopResultParser())
                .param("taskId", taskId)
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * TaskRemainParser reads the count with optInt on the top-level data field, so a missing or
     * non-numeric value gives 0.
     */
    public rx.Observable<TaskRemainResult> fetchTaskRemain(String taskId) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/refresh/taskRemain")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskRemainParser())
                .param("taskId", taskId)
                .build();

        return NetworkManager.getInstance().request(request);
    }

}
