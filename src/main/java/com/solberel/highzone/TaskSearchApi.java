/*
 * Builds the POST request that searches tasks by keyword one page at a time and returns it as an
 * Observable from the shared NetworkManager. TaskListParser turns the reply body into a
 * TaskListResponse.
 */
package com.solberel.highzone;

import android.content.Context;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.task.TaskListParser;
import com.solberel.task.TaskListResponse;

public class TaskSearchApi {
    private Context context = null;

    public TaskSearchApi(Context context) {
        this.context = context;
    }

    // 搜索任务
    public rx.Observable<TaskListResponse> searchTasks(String keyword, int page, int size) {
        // Page and size are sent as decimal strings, so page 2 and size 10 become "2" and "10".
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/point")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskListParser())
                .addParam("startKeyword", keyword)
                .addParam("pageNum", page + "")
                .addParam("pageSize", size + "")
                .build();
        return NetworkManager.getInstance().request(apiRequest);
    }
}
