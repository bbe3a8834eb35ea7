/*
 * Builds one request per mission-management endpoint and hands it to the shared NetworkManager,
 * returning the Observable it produces so callers subscribe to the parsed result. Every method
 * follows the same path: a URL under AppConfig.ApiUrls.API_BASE_URL, an HTTP method, request
 * parameters or a JSON body, and a parser that turns the response body into the typed result. The
 * class has no fields, so no state is shared between calls and the methods can be called in any
 * order. Three endpoints use an identical inline parser that keeps only the response code and
 * message.
 */
package com.solberel.missionmanage;

import rx.Observable;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.ApiRequest.HttpMethod;
import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.common.ApiResponse;
import com.solberel.common.AppConfig;
import com.solberel.common.upload.UploadResult;
import com.solberel.common.user.TaskInfo;
import com.solberel.common.user.TaskInfoParser;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;
import com.solberel.missionmanage.MissionListResult.MissionItem;
import com.solberel.missionmanage.detail.StopResult;
import com.solberel.missionmanage.detail.StopResultParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布的任务管理接口
 */
public class MissionApi2 {
	

	/**
	 * 获取用户任务基金
	 */
	public Observable<TaskInfo> fetchFund() {
		// Sends a POST with no parameters; TaskInfoParser alone decides what the response becomes.
		ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/fund")
				.method(HttpMethod.POST)
				.parser(new TaskInfoParser())
                .build();
		return NetworkManager.getInstance().request(request);
	}

	/**
	 * 获取任务详情
	 */
	public Observable<MissionUpdate> getTaskItem(String taskId, String userId) {
		// The task id travels in the URL path while the user id goes as a request parameter, so a
		// taskId of 42 targets /task/item/42.
		ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/item/"+taskId)
				.method(HttpMethod.GET)
				.parser(new TaskDetailParser())
				.param("userId", userId)
				.build();
		return NetworkManager.getInstance().request(request);
	}

	/**
	 * 任务管理列表接口
	 */
	public Observable<MissionListResult> findTasks(final int pageNum, final int[] taskStatusArray) {
		JSONObject params = new JSONObject();
		// If a put throws, the catch below keeps going and the request is still sent with whatever
		// keys were set before the failure.
		try {
			// A null array sends no taskStatus key at all, while an empty array sends an empty
			// list.
			if (taskStatusArray != null) {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < taskStatusArray.length; i++) {
					jsonArray.put(taskStatusArray[i]);
				}
				params.put("taskStatus", jsonArray);
			}
			// Page size is fixed at 10, so pageNum 2 with statuses {0, 1} gives a body holding
			// taskStatus [0,1], pageNum 2 and pageSize 10.
			params.put("pageNum", pageNum);
			params.put("pageSize", 10);
		} catch (Exception e) {

		}
		// Here the filter goes through jsonBody rather than param, unlike the other calls in this
		// class.
		ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/findAll")
				.method(HttpMethod.POST)
				.parser(new MissionListParser())
				.jsonBody(params)
				.build();
		return NetworkManager.getInstance().request(request);
	}

	/**
	 * 刷新任务详情中的任务数量
	 */
	public Observable<TaskRemainResult> refreshTaskRemain(final String taskId) {
		// A GET carrying only the task id as a parameter, parsed by TaskRemainParser.
		ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/refresh/taskRemain")
				.method(HttpMethod.GET)
				.parser(new TaskRemainParser())
				.param("taskId", taskId)
				.build();
		return NetworkManager.getInstance().request(request);
	}


	/**
	 * 获取用户信息
	 */
	public Observable<UserInfo> getUserInfo() {
		ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/info")
				.method(HttpMethod.GET)
				.parser(new UserInfoParser())
				.build();
		return NetworkManager.getInstance().request(request);
	}

	/**
	 * 删除任务
	 */
	public Observable<ActionResult> deleteTask(String taskId) {
		// Delete, pause and recover each POST only the task id; they differ just in path and in
		// the parser, and so in the result type.
		ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/delete")
				.method(HttpMethod.POST)
				.parser(new ActionResultParser())
				.param("taskId", taskId)
				.build();
		return NetworkManager.getInstance().request(request);
	}

	/**
	 * 暂停任务
	 */
	public Observable<TaskOperationResult> pauseTask(String taskId) {
		ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/pause")
				.method(HttpMethod.POST)
				.parser(new TaskOperationParser())
				.param("taskId", taskId)
				.build();
		return NetworkManager.getInstance().request(request);
	}

	/**
	 * 恢复任务
	 */
	public Observable<MissionSimpleResult> recoverTask(String taskId) {
		ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/recover")
				.method(HttpMethod.POST)
				.parser(new SimpleResultParser())
				.param("taskId", taskId)
				.build();
		return NetworkManager.getInstance().request(request);
	}

	/**
	 * 任务减速
	 */
	public Observable<ApiResponse> slowDownTask(String taskId) {
		ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/speeddown")
				.method(HttpMethod.POST)
				.parser(new ResponseParser<ApiResponse>() {
					@Override
					public ApiResponse parse(String respBody) throws Exception {
						ApiResponse result = new ApiResponse();
						// A body that is not JSON makes this constructor throw JSONException; a
						// missing code becomes 0 and a missing msg an empty string.
						JSONObject object = new JSONObject(respBody);
						int code = object.optInt("code");
						String errorMessage = object.optString("msg");
						result.code = code;
						result.message = errorMessage;
						return result;
					}
				})
				.param("taskId", taskId)
				.build();
		return NetworkManager.getInstance().request(request);
	}

	/**
	 * 任务加速
	 */
	public Observable<ApiResponse> speedUpTask(String taskId) {
		// Same request shape and parser as slowDownTask; only the path differs.
		ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/speedup")
				.method(HttpMethod.POST)
				.parser(new ResponseParser<ApiResponse>() {
					@Override
					public ApiResponse parse(String respBody) throws Exception {
						ApiResponse result = new ApiResponse();
						JSONObject object = new JSONObject(respBody);
						int code = object.optInt("code");
						String errorMessage = object.optString("msg");
						result.code = code;
						result.message = errorMessage;
						return result;
					}
				})
				.param("taskId", taskId)
				.build();
		return NetworkManager.getInstance().request(request);
	}

    /**
     * 停止发布
     */
    public Observable<StopResult> stopTask(String taskId) {
        // Same taskId-only POST as the other task actions, with StopResultParser shaping the
        // result.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/stop")
                .method(HttpMethod.POST)
                .parser(new StopResultParser())
                .param("taskId", taskId)
                .build();
        return NetworkManager.getInstance().request(request);
    }

	/**
	 * 修改发布任务头像
	 */
	public Observable<ApiResponse> modifyAvatar(UploadResult result, MissionItem item) {
		// Uses PUT; the avatar is the uploaded file's url, and the task is identified by the
		// item's taskCode.
		ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/task/modify/avatar")
				.method(HttpMethod.PUT)
				.param("avatar", result.url)
				.param("taskId", item.taskCode)
				.parser(new ResponseParser<ApiResponse>() {
					@Override
					public ApiResponse parse(String respBody) throws Exception {
						// This local result shadows the UploadResult parameter inside parse.
						ApiResponse result = new ApiResponse();
						JSONObject object = new JSONObject(respBody);
						int code = object.optInt("code");
						String errorMessage = object.optString("msg");
						result.code = code;
						result.message = errorMessage;
						return result;
					}
				})
				.build();
		return NetworkManager.getInstance().request(request);
	}
}
