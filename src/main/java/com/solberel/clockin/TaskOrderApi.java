/*
 * Builds a parameterless GET for the task-order ranking, parsed by RankParser into a RankResult.
 * The returned Observable sets no scheduler, so the caller picks the threads.
 */
package com.solberel.clockin;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.rank.RankParser;
import com.solberel.rank.RankResult;

import rx.Observable;

public class TaskOrderApi {
    public Observable<RankResult> fetchTaskOrder() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/ranking/taskOrder")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new RankParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }
}
