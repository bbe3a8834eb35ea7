/*
 * Stateless set of request builders: each method names one endpoint, an HTTP method and a parser,
 * and returns the Observable from the shared NetworkManager. Nothing here subscribes or sets
 * schedulers, so callers choose both. Most parsing is handed to named parser classes; only
 * getSubscribeStatus and getSubscribeCount parse inline, reading code and msg with optInt and
 * optString, so a missing code becomes 0 and a missing msg becomes an empty string.
 */
package com.solberel.recommend2;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.common.ApiResponse;
import com.solberel.common.AppConfig;
import com.solberel.common.PagedApiResponse;
import com.solberel.common.upload.EmptyResponse;
import com.solberel.common.upload.EmptyResponseParser;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.TaskDetailParser;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;
import com.solberel.common.config.CashoutConfig;
import com.solberel.common.config.ConfigParser;
import com.solberel.message.MessageCountResponse;
import com.solberel.message.MessageCountParser;

import rx.Observable;

import org.json.JSONObject;

public class SubscribeApi {
    /**
     * GET whose reply is reduced to code and message; any other field in the JSON is ignored.
     */
    public Observable<ApiResponse> getSubscribeStatus() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/subscribe/issubscribed")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new ResponseParser() {
                    @Override
                    public Object parse(String json) throws Exception {
                        ApiResponse response = new ApiResponse();
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");

                        response.code = code;
                        response.message = msg;

                        return response;
                    }
                })
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * GET parsed by ConfigParser into a CashoutConfig.
     */
    public Observable<CashoutConfig> getWithdrawConfig() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/withdraw/getConfig")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new ConfigParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * GET parsed by MissionCountParser into an ApiResult.
     */
    public Observable<ApiResult> getTaskOrderCount() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/taskOrder/getNum")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new MissionCountParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    public Observable<MessageCountResponse> getMessageCount() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/message/getCount")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new MessageCountParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * GET whose reply goes through EmptyResponseParser into an EmptyResponse.
     */
    public Observable<EmptyResponse> getStsKey() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/getSTSSecurityKey")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new EmptyResponseParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * POST sent with no body. The data field is read as an int into total: {"code":0,"data":5}
     * gives total 5, while a missing or non-numeric data gives 0 through optInt.
     */
    public Observable<PagedApiResponse> getSubscribeCount() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/subscribeCount")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ResponseParser() {
                    @Override
                    public Object parse(String json) throws Exception {
                        PagedApiResponse response = new PagedApiResponse();
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.optInt("code");
                        // optInt returns a primitive int, which is boxed here, so total is never
                        // null.
                        Integer total = jsonObject.optInt("data");
                        String msg = jsonObject.optString("msg");

                        response.code = code;
                        response.message = msg;
                        response.total = total;

                        return response;
                    }
                })
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * GET parsed by UserInfoParser into a UserInfo.
     */
    public Observable<UserInfo> getUserInfo() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/info")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new UserInfoParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * GET on the members endpoint, parsed by TaskDetailParser into a TaskDetail.
     */
    public Observable<TaskDetail> getMembers() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/members")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }
}
