/*
 * Lets the update library send its requests through OkHttpUtils builders. Each of its three calls
 * (POST, GET, file download) relays the OkHttpUtils callbacks to the library's callback. Every
 * error path builds its message through errorMessage.
 */
package com.solberel.util2;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adapts the update library's HTTP interface onto another client's request builders. Both request
 * paths and the download path pass errors through errorMessage with the exception and the response.
 */
public class UpdateHttpClient implements com.vector.update_app.HttpManager {
    /**
     * The constructor replaces this default map with the caller's map, which is then attached to
     * every GET and POST.
     */
    private Map<String, String> headers = new HashMap<>();

    public UpdateHttpClient(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull final com.vector.update_app.HttpManager.Callback callback) {
        // params are sent as form fields of the POST, and the response body is passed on as a
        // string.
        com.zhy.http.okhttp.OkHttpUtils.post().url(url).headers(headers).params(params).build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        callback.onError(errorMessage(e, response));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callback.onResponse(response);
                    }
                });
    }

    @Override
    public void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull final com.vector.update_app.HttpManager.Callback callback) {
        // params are added to the URL of the GET. The response body is passed on unchanged.
        com.zhy.http.okhttp.OkHttpUtils.get().headers(headers).url(url).params(params).build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        callback.onError(errorMessage(e, response));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        callback.onResponse(response);
                    }
                });
    }

    @Override
    public void download(@NonNull String url, @NonNull String fileDir, @NonNull String fileName, @NonNull final com.vector.update_app.HttpManager.FileCallback callback) {
        // Unlike the two request methods, no headers are added to this request. The file is
        // written as fileName inside fileDir, and progress is forwarded as it arrives.
        com.zhy.http.okhttp.OkHttpUtils.get().url(url)
                .build()
                .execute(new com.zhy.http.okhttp.callback.FileCallBack(fileDir, fileName) {
                    @Override
                    public void inProgress(float progress, long total,int id) {
                        callback.onProgress(progress,total);
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        // super runs first, then the update library is told that the download has
                        // started.
                        super.onBefore(request, id);
                        callback.onBefore();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e, int id) {
                        callback.onError(errorMessage(e, response));
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        callback.onResponse(response);
                    }
                });
    }

    /**
     * With a response the text is "code=" plus the HTTP status, followed by the exception message
     * when there is one, for example "code=404 Not Found". Without a response it is the exception
     * message, where a null message becomes "null", or "" when there is no exception at all.
     */
    private String errorMessage(Exception e, Response response) {
        if (response != null) {
            return "code=" + response.code() + (e == null ? "" : " " + e.getMessage());
        }
        return e == null ? "" : String.valueOf(e.getMessage());
    }
}
