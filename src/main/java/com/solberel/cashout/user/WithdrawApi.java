/*
 * Builds the HTTP requests for the cash-out screens: four withdrawal variants, user info, the
 * /members lookup and account unbinding. Each method follows one pattern. It builds an ApiRequest
 * with a URL under AppConfig.ApiUrls.API_BASE_URL, an HTTP method, a parser that turns the body
 * into the typed result, and form parameters, then hands it to the shared NetworkManager instance.
 * The class keeps no state; WithdrawPresenter subscribes to the returned Observables and picks the
 * threads.
 */
package com.solberel.cashout.user;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.cashout.AlipayRebindResponse;
import com.solberel.cashout.AlipayRebindResponseParser;
import com.solberel.cashout.CashoutResponse;
import com.solberel.cashout.CashoutResponseParser;
import com.solberel.common.AppConfig;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.TaskDetailParser;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;

import rx.Observable;

public class WithdrawApi {

    /**
     * 申请收益提现
     */
    public Observable<CashoutResponse> withdraw(String transAmount, String aliPayAccount, String aliPayName, int fundType) {
        // Every parameter is sent as a string, so the int fundType is turned into text, e.g. 3
        // becomes "3", while the amount string is passed as the caller formatted it.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/withdraw")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new CashoutResponseParser())
                .addParam("transAmount", transAmount)
                .addParam("aliPayAccount", aliPayAccount)
                .addParam("aliPayName", aliPayName)
                .addParam("fundType", "" + fundType)
                .build();

        // The parser set on the request decides what the returned Observable emits;
        // CashoutResponseParser here matches the CashoutResponse return type.
        return NetworkManager.getInstance().request(request);
    }

    /**
     * 申请真单收益提现
     * @param totalPrice 提现币数目
     * @param aliPayAccount 支付宝账户
     * @param aliPayName 支付宝账户对应姓名
     * @param fundType 提现币类型
     * @param withdrawType 提现方式
     */
    public Observable<CashoutResponse> applyRealWithdraw(String totalPrice, String aliPayAccount, String aliPayName, int fundType, String withdrawType) {
        // Unlike withdraw, the amount goes under totalPrice and the caller chooses the payout
        // method; "" + withdrawType turns a null withdrawType into the text "null" instead of
        // leaving the parameter out.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/withdraw/applyReal")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new CashoutResponseParser())
                .addParam("totalPrice", totalPrice)
                .addParam("aliPayAccount", aliPayAccount)
                .addParam("aliPayName", aliPayName)
                .addParam("fundType", "" + fundType)
                .addParam("withdrawType", "" + withdrawType)
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * 申请微信收益提现
     */
    public Observable<CashoutResponse> applyWxWithdraw(String totalPrice, int fundType) {
        // No account fields are sent for this endpoint and withdrawType is fixed to "wxpay", so
        // only the amount, the fund type and that fixed method reach the server.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/withdraw/wx/applyReal")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new CashoutResponseParser())
                .addParam("totalPrice", totalPrice)
                .addParam("fundType", "" + fundType)
                .addParam("withdrawType", "wxpay")
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * 申请微信收益提现
     */
    public Observable<CashoutResponse> wxRealWithdraw(String transAmount, int fundType) {
        // Takes the same two inputs as applyWxWithdraw but uses a different path, sends the amount
        // under transAmount and adds no withdrawType parameter.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/withdraw/wxReal")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new CashoutResponseParser())
                .addParam("transAmount", transAmount)
                .addParam("fundType", "" + fundType)
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * 获取用户信息
     */
    public Observable<UserInfo> getUserInfo() {
        // A GET with no parameters; UserInfoParser produces the object whose code
        // WithdrawPresenter.loadUserInfo checks against 0.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/info")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new UserInfoParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * 请求 /members 接口
     */
    public Observable<TaskDetail> getMembers() {
        // Parsed with TaskDetailParser, so the Observable yields a TaskDetail, which the presenter
        // passes to the view as loaded settings.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/members")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * 解绑提现账户
     */
    public rx.Observable<AlipayRebindResponse> unbindAccount(Integer accountType) {
        // A null accountType is sent as the text "null", since string concatenation converts it
        // instead of throwing; the reply is read with the same parser whatever the account type.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/withdraw/unbind")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new AlipayRebindResponseParser())
                .addParam("accountType", "" + accountType)
                .build();

        return NetworkManager.getInstance().request(request);
    }
}
