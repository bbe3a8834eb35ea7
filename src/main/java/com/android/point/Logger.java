package com.android.point;

import android.util.Log;

/**
 * Debug log of the point wall; silent unless the SDK was initialised in debug mode.
 */
public class Logger {
    private static final String TAG = "PointSdk";
    /**
     * False by default; set only through DownloaderHolder.init.
     */
    static boolean enabled;

    public static void log(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }
}
