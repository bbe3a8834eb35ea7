/*
 * Builds the lobby task-list request and returns its result as an Observable from the shared
 * NetworkManager. TaskListParser turns the response into a TaskListResponse.
 */
package com.solberel.recommend;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.task.TaskListParser;
import com.solberel.task.TaskListResponse;

import rx.Observable;

public class LobbyTaskApi {

    /**
     * 获取任务列表
     */
    public Observable<TaskListResponse> fetchLobby(
            final String lobbyType,
            final int pageNum,
            final int pageSize) {
        // Sent as POST. taskType is always an empty string, and the page numbers are sent as text:
        // page 2 of size 20 gives "2" and "20".
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/lobby")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskListParser())
                .addParam("taskType", "")
                .addParam("lobbyType", lobbyType)
                .addParam("pageNum", pageNum + "")
                .addParam("pageSize", pageSize + "")
                .build();
        return NetworkManager.getInstance().request(request);
    }

}
