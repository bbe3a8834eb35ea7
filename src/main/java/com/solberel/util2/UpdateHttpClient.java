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
 * paths and the download path pass errors through g with the exception and the response.
 */
public class UpdateHttpClient implements com.vector.update_app.b_2 {
    private Map<String, String> headers = new HashMap<>();

    public UpdateHttpClient(Map<String, String> headers) {
        // Keeps the caller's map itself, so later changes to it affect the headers sent.
        this.headers = headers;
    }

    @Override
    public void E(@NonNull String url, @NonNull Map<String, String> params, @NonNull final com.vector.update_app.b_2.a_2 callback) {
        ((b.j.a.a.d.i) ((b.j.a.a.d.i) ((b.j.a.a.b_2) null).q().h(url)).e(headers)).a(params).d()
                .e(new b.j.a.a.e.f() {
                    @Override
                    public void d(Call call, Response response, Exception e, int id) {
                        callback.onError(g(e, response));
                    }

                    @Override
                    public void e(String response, int id) {
                        callback.onResponse(response);
                    }
                });
    }

    @Override
    public void I(@NonNull String url, @NonNull Map<String, String> params, @NonNull final com.vector.update_app.b_2.a_2 callback) {
        ((b.j.a.a.d.a_2) ((b.j.a.a.b_2) null).g().e(headers).h(url)).a(params).d()
                .e(new b.j.a.a.e.f() {
                    @Override
                    public void d(Call call, Response response, Exception e, int id) {
                        callback.onError(g(e, response));
                    }

                    @Override
                    public void e(String response, int id) {
                        callback.onResponse(response);
                    }
                });
    }

    @Override
    public void K(@NonNull String url, @NonNull String fileDir, @NonNull String fileName, @NonNull final com.vector.update_app.b_2.b_3 callback) {
        // Unlike the other two requests, the download sends neither the stored headers nor params.
        b.j.a.a.b_2.g().h(url)
                .d()
                .e(new b.j.a.a.e.c_2(fileDir, fileName) {
                    @Override
                    public void a(float progress, long total,int id) {
                        callback.a(progress,total);
                    }

                    @Override
                    public void c(Request request, int id) {
                        // The base class runs first, then the caller is told the download began.
                        super.c(request, id);
                        callback.c();
                    }

                    @Override
                    public void d(Call call, Response response, Exception e, int id) {
                        callback.onError(g(e, response));
                    }

                    @Override
                    public void e(File response, int id) {
                        callback.b(response);
                    }
                });
    }
}
