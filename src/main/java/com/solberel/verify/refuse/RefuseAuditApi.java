/*
 * Builds a POST request to the task-order audit endpoint and hands it to the shared network
 * manager, which returns an Observable of RefuseResponse parsed by RefuseResponseParser. The order
 * id, picture JSON and reason come from the caller, and orderEnum is always REFUSE.
 */
package com.solberel.verify.refuse;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;

import rx.Observable;

/**
 * 审核不通过提交接口
 */
public class RefuseAuditApi {

    public Observable<RefuseResponse> submitAudit(String taskOrderId, String refusePic, String refuseInfo) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/taskOrder/audit")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new RefuseResponseParser())
                .param("taskOrderId", taskOrderId)
                .param("refusePic", refusePic)
                .param("refuseInfo", refuseInfo)
                .param("orderEnum", "REFUSE")
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
