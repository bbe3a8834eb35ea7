/*
 * Builds the two network calls behind the new-user mission screen. One is a GET of the mission
 * list parsed by NewerRewardParser; the other is a POST that claims one award by id and is parsed
 * by AwardResultParser. Each method returns NetworkManager's Observable with no scheduler applied
 * here.
 */
package com.solberel.newer;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig.ApiUrls;

import rx.Observable;

public class NewerApi {
    /**
     * 获取新手任务列表
     */
    public Observable<NewerMissionListResult> fetchMissions() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
            .url(ApiUrls.API_BASE_URL + "/register/award")
            .method(ApiRequest.HttpMethod.GET)
            .parser(new NewerRewardParser())
            .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * 领取新手任务奖励
     */
    public Observable<AwardResult> receiveReward(final String awardId) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
            .url(ApiUrls.API_BASE_URL + "/register/getRegisterAward")
            .method(ApiRequest.HttpMethod.POST)
            .parser(new AwardResultParser())
            .param("awardId", awardId)
            .build();

        return NetworkManager.getInstance().request(request);
    }
}
