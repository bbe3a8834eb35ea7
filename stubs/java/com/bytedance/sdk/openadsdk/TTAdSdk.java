// Stand-in for the CSJ (Pangle) ad SDK: entry point; init does nothing, the manager serves no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, Object config) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
