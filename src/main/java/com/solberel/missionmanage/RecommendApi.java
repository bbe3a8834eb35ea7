/*
 * Builds the three recommend-flow requests and passes each to the shared NetworkManager, which
 * returns an rx Observable of the parsed result. The check sends taskId as a GET parameter, the
 * fund request posts nothing, and create posts taskId with the two counts as decimal strings.
 */
package com.solberel.missionmanage;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.common.user.TaskInfo;
import com.solberel.common.user.TaskInfoParser;

public class RecommendApi {

    public rx.Observable<TaskDataResult> fetchRecommendCheck(String taskId) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/taskRecommand/checkRemain")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDataResultParser())
                .param("taskId", taskId)
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * Posts to /fund with no parameters and parses with the same TaskInfoParser as
     * MissionApi.fetchFundPlus.
     */
    public rx.Observable<TaskInfo> fetchFund() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/fund")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskInfoParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * The counts become strings by empty-string concatenation, so totalNum 5 and paymentNum 2 are
     * posted as "5" and "2".
     */
    public rx.Observable<TaskDoneResult> createRecommend(String taskId, int totalNum, int paymentNum) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/taskRecommand/create")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskDoneResultParser())
                .param("taskId", taskId)
                .param("totalNum", "" + totalNum)
                .param("paymentNum", "" + paymentNum)
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
