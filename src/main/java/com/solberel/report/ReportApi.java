/*
 * Sends a report as a POST to the task report endpoint, with taskId, infos and the picture JSON
 * under "pic", and parses the reply with ReportResultParser. ReportPresenter subscribes to the
 * returned Observable on an IO scheduler.
 */
package com.solberel.report;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;

import rx.Observable;

public class ReportApi {

    public Observable<ReportResult> submitReport(String taskId, String infos, String context) {
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/report/task")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ReportResultParser())
                .param("taskId", taskId)
                .param("infos", infos)
                .param("pic", context)
                .build();
        return NetworkManager.getInstance().request(apiRequest);
    }
}
