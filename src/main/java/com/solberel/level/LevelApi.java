/*
 * Requests level information with a parameterless GET to the level info endpoint and returns the
 * network layer's Observable of the LevelInfoParser result.
 */
package com.solberel.level;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;

public class LevelApi {

    public rx.Observable<LevelInfoResult> fetchLevelInfo() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/level/info")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new LevelInfoParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }
}
