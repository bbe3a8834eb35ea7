/*
 * Builds GET requests for a task's detail and issues them through the shared NetworkManager, with
 * each response parsed by TaskDetailParser into a TaskDetail.
 */
package com.solberel.order.detail;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.common.user.TaskDetail;
import com.solberel.detail.TaskDetailParser;

import rx.Observable;

public class OrderDetailApi {

    /**
     * The id is appended to the path as is, so taskId "42" requests API_BASE_URL +
     * "/task/detail/42", and a null id becomes the text "null".
     */
    public Observable<TaskDetail> fetchDetail(String taskId) {
        //1、将请求参数封装为ApiRequest类
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/detail/"+taskId)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .build();

        //2、通过网络管理类，请求接口
        return NetworkManager.getInstance().request(request);
    }

    /**
     * Same path as fetchDetail, with the order id added as the taskOrderId request parameter.
     */
    public Observable<TaskDetail> fetchDetailWithOrder(String taskId, String orderId) {
        //1、将请求参数封装为ApiRequest类
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/detail/"+taskId)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new TaskDetailParser())
                .param("taskOrderId", orderId)
                .build();

        //2、通过网络管理类，请求接口
        return NetworkManager.getInstance().request(request);
    }
}
