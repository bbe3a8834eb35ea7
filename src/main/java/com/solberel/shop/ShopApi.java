/*
 * Builds the HTTP requests for the shop screen against AppConfig's base URL and hands each one to
 * the NetworkManager singleton, returning its rx Observable typed by the parser that reads the
 * body. The follow change uses an inline parser that keeps only code and message. The two
 * task-list calls share TaskListParser and the same paging parameters, while the shopper info call
 * uses UserInfoParser with a GET.
 */
package com.solberel.shop;

import android.content.Context;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.common.ApiResponse;
import com.solberel.common.AppConfig;
import com.solberel.task.TaskListParser;
import com.solberel.task.TaskListResponse;

import org.json.JSONObject;

public class ShopApi {
    private Context context = null;

    public ShopApi(Context applicationContext) {
        context = applicationContext;
    }

    /**
     * subscribeState is sent as text, 1 to follow and 0 to unfollow, as ShopActivity uses it.
     */
    public rx.Observable<ApiResponse> subscribe(String shopperId,Integer subscribeState) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/subscribe/change")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ResponseParser() {
                    @Override
                    public Object parse(String response) throws Exception {
                        ApiResponse apiResponse = new ApiResponse();
                        JSONObject json = new JSONObject(response);
                        // optInt and optString give 0 and an empty string when a field is missing,
                        // so a body without a code reads as code 0 to callers.
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        apiResponse.code = code;
                        apiResponse.message = msg;
                        return apiResponse;
                    }
                })
                .param("shopperId",shopperId)
                .param("state", "" + subscribeState)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * page is 1-based as the presenter sends it, and numbers go out as decimal strings; for
     * example, page 2 becomes "2".
     */
    public rx.Observable<TaskListResponse> getCompletedTasks(String userId, int page, int pageSize) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/complete/shopper")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskListParser())
                .param("taskUserId", userId)
                .param("pageNum", "" + page)
                .param("pageSize", "" + pageSize)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    public rx.Observable<ShopperInfo> getShopperInfo(String userId) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/shopperinfo")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new UserInfoParser())
                .param("shopperId", userId)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * Same parameters as getCompletedTasks, but a different path that lists the shopper's own
     * tasks.
     */
    public rx.Observable<TaskListResponse> getShopperTasks(String userId, int page, int pageSize) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/shopper")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskListParser())
                .param("taskUserId", userId)
                .param("pageNum", "" + page)
                .param("pageSize", "" + pageSize)
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
