/*
 * Builds the four member-center requests and returns the network layer's Observable for each
 * without subscribing. The caller picks the threads and subscribes, as MemberPresenter does,
 * working on io and delivering results on the main thread. Each request pairs a URL under the API
 * base with the parser that turns its body into that call's result type.
 */
package com.solberel.member;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.common.user.TaskDetailParser;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;
import com.solberel.common.user.TaskDetail;

import rx.Observable;

/**
 * 会员中心 API
 */

public class MemberApi {
    /**
     * 接口获取会员列表
     */
    public Observable<MemberListResult> fetchMemberList() {
        // POST with no body parameters. Unlike MemberCache.loadMemberList, no request headers are
        // attached.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/members/list")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new MemberListParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

    public Observable<UserInfo> fetchUserInfo() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/info")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new UserInfoParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * Parsed by TaskDetailParser. MemberPresenter.loadMemberInfo hands the result to the view
     * without checking its code.
     */
    public Observable<TaskDetail> fetchMemberInfo() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/members")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * memLisId is sent as the request's only parameter, under that same key.
     */
    public Observable<BuyResult> buyMember(String memLisId) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/members/buy")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new BuyResultParser())
                .param("memLisId", memLisId)
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
