/*
 * Builds the HTTP requests for the user profile and three WeChat code actions, each paired with
 * the parser that turns its reply into a typed result. The three WeChat calls are POSTs sending
 * the code as a "code" parameter, while the profile call is a GET with no parameters. Nothing is
 * cached between calls: each method builds a new request and parser.
 */
package com.solberel.login;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.ApiRequest.ApiRequestBuilder;
import com.quarinia.dm.networklib.request.ApiRequest.HttpMethod;
import com.solberel.common.AppConfig;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;

/**
 * Each method builds a request against API_BASE_URL and hands it to the shared NetworkManager,
 * which returns an Observable for the caller to subscribe to.
 */
public class UserApi {

    /**
     * No fields to set up, so any instance behaves like any other.
     */
    public UserApi() {

    }

    public rx.Observable<UserInfo> getUserInfo() {
        ApiRequest request = new ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/info")
                .method(HttpMethod.GET)
                .parser(new UserInfoParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * The reply yields only code and message, since BindResponseParser reads nothing else.
     */
    public rx.Observable<BindResponse> bindWechat(String code) {
        ApiRequest request = new ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/wechat/binding")
                .method(HttpMethod.POST)
                .parser(new BindResponseParser())
                .param("code", code)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * Login and registration share WechatLoginResponseParser and result type and differ only in
     * path; the presenter tells them apart by which method it called.
     */
    public rx.Observable<WechatLoginResult> loginWechat(String code) {
        ApiRequest request = new ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/login/wechat")
                .method(HttpMethod.POST)
                .parser(new WechatLoginResponseParser())
                .param("code", code)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    public rx.Observable<WechatLoginResult> registerWechat(String code) {
        ApiRequest request = new ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/register/wechat")
                .method(HttpMethod.POST)
                .parser(new WechatLoginResponseParser())
                .param("code", code)
                .build();
        return NetworkManager.getInstance().request(request);
    }

}
