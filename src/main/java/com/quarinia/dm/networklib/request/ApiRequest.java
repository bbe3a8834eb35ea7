package com.quarinia.dm.networklib.request;

import android.text.TextUtils;

import okhttp3.Interceptor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description of one HTTP call: the method defaults to GET and params start empty, so getParams is
 * non-null unless params(null) is passed to the builder.
 */
public class ApiRequest {
    private HeaderProvider headers = null;
    private Interceptor interceptor = null;
    private HttpMethod method = HttpMethod.GET;
    private String url = null;
    private JSONObject jsonObject = null;
    private JSONArray jsonArray = null;
    private ResponseParser parser = null;
    private ParamMap params = new ParamMap();

    public static class ApiRequestBuilder {
        private ApiRequest request = new ApiRequest();

        /**
         * A request is valid only with both a parser and a non-empty url.
         */
        private boolean isValid() {
            if (this.request.getParser() == null) {
                return false;
            }
            return !TextUtils.isEmpty(this.request.getUrl());
        }

        public ApiRequestBuilder addParam(String key, String value) {
            this.request.addParam(key, value);
            return this;
        }

        public ApiRequest build() {
            if (isValid()) {
                return this.request;
            }
            // Thrown at build time so a request without a url or parser fails before any network
            // call.
            throw new IllegalStateException("url and parser must be set!");
        }

        public ApiRequestBuilder headers(HeaderProvider headerProvider) {
            this.request.setHeaders(headerProvider);
            return this;
        }

        public ApiRequestBuilder interceptor(Interceptor interceptor) {
            this.request.setInterceptor(interceptor);
            return this;
        }

        public ApiRequestBuilder jsonArray(JSONArray jsonArray) {
            this.request.setJsonArray(jsonArray);
            return this;
        }

        public ApiRequestBuilder jsonObject(JSONObject jsonObject) {
            this.request.setJsonObject(jsonObject);
            return this;
        }

        public ApiRequestBuilder method(HttpMethod httpMethod) {
            this.request.setMethod(httpMethod);
            return this;
        }

        /**
         * Same as params; both replace the whole ParamMap, dropping values added earlier through
         * addParam.
         */
        public ApiRequestBuilder paramMap(ParamMap paramMap) {
            this.request.setParams(paramMap);
            return this;
        }

        public ApiRequestBuilder parser(ResponseParser responseParser) {
            this.request.setParser(responseParser);
            return this;
        }

        public ApiRequestBuilder params(ParamMap paramMap) {
            this.request.setParams(paramMap);
            return this;
        }

        public ApiRequestBuilder url(String url) {
            this.request.setUrl(url);
            return this;
        }
    }

    /**
     * Only these three methods are built; any other value makes the executor build no request.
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

    public <T> ResponseParser<T> getParser() {
        return this.parser;
    }

    public String getUrl() {
        return this.url;
    }

    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public <T> void setParser(ResponseParser<T> responseParser) {
        this.parser = responseParser;
    }

    public void setHeaders(HeaderProvider headerProvider) {
        this.headers = headerProvider;
    }

    public HeaderProvider getHeaders() {
        return this.headers;
    }
}
