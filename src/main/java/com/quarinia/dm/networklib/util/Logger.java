package com.quarinia.dm.networklib.util;

import android.util.Log;

/**
 * Log lines of the network library, written at debug level.
 */
public class Logger {
    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }
}
