/*
 * Source of request headers; the executor passes getHeaders to OkHttp's Headers.of.
 */
package com.quarinia.dm.networklib.request;

import java.util.Map;

public interface HeaderProvider {
    void addHeader(String name, String value);

    Map<String, String> getHeaders();
}
