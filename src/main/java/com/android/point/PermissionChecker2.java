package com.android.point;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Device id and permission checks that the point wall needs before it opens a page or a download.
 */
public class PermissionChecker2 {
    private static final PermissionChecker2 INSTANCE = new PermissionChecker2();
    /**
     * Holds the last requestLogin callback; release drops it so a later result goes nowhere.
     */
    private ResultCallback pending;

    public static PermissionChecker2 getInstance() {
        return INSTANCE;
    }

    public abstract static class ResultCallback {
        public void onResult(String imei) {
        }

        public void onGranted(boolean granted) {
        }
    }

    /** Hands back the device ids known without a runtime permission: the set OAID, else the Android id. */
    public void getImei(Context context, ResultCallback callback) {
        String oaid = DownloaderHolder.getInstance().getOaid();
        if (oaid == null || oaid.isEmpty()) {
            // Used when no OAID was set through DownloaderHolder.
            oaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Hands back "" instead of null when neither id is available.
        callback.onResult(oaid == null ? "" : oaid);
    }

    /** The wall runs under the app's own login: the device id stands for the user's device. */
    public void requestLogin(Activity activity, ResultCallback callback) {
        // A newer requestLogin replaces the earlier callback. getImei answers synchronously, so it
        // fires before this method returns.
        pending = callback;
        getImei(activity, new ResultCallback() {
            @Override
            public void onResult(String imei) {
                if (pending != null) {
                    pending.onResult(imei);
                }
            }
        });
    }

    public boolean hasPermission(Context context, String permission) {
        // Also true when the calling process holds the permission, not only this app.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Downloads go to the app's own files, which need no runtime permission. */
    public void requestPermission(Activity activity, ResultCallback callback) {
        // Always grants, synchronously.
        callback.onGranted(true);
    }

    public void release() {
        pending = null;
    }
}
