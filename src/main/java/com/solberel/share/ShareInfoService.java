/*
 * Builds a POST request to /user/shared that sets only its URL, method and ShareInfoParser, and
 * returns the Observable NetworkManager gives for it.
 */
package com.solberel.share;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig.ApiUrls;

public class ShareInfoService {

    public rx.Observable<ShareInfo> fetchShareInfo() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(ApiUrls.API_BASE_URL + "/user/shared")
                .method(ApiRequest.HttpMethod.POST).parser(
                        new ShareInfoParser()
                ).build();
        return NetworkManager.getInstance().request(request);
    }
}
