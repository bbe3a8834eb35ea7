/*
 * Each method builds one ApiRequest against the base API URL and picks the parser that turns the
 * reply into its result type. It then returns the Observable that NetworkManager's shared instance
 * produces for that request. The class has no fields, so any instance can be used and the calls
 * are independent of each other.
 */
package com.solberel.missionmanage;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.ApiResponse;
import com.solberel.common.AppConfig;
import com.solberel.common.user.TaskInfo;
import com.solberel.common.user.TaskInfoParser;

import rx.Observable;

/**
 * Requests of the add-price screen: the task's taken and remaining counts, the user's fund and
 * the price raise itself.
 */
public class TaskPriceApi {
    //任务已领取与剩余数量
    public Observable<RefreshProgressResult> fetchAddPriceRemain(String taskId) {
        // taskId is the only parameter; the reply is read by RefreshProgressParser.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/addPrice/remain")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new RefreshProgressParser())
                .param("taskId", taskId)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    //获取用户资金账户
    public Observable<TaskInfo> fetchFund() {
        // A POST with no parameters; TaskInfoParser reads the reply into the same TaskInfo type
        // that the top screen displays.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/fund")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskInfoParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

    //加价：addPrice 是加价后的任务单价
    public Observable<ApiResponse> addPrice(String taskId, String addPrice) {
        // addPrice is sent exactly as the given string, so the caller decides its formatting; the
        // reply is parsed into a plain ApiResponse.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/addPrice")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new SimpleResultParser())
                .param("taskId", taskId)
                .param("addPrice", addPrice)
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
