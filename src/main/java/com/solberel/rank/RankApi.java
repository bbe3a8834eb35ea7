/*
 * Builds GET requests for the ranking endpoints and returns them as RxJava Observables of
 * RankResult. Every method follows one pattern: the AppConfig base URL plus an endpoint path, a
 * new RankParser to turn the body into a RankResult, and at most one query parameter. Each method
 * then hands the request to the NetworkManager singleton. The caller, not this class, decides
 * which endpoint a screen uses.
 */
package com.solberel.rank;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;

import rx.Observable;

public class RankApi {
    /**
     * The Integer is sent as text through string concatenation, so 1 becomes "1" and a null
     * argument is sent as "null". The same holds for every method here that takes a parameter.
     */
    public Observable<RankResult> fetchTaskOrder(Integer thisWeek) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/ranking/taskOrder")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new RankParser())
                .addParam("thisWeek", thisWeek + "")
                .build();
        return NetworkManager.getInstance().request(request);
    }

    public Observable<RankResult> fetchNewTaskOrder(Integer thisWeek) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/ranking/taskOrder/new")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new RankParser())
                .addParam("thisWeek", thisWeek + "")
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * This is the only request here that sends no query parameter.
     */
    public Observable<RankResult> fetchDailyAwardHistory() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/ranking/daily/award/history")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new RankParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * This endpoint takes a today value instead of thisWeek, and the caller decides what it means.
     */
    public Observable<RankResult> fetchDailyJobAward(Integer today) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/ranking/daily/job/award")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new RankParser())
                .addParam("today", today + "")
                .build();
        return NetworkManager.getInstance().request(request);
    }

    public Observable<RankResult> fetchGameRank(Integer thisWeek) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/ranking/game")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new RankParser())
                .addParam("thisWeek", thisWeek + "")
                .build();
        return NetworkManager.getInstance().request(request);
    }

    public Observable<RankResult> fetchTaskRank(Integer thisWeek) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/ranking/task")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new RankParser())
                .addParam("thisWeek", thisWeek + "")
                .build();
        return NetworkManager.getInstance().request(request);
    }

    public Observable<RankResult> fetchSlaveRank(Integer thisWeek) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/ranking/slave")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new RankParser())
                .addParam("thisWeek", thisWeek + "")
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
