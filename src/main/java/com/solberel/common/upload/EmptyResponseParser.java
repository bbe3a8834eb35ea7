/*
 * Discards the body: parse always returns null, so callers typed on EmptyResponse get no object
 * back to read.
 */
package com.solberel.common.upload;

import com.quarinia.dm.networklib.request.ResponseParser;

/**
 * <p>Description: 不解析返回内容，直接返回null
 */
public class EmptyResponseParser implements ResponseParser<EmptyResponse> {
    @Override
    public EmptyResponse parse(String response) throws Exception {
        return null;
    }
}
