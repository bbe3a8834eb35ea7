package com.solberel.common.upload;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * Turns a stored image address into the Glide model that caches it by path (see UrlCacheKey).
 */
public class ImageUrlBuilder {
    private static ImageUrlBuilder instance;

    /**
     * The context is ignored; the single instance holds no state.
     */
    public static ImageUrlBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new ImageUrlBuilder();
        }
        return instance;
    }

    /** Null for an empty address, so Glide shows the placeholder. */
    public GlideUrl build(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new UrlCacheKey(url);
    }
}
