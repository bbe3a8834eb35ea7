/*
 * Appends a map of parameters to a URL as a form-encoded query string, returning the URL unchanged
 * when the map is null or empty.
 */
package com.quarinia.dm.networklib.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Joins params onto a url as an encoded query string.
 */
public class UrlBuilder {
    public static String build(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        // Uses '&' when the URL already has a query, so "a?x=1" with {b="c d"} gives
        // "a?x=1&b=c+d". Entries with an empty key are skipped, and if all are skipped the result
        // ends in the separator.
        sb.append(sb.indexOf("?") < 0 ? '?' : '&');
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // Null values are written as empty.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
