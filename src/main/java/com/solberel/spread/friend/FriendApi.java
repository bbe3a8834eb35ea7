/*
 * Builds POST requests for the invitee list and the invitee totals and passes them to the shared
 * NetworkManager, which returns an rx Observable that the presenter subscribes to. Each request
 * carries its own parser, so the Observable emits a FriendListResult or a TotalCountResult built
 * from the response body.
 */
package com.solberel.spread.friend;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;

/**
 * 好友相关的api
 */
public class FriendApi {

    /**
     * Only the endpoint path depends on level. LEVEL_ONE selects findLevelOne, and every other
     * value, LEVEL_TWO included, selects findLevelTwo. Page numbers are sent as strings (pageNum 2
     * becomes "2"), and userId goes under the key slaveId.
     */
    public rx.Observable<FriendListResult> fetchFriends(int level, String userId, int pageNum, int pageSize) {
        if (level == InviteLevel.LEVEL_ONE) {
            final ApiRequest request = new ApiRequest.ApiRequestBuilder().url(AppConfig.ApiUrls.API_BASE_URL + "/userInvite/findLevelOne")
                    .method(ApiRequest.HttpMethod.POST).parser(new FriendListParser())
                    .param("pageNum", pageNum + "")
                    .param("pageSize", pageSize + "")
                    .param("slaveId", userId)
                    .build();
            return NetworkManager.getInstance().request(request);
        } else {
            final ApiRequest request = new ApiRequest.ApiRequestBuilder().url(AppConfig.ApiUrls.API_BASE_URL + "/userInvite/findLevelTwo")
                    .method(ApiRequest.HttpMethod.POST).parser(new FriendListParser())
                    .param("pageNum", pageNum + "")
                    .param("pageSize", pageSize + "")
                    .param("slaveId", userId)
                    .build();
            return NetworkManager.getInstance().request(request);
        }
    }

    public rx.Observable<TotalCountResult> fetchTotalCount() {
        final ApiRequest request = new ApiRequest.ApiRequestBuilder().url(AppConfig.ApiUrls.API_BASE_URL + "/userInvite/totalNum")
                .method(ApiRequest.HttpMethod.POST).parser(new TotalCountParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

}
