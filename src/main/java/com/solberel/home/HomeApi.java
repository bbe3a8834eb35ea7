/*
 * Builds the home screen's requests and hands each to the shared NetworkManager, which returns an
 * Observable of the parsed type. The requests cover configuration, announcements, banners, lobby
 * task pages and the lobby speed flag. The three reads that take no parameters use GET, while the
 * task and speed requests use POST. Each call builds a fresh request, so no state is shared
 * between calls.
 */
package com.solberel.home;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.task.TaskListParser;
import com.solberel.task.TaskListResponse;

public class HomeApi {
    /*配置信息*/
    public rx.Observable<HomeConfig> getConfig() {
        // ConfigRequest is the parser here and produces the HomeConfig.
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/common/getConfig")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new ConfigRequest())
                .build();
        return NetworkManager.getInstance().request(apiRequest);
    }

    // 公告消息
    public rx.Observable<HomeNotice> getAnnouncements() {
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/announcement/findAll")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new AnnouncementParser())
                .build();
        return NetworkManager.getInstance().request(apiRequest);
    }

    // banner
    public rx.Observable<BannerResponse> getBanners() {
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/banner/findAll")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new BannerParser())
                .build();
        return NetworkManager.getInstance().request(apiRequest);
    }

    /*大厅任务*/
    public rx.Observable<TaskListResponse> getLobbyTasks(String hallType, int page, int pageSize) {
        // taskType is sent as an empty string, and the paging values as decimal strings, so page 1
        // and size 10 become "1" and "10".
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/lobby")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskListParser())
                .addParam("taskType", "")
                .addParam("lobbyType", hallType)
                .addParam("pageNum", page + "")
                .addParam("pageSize", pageSize + "")
                .build();
        return NetworkManager.getInstance().request(apiRequest);
    }

    /**
     * Sends the same request as getLobbyTasks; only the parameter name differs.
     */
    public rx.Observable<TaskListResponse> getLobbyTaskList(String lobbyType, int page, int pageSize) {
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/lobby")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new TaskListParser())
                .addParam("taskType", "")
                .addParam("lobbyType", lobbyType)
                .addParam("pageNum", page + "")
                .addParam("pageSize", pageSize + "")
                .build();
        return NetworkManager.getInstance().request(apiRequest);
    }

    // 大厅-提速展示
    public rx.Observable<BooleanResponse> getLobbySpeedShow() {
        // Sends no parameters; HomeResponseParser turns the reply into a BooleanResponse.
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/getLobbySpeedShow")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new HomeResponseParser())
                .build();
        return NetworkManager.getInstance().request(apiRequest);
    }

}
