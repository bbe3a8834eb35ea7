/*
 * Mutable map of header names to values that drops blank names and stores absent values as empty
 * strings.
 */
package com.quarinia.dm.networklib.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class HeaderMap {
    public Map<String, String> headers = null;

    public HeaderMap() {
        this.headers = new HashMap();
    }

    public void put(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            value = "";
        }
        this.headers.put(key, value);
    }

    public int size() {
        Map<String, String> map = this.headers;
        if (map == null) {
            return 0;
        }
        return map.size();
    }

    /**
     * Null values are rewritten to empty strings, in place, before the live map is returned.
     */
    public Map<String, String> getHeaders() {
        for (Map.Entry<String, String> entry : this.headers.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                this.headers.put(entry.getKey(), "");
            }
        }
        return this.headers;
    }

    public void setHeaders(Map<String, String> map) {
        // A null or empty map is ignored, which keeps the current headers.
        if (map == null || map.isEmpty()) {
            return;
        }
        this.headers = map;
    }
}
