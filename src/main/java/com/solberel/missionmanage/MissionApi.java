/*
 * Builds the requests for the mission screens and hands each one to the shared NetworkManager,
 * which returns an rx Observable of the parsed result. Every URL is the configured base URL plus a
 * fixed path. checkFreeRefresh parses its response inline, and the other requests use dedicated
 * parser classes. The caller subscribes and chooses the schedulers, as MissionManagePresenter
 * does.
 */
package com.solberel.missionmanage;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.common.ApiResponse;
import com.solberel.common.AppConfig;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.TaskDetailParser;
import com.solberel.common.user.TaskInfo;
import com.solberel.common.user.TaskInfoParser;

import org.json.JSONObject;

public class MissionApi {

    public rx.Observable<ApiResponse> checkFreeRefresh() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/refresh/freeCheck")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ResponseParser<ApiResponse>() {
                    @Override
                    public ApiResponse parse(String jsonString) throws Exception {
                        ApiResponse apiResponse = new ApiResponse();
                        JSONObject object = new JSONObject(jsonString);
                        int code = object.optInt("code");
                        String msg = object.optString("msg");
                        apiResponse.code = code;
                        apiResponse.message = msg;
                        return apiResponse;
                    }
                })
                .build();

        return NetworkManager.getInstance().request(request);
    }


    public rx.Observable<TaskInfo> fetchFundPlus() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/fundPlus")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskInfoParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    public rx.Observable<TaskDetail> fetchMembers() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/members")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * The ints are sent as decimal strings by concatenating them with an empty string, so interval
     * 30 becomes the parameter value "30". The mute argument is posted under paymentNum, and total
     * is posted under totalNum.
     */
    public rx.Observable<RecommendResult> startAutoRefresh(String taskId, int interval, int total, int mute, int extMode) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/autoRefresh")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new RecommendResultParser())
                .param("taskId", taskId)
                .param("interval", "" + interval)
                .param("totalNum", "" + total)
                .param("paymentNum", "" + mute)
                .param("extMode", "" + extMode)
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * type is sent as refreshType, and SingleRefreshParser keeps only code and msg from the
     * response.
     */
    public rx.Observable<SingleRefreshResult> refreshOnce(String taskId, int type) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/refresh")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new SingleRefreshParser())
                .param("taskId", taskId)
                .param("refreshType", "" + type)
                .build();

        return NetworkManager.getInstance().request(request);
    }
}
