/*
 * Builds a POST request to the feedback endpoint under AppConfig's base URL, with title, infos and
 * pic as parameters, and hands it to the NetworkManager singleton; FeedbackResultParser parses the
 * response. Threading is left to the caller.
 */
package com.solberel.feedback;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;

import rx.Observable;

public class FeedbackApi {

    public FeedbackApi(){
    }

    public Observable<FeedbackResult> submitFeedback(String title, String infos, String pic) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/feedback")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new FeedbackResultParser())
                .addParam("title", title)
                .addParam("infos", infos)
                .addParam("pic", pic)
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
