/*
 * Builds the GET request for one page of a slave's records and passes it to NetworkManager, which
 * returns an Observable of RecordListResponse. RecordParser converts the body into that response.
 * pageNum and pageSize are sent as decimal strings, and the caller picks the schedulers and
 * subscribes.
 */
package com.solberel.clockin.record;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;

import rx.Observable;

public class RecordApi {
    public Observable<RecordListResponse> fetchRecords(String slaveId, int pageNum, int pageSize) {
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/daka/user/record/list")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new RecordParser())
                .addParam("pageNum", "" + pageNum)
                .addParam("pageSize", "" + pageSize)
                .addParam("slaveId", slaveId)
                .build();
        return NetworkManager.getInstance().request(apiRequest);
    }
}
