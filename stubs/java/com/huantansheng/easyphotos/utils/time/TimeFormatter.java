// Stand-in for the EasyPhotos library (not served): a video length in milliseconds as m:ss or h:mm:ss.
package com.huantansheng.easyphotos.utils.time;

import java.util.Locale;

public class TimeFormatter {
    public static String format(long millis) {
        long seconds = millis / 1000;
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }
}
