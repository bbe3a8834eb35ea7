/*
 * Builds the requests that TaskTopPresenter uses: a GET that checks the remaining count for a
 * task, a POST that fetches the fund account and a POST that creates a taskTop entry. Each
 * attaches a parser for its typed result and returns the Observable from NetworkManager.
 */
package com.solberel.missionmanage;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.common.user.TaskInfo;
import com.solberel.common.user.TaskInfoParser;

import rx.Observable;

public class TaskTopApi {
    //检查置顶剩余人数
    public Observable<RemainResult> checkRemain(String taskId) {
        // The task id is the only parameter; RemainResultParser also reads the integer data field.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/taskTop/checkRemain")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new RemainResultParser())
                .addParam("taskId", taskId)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    //获取用户资金账户
    public Observable<TaskInfo> fetchFund() {
        // Same endpoint and parser as AddNumApi.fetchFund.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/fund")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskInfoParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

    //创建置顶任务
    public Observable<CreateTaskResult> createTask(String taskId, final int totalNum, final int paymentNum) {
        // POST with both counts sent as strings: totalNum 10 and paymentNum 3 become "10" and "3".
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/taskTop/create")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new CreateTaskResultParser())
                .addParam("taskId", taskId)
                .addParam("totalNum", "" + totalNum)
                .addParam("paymentNum", "" + paymentNum)
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
