package com.solberel.util2;

import android.content.Context;

/**
 * Per-slot IMEIs; unreadable without the privileged phone permission, so both answer "".
 */
public class ImeiInfo {
    public static String getImei1(Context context) {
        // Always "", so callers get a non-null value without checks.
        return "";
    }

    public static String getImei2(Context context) {
        return "";
    }
}
