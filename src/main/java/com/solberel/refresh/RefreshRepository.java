/*
 * Builds POST requests against AppConfig's base URL for three endpoints: account funds, the
 * refresh-pack list, and the pack purchase. Each request is bound to the parser that turns its
 * body into the typed response. The Observable from NetworkManager is returned unsubscribed, so
 * the presenter picks the threads and starts the call.
 */
package com.solberel.refresh;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.common.user.TaskInfo;
import com.solberel.common.user.TaskInfoParser;

import rx.Observable;

public class RefreshRepository {

    public Observable<TaskInfo> fetchBalance() {
        String url = AppConfig.ApiUrls.API_BASE_URL + "/fund";
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(url)
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskInfoParser())
                .build();
        // Parsed by TaskInfoParser; the presenter reads code and taskBalance from the result.
        return NetworkManager.getInstance().request(request);
    }

    public Observable<ProductListResponse> fetchProducts() {
        String url = AppConfig.ApiUrls.API_BASE_URL + "/task/refresh/findAll";
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(url)
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ProductListParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

    /**
     * The only request with a parameter: refreshId is the id of the selected ProductItem.
     */
    public Observable<BuyResponse> buyProduct(String refreshId) {
        String url = AppConfig.ApiUrls.API_BASE_URL + "/task/refresh/buy";
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(url)
                .method(ApiRequest.HttpMethod.POST)
                .parser(new BuyResponseParser())
                .addParam("refreshId", refreshId)
                .build();
        return NetworkManager.getInstance().request(request);
    }

}
