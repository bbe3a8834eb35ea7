/*
 * Builds the POST request for the task search endpoint, sending keyword, page number and page size
 * as string parameters and parsing the reply with TaskListParser.
 */
package com.solberel.search;

import android.content.Context;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.task.TaskListParser;
import com.solberel.task.TaskListResponse;

import rx.Observable;

public class SearchApi {
    private Context context = null;

    public SearchApi(Context context) {
        this.context = context;
    }

    /**
     * SearchPresenter asks for page 1 on a new search and for the following page on load-more.
     */
    public Observable<TaskListResponse> searchTasks(String keyword, int pageNum, int pageSize) {
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/search")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskListParser())
                .param("keyword", keyword)
                .param("pageNum", pageNum + "")
                .param("pageSize", pageSize + "")
                .build();
        return NetworkManager.getInstance().request(apiRequest);
    }
}
