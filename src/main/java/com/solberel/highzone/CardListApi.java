/*
 * Builds the card search request: fetchCards posts the keyword, page number and page size as form
 * parameters to the base API address plus /task/card, has each reply parsed by TaskListParser, and
 * returns the observable that the shared NetworkManager produces for it.
 */
package com.solberel.highzone;

import android.content.Context;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.task.TaskListParser;
import com.solberel.task.TaskListResponse;

public class CardListApi {

    private Context context = null;

    public CardListApi(Context context) {
        this.context = context;
    }


    /**
     * 搜索
     */
    public rx.Observable<TaskListResponse> fetchCards(String searchKey, int pageNumber, int pageSize) {
        String url = AppConfig.ApiUrls.API_BASE_URL + "/task/card";


        // Page number and size go out as decimal strings, so page 2 is sent as "2".
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(url)
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskListParser())
                .addParam("allKeyword", searchKey)
                .addParam("pageNum", pageNumber + "")
                .addParam("pageSize", pageSize + "")
                .build();

        return NetworkManager.getInstance().request(request);
    }
}
