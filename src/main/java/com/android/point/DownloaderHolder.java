package com.android.point;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Entry of the point wall: set up once at start with the app's keys, then opened for a user.
 */
public class DownloaderHolder {
    public static final int statusUnknown = 0;
    public static final int statusInit = 1;
    public static final int statusDone = 2;
    private static final DownloaderHolder INSTANCE = new DownloaderHolder();
    private String oaid;

    public static DownloaderHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Debug turns on the SDK's Logger; otherwise it stays silent.
     */
    public void init(Context context, String appId, String appSecret, boolean debug) {
        AppConfig.getInstance().setAppId(appId);
        AppConfig.getInstance().setAppSecret(appSecret);
        Logger.enabled = debug;
    }

    public void setUserId(String userId) {
        AppConfig.getInstance().setUserId(userId);
    }

    /**
     * Read by PermissionChecker2.getImei. Null or empty falls back to the Android id.
     */
    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }

    /** Opens the wall's task list for the set user. */
    public void launch(Activity activity) {
        // The intent carries no extras.
        activity.startActivity(new Intent(activity, PointActivity.class));
    }
}
