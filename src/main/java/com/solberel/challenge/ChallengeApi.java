/*
 * Builds the three daily-challenge requests and passes them to the shared NetworkManager, each
 * with the parser for its response type. All three are POSTs, including the list request, which
 * sends no parameters. Accept and award name the challenge by dailyId, the id string that
 * ChallengeListParser reads into ChallengeItem.id.
 */
package com.solberel.challenge;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;

public class ChallengeApi {

    /**
     * 接受挑战任务
     */
    public rx.Observable<AcceptResponse> acceptChallenge(String dailyId) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/DailyChallenge/accept")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new AcceptResponseParser())
                .addParam("dailyId", dailyId)
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * 获取挑战任务列表
     */
    public rx.Observable<ChallengeListResponse> findAllChallenges() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/DailyChallenge/findAll")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ChallengeListParser())
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * 领取奖励
     */
    public rx.Observable<AwardResponse> awardChallenge(String dailyId) {
        // Sends the same dailyId as accept; the reply is read with AwardResponseParser.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/DailyChallenge/award")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new AwardResponseParser())
                .addParam("dailyId", dailyId)
                .build();

        return NetworkManager.getInstance().request(request);
    }

}
