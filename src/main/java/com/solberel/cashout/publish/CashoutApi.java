/*
 * Builds the cash-out and account HTTP requests and hands each one to the shared NetworkManager
 * singleton, returning its Observable so callers subscribe for the parsed result. Every method
 * follows the same pattern: the AppConfig base URL plus a path, an HTTP method, a parser that
 * turns the response body into the returned type, and string form parameters. The four withdrawal
 * calls are POSTs parsed by CashoutResponseParser. The two lookups are GETs with no parameters,
 * parsed into UserInfo and TaskDetail. No state is kept between calls, so they can be issued in
 * any order.
 */
package com.solberel.cashout.publish;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.cashout.CashoutResponse;
import com.solberel.cashout.CashoutResponseParser;
import com.solberel.common.AppConfig;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.TaskDetailParser;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;

import rx.Observable;

public class CashoutApi {
    /**
     * Posts to /withdraw with the amount as transAmount plus the Alipay account and name.
     * reviewType is sent under the fundType key, turned into a string by concatenation, so 1
     * becomes "1".
     */
    public Observable<CashoutResponse> withdraw(String amount, String account, String name,
                                       int reviewType) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/withdraw")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new CashoutResponseParser())
                .param("transAmount", amount)
                .param("aliPayAccount", account)
                .param("aliPayName", name)
                .param("fundType", "" + reviewType)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * Posts to /withdraw/applyReal. Unlike withdraw, the amount travels as totalPrice, and the
     * caller's withdrawType string is passed through as given.
     */
    public Observable<CashoutResponse> withdrawApplyReal(String amount, String account, String name,
                                                int fundType, String withdrawType) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/withdraw/applyReal")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new CashoutResponseParser())
                .param("totalPrice", amount)
                .param("aliPayAccount", account)
                .param("aliPayName", name)
                .param("fundType", "" + fundType)
                .param("withdrawType", "" + withdrawType)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * WeChat counterpart of withdrawApplyReal: it sends no account fields, and withdrawType is
     * fixed to "wxpay".
     */
    public Observable<CashoutResponse> wxWithdrawApplyReal(String totalAmount, int fundType) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/withdraw/wx/applyReal")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new CashoutResponseParser())
                .param("totalPrice", totalAmount)
                .param("fundType", "" + fundType)
                .param("withdrawType", "wxpay")
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * WeChat counterpart of withdraw: posts to /withdraw/wxReal with only transAmount and
     * fundType.
     */
    public Observable<CashoutResponse> wxWithdraw(String amount, int fundType) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/withdraw/wxReal")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new CashoutResponseParser())
                .param("transAmount", amount)
                .param("fundType", "" + fundType)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * No parameters are sent; the body is parsed into UserInfo.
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
     * The /members body is parsed into TaskDetail, whose code and status fields are read by
     * onMembers.
     */
    public Observable<TaskDetail> fetchMembers() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/members")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
