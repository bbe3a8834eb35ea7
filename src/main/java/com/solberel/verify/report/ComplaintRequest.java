/*
 * Sends a complaint about a task order as a POST to /task/complaint under the configured API base
 * URL, with the five arguments as named parameters. It hands back NetworkManager's Observable of
 * the parsed ReportResult for the caller to schedule and subscribe.
 */
package com.solberel.verify.report;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.report.ReportResult;
import com.solberel.report.ReportResultParser;

/**
 * 举报请求
 */

public class ComplaintRequest {

    public rx.Observable<ReportResult> submitComplaint(String taskOrderId, String complaintDesUseId, String complaintContent,
                                             String reportImages, String complaintTypeEnum) {
        String url = AppConfig.ApiUrls.API_BASE_URL + "/task/complaint";
        // Only the complaintDesUseId argument is sent under a different key, complaintDesUserId;
        // the other four keys match their argument names.
        ApiRequest request = new ApiRequest.ApiRequestBuilder().
                setUrl(url).
                setMethod(ApiRequest.HttpMethod.POST).setParser(new ReportResultParser()).
                addParam("taskOrderId", taskOrderId).
                addParam("complaintDesUserId", complaintDesUseId).
                addParam("complaintContent", complaintContent).
                addParam("reportImages", reportImages).
                addParam("complaintTypeEnum", complaintTypeEnum).
                build();
        // The response is parsed by ReportResultParser into a ReportResult.
        return NetworkManager.getInstance().request(request);
    }
}
