/*
 * Converts response body text into the emitted value; thrown exceptions become onError.
 */
package com.quarinia.dm.networklib.request;

public interface ResponseParser<T> {
    T parse(String response) throws Exception;
}
