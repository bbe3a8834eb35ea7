/*
 * Builds the HTTP requests for the security-fund and user-info endpoints and hands them to the
 * shared NetworkManager, returning its Observable for the caller to schedule and subscribe. Each
 * request pairs a path under the configured base URL with a parser that turns the response body
 * into the typed result the presenters inspect.
 */
package com.solberel.balance;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;

public class BalanceApi {

    public rx.Observable<WithdrawResult> withdraw () {
        ApiRequest request = new ApiRequest.ApiRequestBuilder ()
                .url (AppConfig.ApiUrls.API_BASE_URL + "/fund/security/withdraw")
                .method (ApiRequest.HttpMethod.POST)
                .parser (new WithdrawParser ())
                .build ();
        return NetworkManager.getInstance ().request (request);
    }

    /**
     * The amount is sent as its Java string form under the "income" key, so 12.5 goes as "12.5"
     * and 100 as "100.0".
     */
    public rx.Observable<ChargeResult> charge (double value) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder ()
                .url (AppConfig.ApiUrls.API_BASE_URL + "/fund/security/income")
                .method (ApiRequest.HttpMethod.POST)
                .parser (new ChargeParser ())
                .addParam ("income", "" + value)
                .build ();

        return NetworkManager.getInstance ().request (request);
    }

    /**
     * Fund info is fetched by POST with no parameters; IncomeParser reads the balance from the
     * response's data object.
     */
    public rx.Observable<IncomeResult> fetchFundInfo () {
        ApiRequest request = new ApiRequest.ApiRequestBuilder ()
                .url (AppConfig.ApiUrls.API_BASE_URL + "/fund/security")
                .method (ApiRequest.HttpMethod.POST)
                .parser (new IncomeParser ())
                .build ();

        return NetworkManager.getInstance ().request (request);
    }

    public rx.Observable<UserInfo> fetchUserInfo () {
        ApiRequest request = new ApiRequest.ApiRequestBuilder ()
                .url (AppConfig.ApiUrls.API_BASE_URL + "/user/info")
                .method (ApiRequest.HttpMethod.GET)
                .parser (new UserInfoParser ())
                .build ();

        return NetworkManager.getInstance ().request (request);
    }
}
