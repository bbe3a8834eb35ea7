/*
 * Builds the two requests behind adding quantity to a task. Each attaches a parser for its typed
 * result and returns the Observable from NetworkManager.
 */
package com.solberel.missionmanage;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.common.user.TaskInfo;
import com.solberel.common.user.TaskInfoParser;

import rx.Observable;

public class AddNumApi {
    //获取用户资金账户
    public Observable<TaskInfo> fetchFund() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/fund")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskInfoParser())
                .build();
        // A POST with no parameters; TaskInfoParser builds the result.
        return NetworkManager.getInstance().request(request);
    }

    //加量
    public Observable<AddNumResult> addNum(String taskId, final int addNum) {
        // Sent as PUT. Parameters are strings, so the count is concatenated: 5 becomes "5".
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/addNum")
                .method(ApiRequest.HttpMethod.PUT)
                .parser(new AddNumResultParser())
                .addParam("taskId", taskId)
                .addParam("addNum", "" + addNum)
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
