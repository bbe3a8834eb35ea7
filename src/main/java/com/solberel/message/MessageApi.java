package com.solberel.message;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig.ApiUrls;

public class MessageApi {

    public rx.Observable<MessageListResult> fetchChats(int pageNum, int pageSize) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(ApiUrls.API_BASE_URL + "/chat/findList")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new MessageListParser())
                .param("pageNum", "" + pageNum)
                .param("pageSize", "" + pageSize)
                .build();
        NetworkManager networkManager = NetworkManager.getInstance();
        return networkManager.request(request);
    }


    public rx.Observable<MessageCountResponse> fetchMessageCount() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(ApiUrls.API_BASE_URL + "/message/getCount")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new MessageCountParser())
                .build();
        NetworkManager networkManager = NetworkManager.getInstance();
        return networkManager.request(request);
    }
}
