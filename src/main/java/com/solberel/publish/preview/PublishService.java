/*
 * Builds the task-creation request: the JSON parameters are sent as a POST to the API base URL
 * plus /task/create. TaskCreateParser turns the response into a TaskCreateResult, and the shared
 * NetworkManager returns it as an Observable.
 */
package com.solberel.publish.preview;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;
import com.solberel.publish.TaskCreateParser;
import com.solberel.publish.TaskCreateResult;

import rx.Observable;

import org.json.JSONObject;

/**
 * 发布悬赏服务
 */

public class PublishService {

	public Observable<TaskCreateResult> createTask(JSONObject publisParamObj) {

		// Threading and error mapping are left to the caller's subscription.
		ApiRequest request = new ApiRequest.ApiRequestBuilder()
				.setParams(publisParamObj)
				.setUrl(AppConfig.ApiUrls.API_BASE_URL + "/task/create")
				.setMethod(ApiRequest.HttpMethod.POST)
				.setParser(new TaskCreateParser())
				.build();

		return NetworkManager.getInstance().<TaskCreateResult>request(request);
	}
}
