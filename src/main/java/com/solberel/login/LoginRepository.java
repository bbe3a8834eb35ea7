/*
 * Returns unsubscribed NetworkManager Observables for BindPhonePresenter, which chooses the
 * threads and handles the results. The requests differ only in endpoint, method, parser and
 * parameters.
 */
package com.solberel.login;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;
import com.solberel.util2.FileHashUtils;

import rx.Observable;

/**
 * 绑定手机号相关的数据请求
 */

public class LoginRepository {
    /**
     * Posts the number and SMS code to the binding endpoint, and BindPhoneParser keeps only code
     * and msg from the reply.
     */
    public Observable<BindPhoneResponse> bindPhone(String phoneNumber, String code) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/phone/binding")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new BindPhoneParser())
                .param("phoneNumber", phoneNumber)
                .param("code", code)
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * The same user-info request as LoginApi.fetchUserInfo, parsed into UserInfo.
     */
    public Observable<UserInfo> fetchUserInfo() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/info")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new UserInfoParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * Sends the phone, type 1 and a sign hashed from a fixed prefix plus the phone, as a GET
     * request.
     */
    public Observable<SmsResponse> sendSmsCode(String phoneNumber) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/sendMessage")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new SmsResponseParser())
                .param("phone", phoneNumber)
                .param("type", "1")
                .param("sign", FileHashUtils.hash("YOUR_SIGN_SALT-" + phoneNumber))
                .build();

        return NetworkManager.getInstance().request(request);
    }
}
