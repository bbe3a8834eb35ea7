/*
 * Builds the two HTTP calls used by the bind screen and hands each to NetworkManager, returning an
 * Observable that the presenter subscribes to. bindAlipay POSTs the account and name to the
 * withdraw bind path and parses the reply with BindResponseParser. fetchUserInfo GETs the user
 * info path and parses it with UserInfoParser. Both paths are appended to the configured API base
 * URL.
 */
package com.solberel.cashout.alipayaccountbind;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;

import rx.Observable;

public class AlipayBindRequest {
    public Observable<BindResult> bindAlipay(String alipayAccount, String alipayName) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/withdraw/bindAlipay")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new BindResponseParser())
                .param("alipayAccount", alipayAccount)
                .param("alipayName", alipayName)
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
}
