/*
 * Builds a GET request for one task's detail at the base API URL plus /task/detail/ and the id,
 * parsed by TaskDetailParser, and returns the Observable that NetworkManager gives back for it.
 */
package com.solberel.verify.export;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.common.user.TaskDetail;
import com.solberel.detail.TaskDetailParser;

import rx.Observable;

public class TaskDetailLoader {


    public Observable<TaskDetail> getTaskDetail(String taskId){

        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/detail/" + taskId)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
