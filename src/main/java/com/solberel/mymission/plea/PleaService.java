/*
 * Builds a plea submission as a POST to the task complaint endpoint and returns NetworkManager's
 * Observable. ReportResultParser parses the response into a ReportResult.
 */
package com.solberel.mymission.plea;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.report.ReportResultParser;
import com.solberel.report.ReportResult;

import rx.Observable;

public class PleaService {
    /**
     * 提交申诉
     */
    public Observable<ReportResult> submitComplaint(String taskOrderId, String desUserId, String content,
                                           String image) {
        // The image parameter is sent as given, already a JSON array string. complaintTypeEnum is
        // fixed to PLEAD for every request from this service.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/complaint")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ReportResultParser())
                .addParam("taskOrderId", taskOrderId)
                .addParam("complaintDesUserId", desUserId)
                .addParam("complaintContent", content)
                .addParam("reportImages", image)
                .addParam("complaintTypeEnum", "PLEAD")
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
