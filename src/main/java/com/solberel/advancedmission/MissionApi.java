/*
 * Builds the two advanced-mission HTTP requests against the configured API base URL and hands them
 * to the shared NetworkManager, which returns an Observable of the parsed result. The list request
 * is a GET parsed by MissionListParser. Claiming is a POST that carries moreId and price as string
 * parameters and is parsed by ReceiveParser.
 */
package com.solberel.advancedmission;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;

public class MissionApi {

    /**
     * 获取任务列表
     * @return 任务列表对象
     */
    public rx.Observable<MissionListResponse> fetchMissions() {
        ApiRequest req = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/taskMore")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new MissionListParser())
                .build();

        return NetworkManager.getInstance().request(req);
    }

    /**
     * 领取进阶任务奖励
     * @return 领取结果对象
     */
    public rx.Observable<ReceiveResponse> receiveReward(String moreId, int price) {
        ApiRequest req = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/taskMore/receive")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ReceiveParser())
                .addParam("moreId", moreId)
                .addParam("price", "" + price)
                .build();

        return NetworkManager.getInstance().request(req);
    }
}
