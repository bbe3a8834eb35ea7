/*
 * Wraps the androidx calls used for requesting permissions, checking whether to show a rationale,
 * and checking whether a permission is granted.
 */
package com.solberel.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

class PermissionService {
    private static final String TAG = "AcpService";

    void requestPermissions(Activity activity, String[] permissions, int i) {
        ActivityCompat.requestPermissions(activity, permissions, i);
    }

    boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    int checkPermission(Context context, String permission) {
        try {
            // The app's targetSdkVersion picks the check: from M on, ContextCompat reports the
            // runtime grant, while for older targets PermissionChecker also takes into account
            // app-op settings the user can change.
            int appPrms = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (appPrms >= Build.VERSION_CODES.M) {
                    return ContextCompat.checkSelfPermission(context, permission);
                } else {
                    return PermissionChecker.checkSelfPermission(context, permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached on devices below M or when the package lookup fails, falling back to the plain
        // ContextCompat check.
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
