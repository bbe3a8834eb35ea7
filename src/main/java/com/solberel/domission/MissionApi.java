/*
 * Builds the mission requests and returns NetworkManager's observables for callers to schedule and
 * subscribe, as MissionPresenter does. Each method pairs a path under API_BASE_URL with a parser:
 * cancelling and step submission are POSTs read by CancelResultParser and SubmitResultParser,
 * while both detail lookups are GETs read by TaskDetailParser.
 */
package com.solberel.domission;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.common.user.TaskDetail;
import com.solberel.detail.TaskDetailParser;

import org.json.JSONArray;

public class MissionApi {
    public MissionApi(){

    }

    /**
     * POST to /task/taskOrder/cancel with taskOrderId as a request parameter.
     */
    public rx.Observable<MissionCancelResult> cancelOrder(String taskOrderId) {
        ApiRequest<MissionCancelResult> request = new ApiRequest.ApiRequestBuilder<MissionCancelResult>()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/taskOrder/cancel")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new CancelResultParser())
                .param("taskOrderId", taskOrderId)
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * The array goes out as the JSON body; MissionPresenter.submitMission passes one object per
     * completed step.
     */
    public rx.Observable<SubmitResult> submitSteps(JSONArray jsonArray){
        ApiRequest<SubmitResult> request = new ApiRequest.ApiRequestBuilder<SubmitResult>()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/taskOrder/task")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new SubmitResultParser())
                .jsonBody(jsonArray)
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * taskId is appended to the path, so taskId "42" requests /task/detail/42.
     */
    public rx.Observable<TaskDetail> getTaskDetail(String taskId){
        ApiRequest<TaskDetail> request = new ApiRequest.ApiRequestBuilder<TaskDetail>()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/detail/" + taskId)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * Same GET path as getTaskDetail, with taskOrderId added as a parameter.
     */
    public rx.Observable<TaskDetail> getTaskDetailForOrder(String taskId, String taskOrderId) {
        ApiRequest<TaskDetail> request = new ApiRequest.ApiRequestBuilder<TaskDetail>()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/detail/" + taskId)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .param("taskOrderId", taskOrderId)
                .build();

        return NetworkManager.getInstance().request(request);
    }
}
