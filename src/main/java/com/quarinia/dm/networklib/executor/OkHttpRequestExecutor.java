/*
 * Runs an ApiRequest with OkHttp and delivers the parsed result through an RxJava Observable.
 * execute wraps executeRequest in a cold Observable, so each subscription performs its own call on
 * the io scheduler and delivers to the main thread. executeRequest builds a fresh client and picks
 * buildGet, buildPost or buildPut by the request's method. It then performs the call synchronously
 * and hands the body text to the request's parser. Headers come from the request when it has them
 * and otherwise from NetworkManager's global provider.
 */
package com.quarinia.dm.networklib.executor;

import android.text.TextUtils;

import com.quarinia.dm.networklib.LogTag;
import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.HeaderProvider;
import com.quarinia.dm.networklib.request.RequestExecutor;
import com.quarinia.dm.networklib.request.ResponseParser;
import com.quarinia.dm.networklib.util.Logger;
import com.quarinia.dm.networklib.util.UrlBuilder;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OkHttpRequestExecutor implements RequestExecutor {
    private Request buildGet(ApiRequest apiRequest) {
        // NetworkManager.request throws unless one of the two providers is non-null, so for
        // requests sent through it this fallback yields a provider.
        HeaderProvider listHeaders = apiRequest.getHeaders() != null ? apiRequest.getHeaders() : NetworkManager.getInstance().getHeaders();
        Logger.log("network", "【Request GET】" + UrlBuilder.build(apiRequest.getUrl(), apiRequest.getParams().getParams()) + "\n 【Header】" + listHeaders.getHeaders().toString());
        // For GET the parameters go into the URL through UrlBuilder.build rather than into a body.
        return new Request.Builder().headers(Headers.of(listHeaders.getHeaders())).url(UrlBuilder.build(apiRequest.getUrl(), apiRequest.getParams().getParams())).get().build();
    }

    @SuppressWarnings("unchecked")
    private <T> void executeRequest(ApiRequest apiRequest, Subscriber<? super T> subscriber) {
        // A new client per call lets each request carry its own interceptor without affecting
        // other requests.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (apiRequest.getInterceptor() != null) {
            // The interceptor is taken from the request, where NetworkManager may have placed its
            // global one.
            builder.addInterceptor(apiRequest.getInterceptor());
        }
        OkHttpClient client = builder.build();
        client.newBuilder().connectTimeout(10L, TimeUnit.SECONDS);
        client.newBuilder().readTimeout(10L, TimeUnit.SECONDS);
        client.newBuilder().writeTimeout(10L, TimeUnit.SECONDS);
        // The method picks the builder, and each builder chooses its own body.
        Request request = apiRequest.getMethod() == ApiRequest.HttpMethod.GET ? buildGet(apiRequest) : apiRequest.getMethod() == ApiRequest.HttpMethod.POST ? buildPost(apiRequest) : apiRequest.getMethod() == ApiRequest.HttpMethod.PUT ? buildPut(apiRequest) : null;
        try {
            // This is a synchronous call; it runs inside the Observable's subscription, on the io
            // scheduler set in execute.
            Response response = client.newCall(request).execute();
            // Any status outside 200 to 299 becomes an IOException, so it reaches the subscriber
            // through the catch block below, just like network failures.
            if (!response.isSuccessful()) {
                Logger.log(LogTag.TAG, "http request err, url: " + apiRequest.getUrl() + " code:" + response.code());
                throw new IOException("Unexpected code " + response);
            }
            ResponseBody body = response.body();
            // A missing body leaves the content empty, and the parser still runs on the empty
            // string.
            String content = "";
            if (body != null) {
                content = body.string();
                // Reading the body consumes it, so content is the only copy available to both the
                // logger and the parser.
                Logger.log(LogTag.TAG, "http request success, url: " + apiRequest.getUrl() + " resp:" + content);
            }
            ResponseParser parser = apiRequest.getParser();
            // NetworkManager.request already rejects requests without a parser, but direct calls
            // to execute are checked here.
            if (parser == null) {
                // Emissions are skipped once the subscriber has unsubscribed, here and below, so a
                // dropped subscriber receives nothing.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(new IllegalStateException("Network request must have a parser !!"));
                    subscriber.onCompleted();
                }
                return;
            }
            // Exceptions thrown by the parser are caught below and delivered as errors. The result
            // is cast to T without a check, so a parser returning the wrong type fails only where
            // the subscriber uses the value.
            Object result = parser.parse(content);
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext((T) result);
                subscriber.onCompleted();
            }
        } catch (Exception e) {
            // Logs under LogTag.TAG, while request lines use the network tag.
            Logger.log(LogTag.TAG, "http request err, url: " + apiRequest.getUrl() + " err:" + e.getMessage());
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
                subscriber.onCompleted();
            }
        }
    }

    private Request buildPost(ApiRequest apiRequest) {
        // The body is chosen in this order: a JSON object with non-empty text, then a JSON array,
        // then form fields from the parameters, then an empty body. An empty JSONObject still
        // serializes to {}, so it is sent as JSON and the parameters are not sent at all.
        if (apiRequest.getJsonObject() != null && !TextUtils.isEmpty(apiRequest.getJsonObject().toString())) {
            String json = apiRequest.getJsonObject().toString();
            if (!TextUtils.isEmpty(json)) {
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), String.valueOf(json));
                HeaderProvider headerProvider = apiRequest.getHeaders() != null ? apiRequest.getHeaders() : NetworkManager.getInstance().getHeaders();
                Logger.log("network", "【Request POST JSON】" + UrlBuilder.build(apiRequest.getUrl(), apiRequest.getParams().getParams()) + "\n 【Header】" + headerProvider.getHeaders().toString() + "\n 【Body】" + json);
                // The JSON branches send to the bare url; the parameters appear only in the logged
                // URL.
                return new Request.Builder().headers(Headers.of(headerProvider.getHeaders())).url(apiRequest.getUrl()).post(body).build();
            }
        }
        if (apiRequest.getJsonArray() != null && !TextUtils.isEmpty(apiRequest.getJsonArray().toString())) {
            String json = apiRequest.getJsonArray().toString();
            if (!TextUtils.isEmpty(json)) {
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), String.valueOf(json));
                HeaderProvider headerProvider = apiRequest.getHeaders() != null ? apiRequest.getHeaders() : NetworkManager.getInstance().getHeaders();
                Logger.log("network", "【Request POST JSON】" + UrlBuilder.build(apiRequest.getUrl(), apiRequest.getParams().getParams()) + "\n 【Header】" + headerProvider.getHeaders().toString() + "\n 【Body】" + json);
                return new Request.Builder().headers(Headers.of(headerProvider.getHeaders())).url(apiRequest.getUrl()).post(body).build();
            }
        }
        FormBody.Builder builder = new FormBody.Builder();
        RequestBody body;
        // For example, params {a=1, b=2} with no JSON body give a form body with fields a and b,
        // while an empty parameter map gives a zero-length body with no content type.
        if (apiRequest.getParams() != null && apiRequest.getParams().size() != 0) {
            builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : apiRequest.getParams().getParams().entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            body = builder.build();
        } else {
            body = RequestBody.create(null, new byte[0]);
        }
        HeaderProvider headerProvider = apiRequest.getHeaders() != null ? apiRequest.getHeaders() : NetworkManager.getInstance().getHeaders();
        Logger.log("network", "【Request POST】" + UrlBuilder.build(apiRequest.getUrl(), apiRequest.getParams().getParams()) + "\n 【Header】" + headerProvider.getHeaders().toString() + "\n 【Body】" + builder.toString());
        return new Request.Builder().headers(Headers.of(headerProvider.getHeaders())).url(apiRequest.getUrl()).post(body).build();
    }

    private Request buildPut(ApiRequest apiRequest) {
        // Mirrors buildPost field for field, with the same body priority, but sends PUT.
        if (apiRequest.getJsonObject() != null && !TextUtils.isEmpty(apiRequest.getJsonObject().toString())) {
            String json = apiRequest.getJsonObject().toString();
            if (!TextUtils.isEmpty(json)) {
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), String.valueOf(json));
                HeaderProvider headerProvider = apiRequest.getHeaders() != null ? apiRequest.getHeaders() : NetworkManager.getInstance().getHeaders();
                Logger.log("network", "【Request PUT JSON】" + UrlBuilder.build(apiRequest.getUrl(), apiRequest.getParams().getParams()) + "\n 【Header】" + headerProvider.getHeaders().toString() + "\n 【Body】" + json);
                return new Request.Builder().headers(Headers.of(headerProvider.getHeaders())).url(apiRequest.getUrl()).put(body).build();
            }
        }
        if (apiRequest.getJsonArray() != null && !TextUtils.isEmpty(apiRequest.getJsonArray().toString())) {
            String json = apiRequest.getJsonArray().toString();
            if (!TextUtils.isEmpty(json)) {
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), String.valueOf(json));
                HeaderProvider headerProvider = apiRequest.getHeaders() != null ? apiRequest.getHeaders() : NetworkManager.getInstance().getHeaders();
                Logger.log("network", "【Request PUT JSON】" + UrlBuilder.build(apiRequest.getUrl(), apiRequest.getParams().getParams()) + "\n 【Header】" + headerProvider.getHeaders().toString() + "\n 【Body】" + json);
                return new Request.Builder().headers(Headers.of(headerProvider.getHeaders())).url(apiRequest.getUrl()).put(body).build();
            }
        }
        FormBody.Builder builder = new FormBody.Builder();
        RequestBody body;
        if (apiRequest.getParams() != null && apiRequest.getParams().size() != 0) {
            builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : apiRequest.getParams().getParams().entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            body = builder.build();
        } else {
            body = RequestBody.create(null, new byte[0]);
        }
        HeaderProvider headerProvider = apiRequest.getHeaders() != null ? apiRequest.getHeaders() : NetworkManager.getInstance().getHeaders();
        Logger.log("network", "【Request PUT】" + UrlBuilder.build(apiRequest.getUrl(), apiRequest.getParams().getParams()) + "\n 【Header】" + headerProvider.getHeaders().toString() + "\n 【Body】" + builder.toString());
        return new Request.Builder().headers(Headers.of(headerProvider.getHeaders())).url(apiRequest.getUrl()).put(body).build();
    }

    @Override
    public <T> Observable<T> execute(final ApiRequest apiRequest) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                OkHttpRequestExecutor.this.<T>executeRequest(apiRequest, subscriber);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
