/*
 * Describes one HTTP call: method, url, headers, optional interceptor, a JSON object or array
 * body, parameters and the parser for the response. Requests are assembled through
 * ApiRequestBuilder, whose many aliases route to the same private setters. build refuses to return
 * a request without a parser and a non-empty url. The executor later reads the fields through the
 * public getters to choose the body and headers.
 */
package com.quarinia.dm.networklib.request;

import android.text.TextUtils;

import okhttp3.Interceptor;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiRequest<T> {
    private HeaderProvider headers = null;
    private Interceptor interceptor = null;
    /**
     * A request built without method() is sent as GET.
     */
    private HttpMethod method = HttpMethod.GET;
    private String url = null;
    private JSONObject jsonObject = null;
    private JSONArray jsonArray = null;
    private ResponseParser parser = null;
    /**
     * Starts as an empty map so addParam works without calling params() first.
     */
    private ParamMap params = new ParamMap();

    public static class ApiRequestBuilder<T> {
        /**
         * The builder wraps one request instance, and build returns that same instance, so reusing
         * a builder after build changes the request already handed out.
         */
        private ApiRequest<T> request = new ApiRequest<>();

        /**
         * A request is valid only with a parser and a url that is neither null nor empty; headers
         * are checked later by NetworkManager.
         */
        private boolean isValid() {
            if (this.request.getParser() == null) {
                return false;
            }
            return !TextUtils.isEmpty(this.request.getUrl());
        }

        /**
         * Keys that are null or empty are dropped and null values become empty strings, as
         * ParamMap.put does.
         */
        public ApiRequestBuilder<T> addParam(String key, String value) {
            this.request.addParam(key, value);
            return this;
        }

        public ApiRequestBuilder<T> param(String key, String value) {
            return addParam(key, value);
        }

        public ApiRequest<T> build() {
            if (isValid()) {
                return this.request;
            }
            throw new IllegalStateException("url and parser must be set!");
        }

        public ApiRequestBuilder<T> headers(HeaderProvider headerProvider) {
            this.request.setHeaders(headerProvider);
            return this;
        }

        public ApiRequestBuilder<T> interceptor(Interceptor interceptor) {
            this.request.setInterceptor(interceptor);
            return this;
        }

        public ApiRequestBuilder<T> jsonArray(JSONArray jsonArray) {
            this.request.setJsonArray(jsonArray);
            return this;
        }

        public ApiRequestBuilder<T> jsonObject(JSONObject jsonObject) {
            this.request.setJsonObject(jsonObject);
            return this;
        }

        public ApiRequestBuilder<T> method(HttpMethod httpMethod) {
            this.request.setMethod(httpMethod);
            return this;
        }

        /**
         * Replaces the whole parameter map, so parameters added earlier with addParam are lost;
         * call this before addParam.
         */
        public ApiRequestBuilder<T> paramMap(ParamMap paramMap) {
            this.request.setParams(paramMap);
            return this;
        }

        public ApiRequestBuilder<T> parser(ResponseParser responseParser) {
            this.request.setParser(responseParser);
            return this;
        }

        public ApiRequestBuilder<T> params(ParamMap paramMap) {
            this.request.setParams(paramMap);
            return this;
        }

        public ApiRequestBuilder<T> url(String url) {
            this.request.setUrl(url);
            return this;
        }

        public ApiRequestBuilder<T> headerProvider(HeaderProvider headerProvider) {
            return headers(headerProvider);
        }

        public ApiRequestBuilder<T> responseHandler(ResponseParser responseParser) {
            return parser(responseParser);
        }

        public ApiRequestBuilder<T> body(JSONObject jsonObject) {
            return jsonObject(jsonObject);
        }

        public ApiRequestBuilder<T> body(JSONArray jsonArray) {
            return jsonArray(jsonArray);
        }

        public ApiRequestBuilder<T> jsonBody(JSONObject jsonObject) {
            return jsonObject(jsonObject);
        }

        public ApiRequestBuilder<T> jsonBody(JSONArray jsonArray) {
            return jsonArray(jsonArray);
        }

        /**
         * Despite its name this stores the object as the JSON body, not as parameters, so
         * buildPost and buildPut send it instead of a form.
         */
        public ApiRequestBuilder<T> setParams(JSONObject jsonObject) {
            return jsonObject(jsonObject);
        }

        public ApiRequestBuilder<T> setUrl(String url) {
            return url(url);
        }

        public ApiRequestBuilder<T> setMethod(HttpMethod httpMethod) {
            return method(httpMethod);
        }

        public ApiRequestBuilder<T> setParser(ResponseParser responseParser) {
            return parser(responseParser);
        }
    }

    /**
     * Each value maps to one builder in OkHttpRequestExecutor: buildGet, buildPost or buildPut.
     */
    public enum HttpMethod {
        POST,
        GET,
        PUT
    }

    private void addParam(String key, String value) {
        this.params.put(key, value);
    }

    private void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    private void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    private void setMethod(HttpMethod httpMethod) {
        this.method = httpMethod;
    }

    private void setParams(ParamMap paramMap) {
        this.params = paramMap;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    public Interceptor getInterceptor() {
        return this.interceptor;
    }

    public JSONArray getJsonArray() {
        return this.jsonArray;
    }

    public JSONObject getJsonObject() {
        return this.jsonObject;
    }

    public HttpMethod getMethod() {
        return this.method;
    }

    public ParamMap getParams() {
        return this.params;
    }

    public ResponseParser<T> getParser() {
        return this.parser;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Public because NetworkManager sets its global interceptor on requests after they are built.
     */
    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setParser(ResponseParser<T> responseParser) {
        this.parser = responseParser;
    }

    public void setHeaders(HeaderProvider headerProvider) {
        this.headers = headerProvider;
    }

    public HeaderProvider getHeaders() {
        return this.headers;
    }
}
