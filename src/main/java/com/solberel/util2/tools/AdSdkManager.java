package com.solberel.util2.tools;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告SDK入口: init once at startup, then get the manager that makes ad loaders.
 */
public class AdSdkManager {
    private static boolean inited = false;

    public static void init(Context context) {
        if (inited) {
            return;
        }
        // The application context keeps the SDK from holding on to an activity.
        TTAdSdk.init(context.getApplicationContext(), null);
        // Set only after init returns, so an init that throws leaves it false and the next call
        // tries again.
        inited = true;
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static TTAdManager getAdManager() {
        return get();
    }
}
