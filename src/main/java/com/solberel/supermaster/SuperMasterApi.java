/*
 * Builds one network request per server endpoint and returns the Observable from the shared
 * NetworkManager. Each method joins API_BASE_URL with a fixed path, picks GET or POST, and picks a
 * parser that turns the response body into the emitted type. None of the requests adds parameters
 * or a body. SuperMasterPresenter subscribes to these observables and chooses the threads.
 */
package com.solberel.supermaster;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.advancedmission.MissionListParser;
import com.solberel.advancedmission.MissionListResponse;
import com.solberel.common.AppConfig;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;

public class SuperMasterApi {


    /**
     * Uses the same /superInvite path that getSuperInvite reads with GET. The two differ only in
     * method and parser, and here ApplyResponseParser handles the reply.
     */
    public rx.Observable<ApplyResponse> postSuperInvite() {
        String url = AppConfig.ApiUrls.API_BASE_URL + "/superInvite";
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(url)
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ApplyResponseParser())
                .build();

        return NetworkManager.getInstance().request(apiRequest);
    }

    /**
     * The result is a mission list from the advanced-mission package, parsed by its
     * MissionListParser.
     */
    public rx.Observable<MissionListResponse> getTaskMore() {
        String url = AppConfig.ApiUrls.API_BASE_URL + "/taskMore";
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(url)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new MissionListParser())
                .build();

        return NetworkManager.getInstance().request(apiRequest);
    }

    /**
     * Parsed with MasterSlaveCountParser into a SlaveCountResponse, which is a different type from
     * the SlaveCountResult that getMasterSlaveNum produces.
     */
    public rx.Observable<SlaveCountResponse> getSlaveOneByTime() {
        String url = AppConfig.ApiUrls.API_BASE_URL + "/user/slaveOneByTime";
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(url)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new MasterSlaveCountParser())
                .build();

        return NetworkManager.getInstance().request(apiRequest);
    }

    public rx.Observable<DownerListResponse> getSuperMaster() {
        String url = AppConfig.ApiUrls.API_BASE_URL + "/userInvite/superMaster";
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(url)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new DownerListParser())
                .build();

        return NetworkManager.getInstance().request(apiRequest);
    }

    /**
     * Uses MasterSlaveNumParser, so a response without data still yields a result with code and
     * message set.
     */
    public rx.Observable<SlaveCountResult> getMasterSlaveNum() {
        String url = AppConfig.ApiUrls.API_BASE_URL + "/taskMore/findMasterSlaveNum";
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(url)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new MasterSlaveNumParser())
                .build();

        return NetworkManager.getInstance().request(apiRequest);
    }

    /**
     * A POST with no body, whose outcome comes back as a RewardClaimResponse.
     */
    public rx.Observable<RewardClaimResponse> receiveSuperInvite() {
        String url = AppConfig.ApiUrls.API_BASE_URL + "/superInvite/receive";
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(url)
                .method(ApiRequest.HttpMethod.POST)
                .parser(new RewardClaimParser())
                .build();

        return NetworkManager.getInstance().request(apiRequest);
    }

    public rx.Observable<InviteStatus> getSuperInvite() {
        String url = AppConfig.ApiUrls.API_BASE_URL + "/superInvite";
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(url)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new InviteStatusParser())
                .build();

        return NetworkManager.getInstance().request(apiRequest);
    }

    /**
     * Fetches the user profile, reusing the common UserInfoParser.
     */
    public rx.Observable<UserInfo> getUserInfo() {
        String url = AppConfig.ApiUrls.API_BASE_URL + "/user/info";
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(url)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new UserInfoParser())
                .build();

        return NetworkManager.getInstance().request(apiRequest);
    }
}
