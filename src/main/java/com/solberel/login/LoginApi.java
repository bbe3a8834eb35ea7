/*
 * Builds the login screen's requests and hands each one to the shared NetworkManager. The
 * resulting Observable is returned unsubscribed, so the caller picks the threads and handles the
 * results. Each request pairs an endpoint under API_BASE_URL with a parser that turns the reply
 * body into its result type.
 */
package com.solberel.login;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;
import com.solberel.util2.FileHashUtils;

import rx.Observable;

public class LoginApi {
    public Observable<UserInfo> fetchUserInfo() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/info")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new UserInfoParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * Posts the phone with type 1 and a sign parameter. The sign is the hash of a fixed prefix
     * joined to the phone, so it differs for every number.
     */
    public Observable<SmsResponse> sendSmsCode(String phoneNumber) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/sendMessage")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new SmsResponseParser())
                .param("phone", phoneNumber)
                .param("type", "1")
                .param("sign", FileHashUtils.hash("YOUR_SIGN_SALT-" + phoneNumber))
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * The customer-service id kf is sent under the phoneNumber parameter, and LoginPresenter
     * checks its format before calling.
     */
    public Observable<LoginResult> loginByKf(String kf) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/login/kf")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new LoginResultParser())
                .param("phoneNumber", kf)
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * All three values are sent as given; inviteCode passes through with no check here or in
     * LoginPresenter.registerByPhone.
     */
    public Observable<LoginResult> registerByPhone(String phoneNumber, String code, String inviteCode) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/register/phone")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new LoginResultParser())
                .param("phoneNumber", phoneNumber)
                .param("code", code)
                .param("inviteCode", inviteCode)
                .build();

        return NetworkManager.getInstance().request(request);
    }
}
