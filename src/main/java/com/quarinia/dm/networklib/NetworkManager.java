/*
 * Holds process-wide request defaults, a header provider and an OkHttp interceptor, in one lazily
 * created instance. Each ApiRequest is checked and then sent through a new OkHttpRequestExecutor.
 * Headers must be available either globally or on the request, which lets the executor fall back
 * to the global provider.
 */
package com.quarinia.dm.networklib;

import com.quarinia.dm.networklib.executor.OkHttpRequestExecutor;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.RequestHeaders;
import com.quarinia.dm.networklib.request.ResponseParser;

import okhttp3.Interceptor;

import rx.Observable;

public class NetworkManager {
    private static NetworkManager instance = null;
    private RequestHeaders headers = null;
    private Interceptor interceptor = null;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public RequestHeaders getHeaders() {
        return this.headers;
    }

    public <T> Observable<T> request(ApiRequest apiRequest) {
        // Fails fast before any network work; either header source is enough.
        if (this.headers == null && apiRequest.getHeaders() == null) {
            throw new IllegalStateException("Network header can not be null !!");
        }
        ResponseParser parser = apiRequest.getParser();
        if (parser == null) {
            throw new IllegalStateException("Network request must have a parser !!");
        }
        Interceptor interceptor = this.interceptor;
        // A global interceptor replaces any interceptor already set on the request.
        if (interceptor != null) {
            apiRequest.setInterceptor(interceptor);
        }
        return new OkHttpRequestExecutor().execute(apiRequest);
    }

    /**
     * Same as request.
     */
    public <T> Observable<T> execute(ApiRequest apiRequest) {
        return request(apiRequest);
    }

    public void setHeaders(RequestHeaders headerProvider) {
        this.headers = headerProvider;
    }

    public void setInterceptor(Interceptor interceptor) {
        // A null argument leaves the current interceptor in place.
        if (interceptor == null) {
            return;
        }
        this.interceptor = interceptor;
    }
}
