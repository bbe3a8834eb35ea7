/*
 * Builds the member API requests and hands each one to the shared NetworkManager, which returns an
 * Observable of the parsed result. Every method follows the same pattern: the base URL plus a
 * fixed path, an HTTP method, and a parser that turns the response body into a typed object. Only
 * upgradeMember sends a parameter. Threading is left to callers, and MemberPresenter2 subscribes
 * on the io scheduler and observes on the main thread.
 */
package com.solberel.member;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.common.AppConfig;
import com.solberel.common.ApiResponse;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.TaskDetailParser;
import com.solberel.common.user.TaskInfo;
import com.solberel.common.user.TaskInfoParser;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;

import org.json.JSONObject;

import rx.Observable;

public class MemberApi2 {

    /**
     * POSTs to /fund with no parameters; TaskInfoParser produces the TaskInfo that the presenter
     * hands to onBalanceLoaded when its code is 0.
     */
    public Observable<TaskInfo> fetchFund() {

        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/fund")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskInfoParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * Fetches the full member product list; MemberPresenter2 calls this only when the cache holds
     * no usable list.
     */
    public Observable<MemberListResult> fetchMemberList() {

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
     * GETs /members and parses the body into a TaskDetail, which the presenter passes straight to
     * the view.
     */
    public Observable<TaskDetail> fetchMembers() {

        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/members")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    public Observable<ApiResponse> upgradeMember(String id) {

        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/members/upgrade")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ResponseParser<ApiResponse>() {
                    // Reads only code and msg; optInt yields 0 when code is absent, so
                    // MemberPresenter2.upgrade treats a body without it as success.
                    @Override
                    public ApiResponse parse(String response) throws Exception {

                        ApiResponse res = new ApiResponse();

                        JSONObject obj = new JSONObject(response);
                        int code = obj.optInt("code");
                        String message = obj.optString("msg");

                        res.code = code;
                        res.message = message;
                        return res;
                    }
                })
                .param("memLisId", id)
                .build();

        return NetworkManager.getInstance().request(request);
    }
}
