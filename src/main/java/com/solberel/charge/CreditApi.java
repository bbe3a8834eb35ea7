/*
 * Builds the three backend requests of the charge flow and returns each as an Observable from the
 * shared NetworkManager. Each request carries the parser that turns the response body into its
 * result type. ChargePresenter subscribes to these Observables and picks the threads.
 */
package com.solberel.charge;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;

import rx.Observable;

public class CreditApi {

    /**
     * POSTs orderId; ChargeResultParser reads the resulting status and amount.
     */
    public Observable<ChargeResult> queryOrder(String orderId) {
        String url = AppConfig.ApiUrls.API_BASE_URL + "/credit/queryByOrderId";
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                                           .url(url)
                                           .method(ApiRequest.HttpMethod.POST)
                                           .addParam("orderId", orderId)
                                           .parser(new ChargeResultParser())
                                           .build();
        return NetworkManager.getInstance().execute(request);
    }

    /**
     * A GET with no parameters; UserInfoParser builds the UserInfo.
     */
    public Observable<UserInfo> fetchUserInfo() {
        String url = AppConfig.ApiUrls.API_BASE_URL + "/user/info";
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                                           .url(url)
                                           .method(ApiRequest.HttpMethod.GET)
                                           .parser(new UserInfoParser())
                                           .build();
        return NetworkManager.getInstance().execute(request);
    }

    /**
     * amount is sent in Double's string form, e.g. 12.35 gives "12.35", 100 gives "100.0" and
     * 10000000 gives "1.0E7". payType is the WXPAY_APP or ALIPAY_APP string passed from
     * ChargeActivity.
     */
    public Observable<PrepayOrder> createOrder(double amount, String payType) {
        String url = AppConfig.ApiUrls.API_BASE_URL + "/credit/create";
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                                           .url(url)
                                           .method(ApiRequest.HttpMethod.POST)
                                           .parser(new PrepayParser())
                                           .addParam("amount", "" + amount)
                                           .addParam("payType", payType)
                                           .build();
        return NetworkManager.getInstance().execute(request);
    }
}
