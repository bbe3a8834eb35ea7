/*
 * Builds the two shield endpoints as requests for the shared NetworkManager and returns its
 * Observables; the caller chooses threads and subscribes. queryList parses the reply with
 * ShieldListParser into one ShieldListResult page, and deleteItem parses it with
 * ActionResultParser into a plain ApiResponse.
 */
package com.solberel.shield;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.ApiResponse;
import com.solberel.common.AppConfig;
import com.solberel.missionmanage.ActionResultParser;

public class ShieldApi {

    /**
     * 查询屏蔽列表
     * @param type 类型 1:任务名称:2:商家名称
     * @param pageNum 页码
     * @param pageSize 页大小
     */
    public rx.Observable<ShieldListResult> queryList(String type, int pageNum, int pageSize) {
        // Numbers are sent as strings; for example, page 2 of size 30 becomes the GET parameters
        // pageNum=2 and pageSize=30.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/shield/findList")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new ShieldListParser())
                .param("type", type)
                .param("pageNum", "" + pageNum)
                .param("pageSize", "" + pageSize)
                .build();

        return NetworkManager.getInstance().request(request);
    }

    /**
     * 删除屏蔽的项目
     * @param id 项目的id
     */
    public rx.Observable<ApiResponse> deleteItem(String id) {
        // POST whose only parameter is the item id.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/shield/delete")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ActionResultParser())
                .param("id", id)
                .build();

        return NetworkManager.getInstance().request(request);
    }
}
