/*
 * Static helpers that each read one app, device or user fact: version from the package manager,
 * ids from system settings and UserStore, hardware from Build, the OAID from shared preferences.
 * getRequestHeaders hands out the prepared header map of RequestHeaders. No state is kept here, so
 * every call reads its source again.
 */
package com.solberel.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.solberel.common.net.RequestHeaders;
import com.solberel.common.user.UserStore;

import java.util.HashMap;
import java.util.Map;

/**
 * App, device and user facts sent as request headers.
 */
public class AppInfo {
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Uses the int versionCode field, so a failed lookup gives 0 rather than an exception.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Any lookup failure is turned into null, which the two version getters map to "" and 0.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getUid(Context context) {
        // Concatenation with "" turns the numeric user id into its decimal text.
        return "" + UserStore.getInstance(context).getUserId();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUserAgent() {
        // Reads the platform's http.agent property; "" when it is unset.
        return System.getProperty("http.agent", "");
    }

    public static String getOs() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Device model.
     */
    public static String getDm(Context context) {
        // The context argument is unused; the model comes from Build alone.
        return Build.MODEL;
    }

    /**
     * The OAID stored under "oaid" once it was fetched; empty before that, as GameMenuActivity reads it (a null header value would fail every request).
     */
    public static String getOaid(Context context) {
        return context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE).getString("oaid", "");
    }

    public static Map<String, String> getRequestHeaders(Context context) {
        // Returns a new HashMap filled from the RequestHeaders map, so a caller can add or remove
        // headers without changing the map it was copied from.
        return new HashMap<>(RequestHeaders.getInstance(context).getHeaders());
    }
}
