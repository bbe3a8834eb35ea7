/*
 * Lazily created singleton that GETs all task types and keeps the latest accepted response in
 * taskTypes. The response is parsed by CategoryListParser, and the request runs on the IO
 * scheduler while results are delivered on the Android main thread, so taskTypes is written on the
 * main thread.
 */
package com.solberel.common;

import com.solberel.common.category.CategoryListParser;
import com.solberel.common.category.CategoryListResponse;
import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaskTypeManager {
    private static TaskTypeManager instance = null;
    private CategoryListResponse taskTypes = null;
    private TaskTypeManager() {
    }

    public static TaskTypeManager getInstance() {
        if (instance == null) {
            instance = new TaskTypeManager();
        }
        return instance;
    }

    public void fetchTaskTypes() {
        // Building the URL reads API_BASE_URL, which triggers ApiUrls' one-time read of the system
        // property if nothing read it earlier.
        String url = AppConfig.ApiUrls.API_BASE_URL + "/tasktype/findAll";
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(url)
                .method(ApiRequest.HttpMethod.GET)
                .parser(new CategoryListParser())
                .build();
        NetworkManager.getInstance().<CategoryListResponse>request(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CategoryListResponse>() {
                    public void onNext(CategoryListResponse response) {
                        // A response is kept only when it is non-null and its code is nonzero;
                        // otherwise, and on error, the previous value stays, which starts as null.
                        if (response != null && response.code != 0) {
                            taskTypes = response;
                        }
                    }

                    public void onError(Throwable th) {
                    }

                    public void onCompleted() {
                    }
                });
        return;
    }
}
