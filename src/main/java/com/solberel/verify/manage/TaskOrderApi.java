/*
 * Builds requests for the task-order and complaint endpoints under the app's API base URL and
 * hands each one to the shared NetworkManager, returning its rx Observable. Each method pairs an
 * endpoint and HTTP method with a parser that turns the response text into that endpoint's result
 * type. Paged list calls send a JSON body with pageNum and pageSize, while the single-order
 * actions send taskOrderId as a request parameter.
 */
package com.solberel.verify.manage;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.common.ApiResponse;
import com.solberel.common.AppConfig;
import com.solberel.mymission.report.ComplaintListParser;
import com.solberel.mymission.report.ReportListResult;
import com.solberel.mymission.report.SubmitReportResult;
import com.solberel.mymission.report.SubmitReportResultParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskOrderApi {

    /**
     * status filters the orders; a null array leaves the status key out, while an empty array
     * sends an empty list.
     */
    public rx.Observable<TaskOrderListResult> getTaskOrders(int[] status, String taskId, int pageNum, int pageSize) {

        JSONObject bodyObj = new JSONObject();
        try {
            if (status != null) {
                JSONArray statusArray = new JSONArray();
                // Copies each code in order, so {1, 3} becomes the JSON array [1,3].
                for (int i = 0; i < status.length; i ++) {
                    statusArray.put(status[i]);
                }
                bodyObj.put("status", statusArray);
            }
            bodyObj.put("pageNum",pageNum);
            bodyObj.put("pageSize", pageSize);
            // org.json's put drops the key when the value is null, so a null taskId sends no
            // taskId field.
            bodyObj.put("taskId", taskId);
        }
        catch (Exception e) {}

        ApiRequest<TaskOrderListResult> request = new ApiRequest.ApiRequestBuilder<TaskOrderListResult>()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/taskOrder")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskOrderListParser())
                .body(bodyObj)
                .build();
        return NetworkManager.getInstance().request(request);
    }


    /**
     * 请求数量统计
     */
    public rx.Observable<TaskOrderCount> getTaskCount(String taskId) {
        // Counts are fetched with GET and the taskId as a request parameter; TaskOrderCountParser
        // maps the data object to six counters.
        ApiRequest<TaskOrderCount> request = new ApiRequest.ApiRequestBuilder<TaskOrderCount>()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/getNum")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskOrderCountParser())
                .param("taskId", taskId)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    public rx.Observable<ReportListResult> getComplaintPage(int pageNum, int pageSize, String taskId) {
        JSONObject body = new JSONObject();
        try {
            body.put("pageNum", pageNum);
            body.put("pageSize", pageSize);
            // userType is always sent as 1 for this complaint page query.
            body.put("userType", 1);
            body.put("taskId", taskId);
        }catch (Exception e) {}
        ApiRequest<ReportListResult> request = new ApiRequest.ApiRequestBuilder<ReportListResult>()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/complaint/findPage")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ComplaintListParser())
                .body(body)
                .build();
        return NetworkManager.getInstance().request(request);

    }

    /**
     * Revoke and submit both parse their responses with SubmitReportResultParser, so callers get
     * the same result type from either.
     */
    public rx.Observable<SubmitReportResult> revokeComplaint(String taskOrderId) {
        ApiRequest<SubmitReportResult> request = new ApiRequest.ApiRequestBuilder<SubmitReportResult>()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/complaint/revoke")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new SubmitReportResultParser())
                .param("taskOrderId", taskOrderId)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * 批量通过订单
     */
    public rx.Observable<ApiResponse> agreeBatch(JSONObject body) {
        ApiRequest<ApiResponse> request = new ApiRequest.ApiRequestBuilder<ApiResponse>()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/taskOrder/batch/agree")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ResponseParser<ApiResponse>() {
                    @Override
                    public ApiResponse parse(String response) throws Exception {
                        ApiResponse result = new ApiResponse();
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");

                        result.code = code;
                        result.message = msg;
                        return result;
                    }
                })
                .body(body)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    public rx.Observable<SubmitReportResult> submitComplaint(String taskOrderId) {
        ApiRequest<SubmitReportResult> request = new ApiRequest.ApiRequestBuilder<SubmitReportResult>()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/complaint")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new SubmitReportResultParser())
                .param("taskOrderId", taskOrderId)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * orderEnum is always COMPLETE, so this call only requests the completing outcome of an audit.
     */
    public rx.Observable<SimpleResult> auditTaskOrder(String taskOrderId) {
        ApiRequest<SimpleResult> request = new ApiRequest.ApiRequestBuilder<SimpleResult>()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/taskOrder/audit")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new SimpleResultParser())
                .param("taskOrderId", taskOrderId)
                .param("orderEnum", "COMPLETE")
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
