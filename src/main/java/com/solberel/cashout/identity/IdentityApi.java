/*
 * Builds the three account requests used in the identity flow against API_BASE_URL: identity
 * verification, user info lookup and account unbinding. Each method gives the request its own
 * parser and returns NetworkManager's Observable for it.
 */
package com.solberel.cashout.identity;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.cashout.AlipayRebindResponse;
import com.solberel.cashout.AlipayRebindResponseParser;
import com.solberel.common.AppConfig;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;

import rx.Observable;

public class IdentityApi {
    public Observable<IdentityResponse> verifyIdentity(String idNum, String name) {
        // Posts idNum and realName exactly as given; IdentityActivity strips whitespace from them
        // before calling.
        ApiRequest req = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/identify")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new IdentityResponseParser())
                .param("idNum", idNum)
                .param("realName", name)
                .build();

        return NetworkManager.getInstance().request(req);
    }

    public Observable<UserInfo> fetchUserInfo() {
        // A GET with no parameters, whose body UserInfoParser turns into the result.
        ApiRequest req = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/info")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new UserInfoParser())
                .build();

        return NetworkManager.getInstance().request(req);
    }
    /**
     * String concatenation sends a null accountType as the text "null".
     */
    public Observable<AlipayRebindResponse> unbindAccount(Integer accountType) {
        ApiRequest req = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/withdraw/unbind")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new AlipayRebindResponseParser())
                .param("accountType", "" + accountType)
                .build();
        return NetworkManager.getInstance().request(req);
    }
}
