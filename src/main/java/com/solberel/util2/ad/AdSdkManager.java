package com.solberel.util2.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Ad stand-in: one place that starts the CSJ ad SDK and hands out its manager.
 */
public class AdSdkManager {
    private static boolean initialized = false;

    public static void init(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, null);
            initialized = true;
        }
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
