/*
 * Builds the GET request for every task type, parsed by CategoryListParser, and hands it to the
 * shared NetworkManager, which returns the reply as an Observable.
 */
package com.solberel.common.category;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;

import rx.Observable;

/**
 * The task type list, for the publish screen and the lobby filter.
 */
public class CategoryRepository {
    public static Observable<CategoryListResponse> fetchCategories() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/tasktype/findAll")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new CategoryListParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }

    public static Observable<CategoryListResponse> fetchLobbyCategories() {
        // The lobby filter uses the very same list and request.
        return fetchCategories();
    }
}
