/*
 * A GlideUrl whose cache key is only the URL's path. Signed links to the same object that differ
 * only in their query string therefore share one cache entry.
 */
package com.solberel.common.upload;

import android.net.Uri;

import com.solberel.util2.Logger;

public class UrlCacheKey extends com.bumptech.glide.load.model.GlideUrl {

    private String url;

    public UrlCacheKey(String url) {
        super(url);
        this.url = url;
    }

    public UrlCacheKey(String source, com.bumptech.glide.load.model.Headers signature) {
        super(source, signature);
        this.url = source;
    }

    // 只用URL的路径部分作为缓存键，忽略查询参数
    @Override
    public String getCacheKey() {
        // Parsed again and logged at error level on every call.
        Uri uri = Uri.parse(url);
        Logger.error("【getCacheKey】", uri.getPath());
        return uri.getPath();
    }

    @Override
    public String toString() {
        // Returns the raw URL with its query, unlike getCacheKey.
        return url;
    }
}
