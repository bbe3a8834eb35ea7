/*
 * Builds a POST request to the task lobby endpoint with the lobby type and paging values and
 * returns its Observable from NetworkManager. The reply is parsed into a TaskListResponse by
 * TaskListParser. Threading is left to the caller, which sets subscribeOn and observeOn.
 */
package com.solberel.speed;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig.ApiUrls;
import com.solberel.task.TaskListParser;
import com.solberel.task.TaskListResponse;

import rx.Observable;

public class SpeedService {

    public SpeedService() {
    }

    public Observable<TaskListResponse> requestLobby(String lobbyType, int pageNumber, int pageSize) {
        String url = ApiUrls.API_BASE_URL + "/task/lobby";
        // Page number and size are sent as strings made by concatenation, and taskType is always
        // sent as an empty string.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(url)
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskListParser())
                .param("taskType", "")
                .param("lobbyType", lobbyType)
                .param("pageNum", "" + pageNumber)
                .param("pageSize", "" + pageSize)
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
