/*
 * Builds a POST request to the registerQuestion endpoint under the configured base URL, attaches
 * SubmitResultParser, and returns the observable that the NetworkManager singleton gives for it.
 */
package com.solberel.question;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.common.AppConfig;

import rx.Observable;

public class QuestionRepository {
    public QuestionRepository() {

    }

    public Observable<SubmitResult> registerQuestion() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/registerQuestion")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new SubmitResultParser())
                .build();
        return NetworkManager.getInstance().request(request);
    }
}
