/*
 * Builds the POST request that files a complaint against a task order. It sends the five string
 * arguments as parameters to the task complaint path under ApiUrls.API_BASE_URL and parses the
 * reply with SubmitReportResultParser. reportImages is expected to be the JSON array string that
 * ReportPresenter builds, and no scheduler is applied here.
 */
package com.solberel.mymission.report;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig.ApiUrls;

import rx.Observable;

public class SubmitReportRequest {
    public Observable<SubmitReportResult> submit(String taskOrderId, String complaintDesUserId,
                                        String complaintContent, String reportImages,
                                        String complaintTypeEnum) {
        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder()
            .url(ApiUrls.API_BASE_URL + "/task/complaint")
            .method(ApiRequest.HttpMethod.POST)
            .parser(new SubmitReportResultParser())
            .param("taskOrderId", taskOrderId)
            .param("complaintDesUserId", complaintDesUserId)
            .param("complaintContent", complaintContent)
            .param("reportImages", reportImages)
            .param("complaintTypeEnum", complaintTypeEnum);
        ApiRequest request = builder.build();
        return NetworkManager.getInstance().request(request);
    }
}
