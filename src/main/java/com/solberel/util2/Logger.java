/*
 * Thin wrappers over android.util.Log: log and debug both write at debug level, info and error at
 * their own levels. String.valueOf writes a null message as the text "null".
 */
package com.solberel.util2;

import android.util.Log;

/**
 * App log lines by level.
 */
public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
