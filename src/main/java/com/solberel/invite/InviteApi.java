/*
 * Builds the invite screen's requests against AppConfig's base URL. Each one pairs an endpoint and
 * HTTP method with the parser that turns its body into a typed reply. Every method hands its
 * request to the NetworkManager singleton and returns the Observable without subscribing or
 * choosing threads. Callers must add subscribeOn and observeOn themselves, as the dialogs in this
 * package do for their own requests.
 */
package com.solberel.invite;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.home.ConfigRequest;
import com.solberel.home.HomeConfig;

public class InviteApi {

    /**
     * POST with no parameters; the parser fills slaveOne and slaveTwo only when those objects
     * exist in data.
     */
    public rx.Observable<SlaveSummaryResponse> fetchSlaveSummary() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/userInvite/slaveNum").method(ApiRequest.HttpMethod.POST)
                .parser(new SlaveSummaryParser()).build();
        return NetworkManager.getInstance().request(request);
    }

    public rx.Observable<AwardCountResponse> fetchAwardCount() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/userInvite/getAwardCount").method(ApiRequest.HttpMethod.POST)
                .parser(new AwardCountParser()).build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * GET; only the first entry of the reply's data array is read for messages.
     */
    public rx.Observable<RecommendListResponse> fetchRecommendList() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/ration_msg/recommend_user").method(ApiRequest.HttpMethod.GET)
                .parser(new RecommendListParser()).build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * Uses the home package's ConfigRequest as the parser, so the result is a HomeConfig.
     */
    public rx.Observable<HomeConfig> fetchHomeConfig() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/common/getConfig").method(ApiRequest.HttpMethod.GET)
                .parser(new ConfigRequest()).build();
        return NetworkManager.getInstance().request(request);
    }

    public rx.Observable<ParentInfo> fetchParentInfo() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/userInvite/findMyParentInfo").method(ApiRequest.HttpMethod.POST)
                .parser(new ParentInfoParser()).build();
        return NetworkManager.getInstance().request(request);
    }
}
