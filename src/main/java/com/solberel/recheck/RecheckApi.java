/*
 * Builds one `ApiRequest` per task-review call, pairing each URL and HTTP method with the parser
 * for its reply. The request is handed to the `NetworkManager` singleton, whose observable the
 * presenter subscribes to. Endpoints are resolved against `AppConfig.ApiUrls.API_BASE_URL`.
 */
package com.solberel.recheck;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.common.user.TaskDetail;
import com.solberel.detail.TaskDetailParser;

import org.json.JSONArray;

public class RecheckApi {

    /**
     * The order id is not added to the request here. It reaches the server inside each step object
     * of the JSON array body, which `RecheckPresenter.submitSteps` builds.
     */
    public rx.Observable<RecheckResponse> resubmitTask(String taskOrderId, JSONArray steps) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/taskOrder/task/reSubmit")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new RecheckResponseParser())
                .jsonBody(steps)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * Sends `taskOrderId` as a POST parameter. `StepListParser` turns the reply into a
     * `StepListResponse`.
     */
    public rx.Observable<StepListResponse> getTaskOrderDetail(String taskOrderId) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/taskOrder/detail")
                .method(ApiRequest.HttpMethod.POST)
                .addParam("taskOrderId", taskOrderId)
                .parser(new StepListParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * The task id is concatenated into the URL path, so it must already be path-safe text.
     */
    public rx.Observable<TaskDetail> getTaskDetail(String taskId) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/detail/"+taskId)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * Uses the same path and parser as `getTaskDetail`, plus a `taskOrderId` request parameter.
     */
    public rx.Observable<TaskDetail> getTaskDetailWithOrder(String taskId, String taskOrderId) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/detail/"+taskId)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .addParam("taskOrderId", taskOrderId)
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
