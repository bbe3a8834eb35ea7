/*
 * Builds a POST to the blacklist list endpoint, sends pageNum and pageSize as string parameters,
 * and returns the network layer's Observable of the BlackListParser result; for example,
 * fetchPage(2, 10) sends pageNum=2 and pageSize=10.
 */
package com.solberel.blacklist;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;

public class BlackListApi {

    public rx.Observable<BlackListResult> fetchPage(int pageNum, int pageSize) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/blacklist/findAll")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new BlackListParser())
                .addParam("pageNum", "" + pageNum)
                .addParam("pageSize", "" + pageSize)
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
