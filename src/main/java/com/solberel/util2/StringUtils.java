/*
 * Null-aware string checks, a length measure, and reads of the privacy-protocol flag stored in
 * shared preferences. The three protocol methods are aliases of one check.
 */
package com.solberel.util2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

/**
 * String checks, and the stored privacy-protocol agreement that LaunchActivity writes.
 */
public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(CharSequence s) {
        // trim drops leading and trailing characters up to space, so whitespace-only text counts
        // as blank.
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isUrl(String url) {
        // Empty or null input is rejected before the pattern runs.
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Length where a character outside ASCII counts twice.
     */
    public static int getLength(String s) {
        if (s == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            // Example: "ab中" gives 1 + 1 + 2 = 4. A character outside the BMP is two chars and
            // counts 4.
            length += s.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    public static void logMessage(String msg) {
        Logger.log("StringUtils", msg);
    }

    public static boolean isProtocolAgreed(Context context) {
        // Only a stored value of 1 means agreed; a missing key reads as 0 and gives false.
        return context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE).getInt("user_protocol_showed", 0) == 1;
    }

    public static boolean isProtocolAccepted(Context context) {
        return isProtocolAgreed(context);
    }

    public static boolean hasAgreedProtocol(Context context) {
        return isProtocolAgreed(context);
    }
}
