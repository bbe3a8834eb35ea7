package com.solberel.message;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig.ApiUrls;

public class NoticeApi {

    public rx.Observable<NoticeListResponse> fetchNotices(int pageNum, int pageSize, String headline, String type) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(ApiUrls.API_BASE_URL + "/notices/findAll")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new NoticeListParser())
                .param("pageNum", "" + pageNum)
                .param("pageSize", "" + pageSize)
                .param("headline", headline)
                .param("noticeType", type)
                .build();
        NetworkManager networkManager = NetworkManager.getInstance();
        return networkManager.request(request);
    }
}
