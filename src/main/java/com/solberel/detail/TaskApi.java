/*
 * Maps each detail-screen action to an endpoint under AppConfig's base URL and pairs it with the
 * parser that turns its body into a result object. Accept, pause and cancel use code-and-message
 * parsers, and the three detail lookups share TaskDetailParser. POST requests carry named
 * parameters, while the GET lookups put the task id in the path.
 */
package com.solberel.detail;

import com.solberel.common.user.TaskDetail;
import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.domission.CancelResultParser;
import com.solberel.domission.MissionCancelResult;

/**
 * Each method builds a request and returns NetworkManager's Observable for it; nothing is sent here, and
 * the caller chooses the threads and subscribes.
 */
public class TaskApi {
    /**
     * isLobbyHot is turned into text by concatenation, so null is sent as the string null.
     */
    public rx.Observable<AcceptTaskResult> acceptTask(String taskId, Integer isLobbyHot){
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/taskOrder/accept")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new AcceptTaskResultParser())
                .param("taskId", taskId)
                .param("isLobbyHot", "" + isLobbyHot)
                .build();

        return NetworkManager.getInstance().request(request);
    }
    /**
     * Parsed by CancelResultParser into a MissionCancelResult, the type the presenter checks for
     * code 0.
     */
    public rx.Observable<MissionCancelResult> cancelTaskOrder(String taskOrderId){
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/taskOrder/cancel")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new CancelResultParser())
                .param("taskOrderId", taskOrderId)
                .build();

        return NetworkManager.getInstance().request(request);
    }
    /**
     * Same shape as accept, parsed by PauseTaskResultParser into a code and message.
     */
    public rx.Observable<PauseTaskResult> pauseTask(String taskId){
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/pause")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new PauseTaskResultParser())
                .param("taskId", taskId)
                .build();

        return NetworkManager.getInstance().request(request);
    }
    /**
     * taskId is joined into the path, so id 42 requests API_BASE_URL/task/detail/42.
     */
    public rx.Observable<TaskDetail> getTaskDetail(String taskId){
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/detail/" + taskId)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }
    /**
     * Same path as getTaskDetail, plus taskOrderId as a request parameter.
     */
    public rx.Observable<TaskDetail> getTaskDetailByOrder(String taskId, String taskOrderId){
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/detail/" + taskId)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .param("taskOrderId", taskOrderId)
                .build();

        return NetworkManager.getInstance().request(request);
    }
    /**
     * Takes no id; the endpoint alone decides which task detail comes back.
     */
    public rx.Observable<TaskDetail> getRandomTaskDetail(){
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/random/detail")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }
}
