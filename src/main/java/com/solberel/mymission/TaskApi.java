/*
 * Builds POST requests for the task order and complaint endpoints under
 * AppConfig.ApiUrls.API_BASE_URL and returns the Observable that the shared NetworkManager
 * instance gives back. The list and complaint-page queries send a JSON body, while the other calls
 * send named params. Each method sets its own parser, and that parser fixes the type the
 * Observable emits. The class keeps no state, so its methods can be called in any order.
 */
package com.solberel.mymission;

import org.json.JSONArray;
import org.json.JSONObject;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.domission.CancelResultParser;
import com.solberel.domission.MissionCancelResult;
import com.solberel.mymission.report.ComplaintListParser;
import com.solberel.mymission.report.ReportListResult;
import com.solberel.mymission.report.SubmitReportResult;
import com.solberel.mymission.report.SubmitReportResultParser;

import rx.Observable;

/**
 * Wraps the task order endpoints. Each method builds a POST ApiRequest and hands it to the shared
 * NetworkManager, returning its Observable.
 */
public class TaskApi {
    // 获取任务单列表
    public Observable<MissionPage> findTaskOrders(
            final int[] status,
            final int pageNum,
            final int pageSize
    ) {
        // When status is null the "status" key is left out entirely, but an empty array still
        // sends "status": [].
        JSONObject jsonObject = new JSONObject();
        try {
            if (status != null) {
                JSONArray jsonArray = new JSONArray();
                // Copies the status codes in their given order, so {1, 3} becomes [1,3].
                for (int i = 0; i < status.length; ++i) {
                    jsonArray.put(status[i]);
                }
                jsonObject.put("status", jsonArray);
            }
            // pageNum and pageSize are sent unchanged with no range check, so the server decides
            // what page 0 or a negative size means.
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", pageSize);
        } catch (Exception ignore) {
        }
        // MissionPageParser turns the reply into the MissionPage that the returned Observable
        // emits.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/taskOrder/findAll")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new MissionPageParser())
                .body(jsonObject)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    // 放弃任务单
    public Observable<MissionCancelResult> cancelTaskOrder(final String taskOrderId) {
        // The id goes as a named param rather than in a JSON body, and this path sits under
        // /task/taskOrder rather than /taskOrder.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/taskOrder/cancel")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new CancelResultParser())
                .param("taskOrderId", taskOrderId)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    // 领取任务单
    public Observable<MissionResponse> acceptTask(final String taskId) {
        // Accepting is keyed by the task id, not a task order id, and MissionResponseParser builds
        // the result.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/taskOrder/accept")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new MissionResponseParser())
                .param("taskId", taskId)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    // 删除任务
    public Observable<MissionActionResponse> deleteTask(final String taskOrderId) {
        // Deletion is keyed by task order id, and MissionActionResponseParser turns the reply into
        // a MissionActionResponse.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/delete")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new MissionActionResponseParser())
                .param("taskOrderId", taskOrderId)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    // 获取举报列表
    public Observable<ReportListResult> findComplaintPage (
            final int pageNum,
            final int pageSize
    ) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", pageSize);
            // userType and status are fixed at 0 on every call, so callers can only choose the
            // page.
            jsonObject.put("userType", 0);
            jsonObject.put("status", 0);
        } catch (Exception ignore) {
        }
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/complaint/findPage")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ComplaintListParser())
                .body(jsonObject)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    // 撤回订单举报
    public Observable<SubmitReportResult> revokeComplaint(String taskOrderId) {
        // Revoking shares SubmitReportResultParser with submitComplaint, so both emit a
        // SubmitReportResult.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/complaint/revoke")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new SubmitReportResultParser())
                .param("taskOrderId", taskOrderId)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    // 提交举报
    public Observable<SubmitReportResult> submitComplaint(
            String taskOrderId,
            String complaintDesUserId,
            String complaintContent,
            String reportImages,
            String complaintTypeEnum) {
        // All five values go as separate string params, so reportImages must already be a single
        // string when it reaches this call.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/complaint")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new SubmitReportResultParser())
                .param("taskOrderId", taskOrderId)
                .param("complaintDesUserId", complaintDesUserId)
                .param("complaintContent", complaintContent)
                .param("reportImages", reportImages)
                .param("complaintTypeEnum", complaintTypeEnum)
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
