/*
 * Builds one ApiRequest per mission operation and hands it to the NetworkManager singleton,
 * returning the Observable it gives back for the presenter to schedule and subscribe. The parser
 * chosen for each request fixes the result type: the detail request uses TaskDetailParser, and
 * delete, pause, recover and stop each use their own parser. Only the detail lookup is a GET with
 * the id in the path; the other four POST the id as the taskId parameter.
 */
package com.solberel.missionmanage.detail;

import com.solberel.common.AppConfig;
import com.solberel.common.user.TaskDetail;
import com.solberel.detail.TaskDetailParser;
import com.solberel.missionmanage.ActionResult;
import com.solberel.missionmanage.ActionResultParser;
import com.solberel.missionmanage.MissionSimpleResult;
import com.solberel.missionmanage.SimpleResultParser;
import com.solberel.missionmanage.TaskOperationParser;
import com.solberel.missionmanage.TaskOperationResult;
import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;

import rx.Observable;

public class TaskApi {

    /**
     * The id is appended to the path as is, so taskId "42" gives API_BASE_URL + "/task/detail/42",
     * and a null id becomes the text "null" in the path.
     */
    public Observable<TaskDetail> getDetail(String taskId) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/detail/" + taskId)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    public Observable<ActionResult> deleteTask(String taskId) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/delete")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ActionResultParser())
                .param("taskId", taskId)
                .build();

        return NetworkManager.getInstance().request(request);
    }

    public Observable<TaskOperationResult> pauseTask(String taskId) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/pause")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskOperationParser())
                .param("taskId", taskId)
                .build();

        return NetworkManager.getInstance().request(request);
    }


    public Observable<MissionSimpleResult> recoverTask(String taskId) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/recover")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new SimpleResultParser())
                .param("taskId", taskId)
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * Uses StopResultParser, which keeps only code and msg, so StopResult carries nothing else
     * from the response.
     */
    public Observable<StopResult> stopTask(String taskId) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/stop")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new StopResultParser())
                .param("taskId", taskId)
                .build();

        return NetworkManager.getInstance().request(request);
    }
}
