package com.solberel.util2;

import android.content.Context;

/**
 * Device ids sent with requests: no IMEI is readable on current Android, so getImei answers ""
 * and getId answers the stable hardware-derived id.
 */
public class DeviceId {
    public static String getImei(Context context) {
        // Always "", so callers get a non-null value to pass on.
        return "";
    }

    public static String getId(Context context) {
        return DeviceIdUtils.buildHardwareDeviceId(context);
    }
}
