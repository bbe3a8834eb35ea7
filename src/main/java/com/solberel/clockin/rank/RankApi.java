/*
 * Builds a ranking page request: a GET to the rank path with pageNum and pageSize sent as strings
 * and parsed by RankParser. It returns the network manager's Observable unsubscribed, for the
 * presenter to schedule.
 */
package com.solberel.clockin.rank;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;

public class RankApi {

    public rx.Observable<RankResponse> fetchRank(int pageNo, int pageSize) {
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
            .url(AppConfig.ApiUrls.API_BASE_URL + "/daka/user/rank")
            .method(ApiRequest.HttpMethod.GET)
            .parser(new RankParser())
            .param("pageNum",pageNo + "")
            .param("pageSize", pageSize + "")
            .build();

        return NetworkManager.getInstance().request(apiRequest);
    }
}
