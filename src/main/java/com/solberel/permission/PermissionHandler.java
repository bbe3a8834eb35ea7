/*
 * Carries one permission round across three calls. request drops the permissions already granted
 * and, if any remain, launches AcpActivity. onActivityReady then asks the system for the pending
 * ones from that activity, and handlePermissionsResult closes the activity and tells the listener.
 * The pending list, the listener and the activity are shared between these calls, so a new request
 * replaces the state of any round still in progress.
 */
package com.solberel.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one permission request: answers at once when all are granted, otherwise opens AcpActivity
 * to ask and reports the ones still denied.
 */
class PermissionHandler {
    private static final int REQUEST_CODE = 0x51;
    private final Context context;
    private final PermissionService service = new PermissionService();
    private PermissionListener listener;
    private List<String> pending = new ArrayList<>();
    private Activity activity;

    PermissionHandler(Context context) {
        this.context = context;
    }

    void request(PermissionRequest request, PermissionListener listener) {
        this.listener = listener;
        pending = new ArrayList<>();
        for (String permission : request.getPermissions()) {
            if (service.checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                pending.add(permission);
            }
        }
        if (pending.isEmpty()) {
            listener.onGranted();
            return;
        }
        Intent intent = new Intent(context, AcpActivity.class);
        // NEW_TASK is needed because the stored context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void onActivityReady(Activity activity) {
        this.activity = activity;
        // If nothing is pending, for example after a result was already handled, the helper
        // activity closes without asking.
        if (pending.isEmpty()) {
            activity.finish();
            return;
        }
        service.requestPermissions(activity, pending.toArray(new String[0]), REQUEST_CODE);
    }

    void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results under any other request code leave the pending list and the listener untouched.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // An empty result array, which Android delivers for an interrupted request, counts every
        // pending permission as denied.
        if (permissions.length == 0) {
            denied.addAll(pending);
        }
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant entry counts as denied: permissions [A, B] with
            // the single result GRANTED denies B.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Pending is cleared before the listener runs, so a later onActivityReady finishes at
        // once.
        pending = new ArrayList<>();
        if (activity != null) {
            activity.finish();
            activity = null;
        }
        if (listener != null) {
            if (denied.isEmpty()) {
                listener.onGranted();
            } else {
                listener.onDenied(denied);
            }
        }
    }

    void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
