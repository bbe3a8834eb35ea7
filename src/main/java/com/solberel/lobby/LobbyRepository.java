/*
 * Builds the lobby's HTTP requests and passes them to the shared NetworkManager, which returns an
 * Observable of the result read by the matching parser; task types come from CategoryRepository
 * instead. The caller picks the threads, as LobbyPresenter does with subscribeOn.
 */
package com.solberel.lobby;

import android.content.Context;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.category.CategoryListResponse;
import com.solberel.common.category.CategoryRepository;
import com.solberel.common.AppConfig.ApiUrls;
import com.solberel.task.TaskListParser;
import com.solberel.task.TaskListResponse;

import rx.Observable;

/**
 * 任务大厅数据接口
 */
public class LobbyRepository {
	private Context context = null;

	public LobbyRepository(Context context) {
		this.context = context;
	}

	/**
	 * 加载任务列表
	 *
	 * @param pageNum  分页数
	 * @param pageSize 分页尺寸
	 */
	public Observable<TaskListResponse> fetchTaskList(String taskType, String walfareType, Integer isNewbie, int pageNum, int pageSize) {
		// Every parameter is sent as a string under the server's name for it: walfareType goes as
		// lobbyType and isNewbie as isUndo. Because of the string concatenation, a null isNewbie
		// is sent as the text null.
		ApiRequest request = new ApiRequest.ApiRequestBuilder()
			.url(ApiUrls.API_BASE_URL + "/task/lobby")
			.method(ApiRequest.HttpMethod.POST)
			.parser(new TaskListParser())
			.addParam("taskType", taskType)
			.addParam("lobbyType", walfareType)
			.addParam("isUndo", "" + isNewbie)
			.addParam("pageNum", "" + pageNum)
			.addParam("pageSize", "" + pageSize)
			.build();

		return NetworkManager.getInstance().request(request);
	}

	/**
	 * 加载首页公告
	 */
	public Observable<NoticeResponse> fetchNotices() {
		ApiRequest request = new ApiRequest.ApiRequestBuilder()
			.url(ApiUrls.API_BASE_URL + "/notice/randomRefreshedTask")
			.method(ApiRequest.HttpMethod.GET)
			.parser(new NoticeParser())
			.build();

		return NetworkManager.getInstance().request(request);
	}

	/**
	 * 是否显示极速审核状态
	 */
	public Observable<SpeedShowResponse> fetchSpeedShow() {
		// Uses POST with no parameters, unlike the GET used for notices.
		ApiRequest request = new ApiRequest.ApiRequestBuilder()
			.url(ApiUrls.API_BASE_URL + "/task/getLobbySpeedShow")
			.method(ApiRequest.HttpMethod.POST)
			.parser(new SpeedShowParser())
			.build();

		return NetworkManager.getInstance().request(request);
	}

	/**
	 * 加载大厅任务类型
	 */
	public Observable<CategoryListResponse> fetchTaskTypes() {
		return CategoryRepository.fetchLobbyCategories();
	}
}
