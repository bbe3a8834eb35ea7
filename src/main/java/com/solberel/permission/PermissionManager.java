/*
 * Process-wide facade over a PermissionHandler: public callers submit requests, and AcpActivity
 * feeds its lifecycle and results back through package-private methods.
 */
package com.solberel.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Proxy of Acp
 *
 */
public class PermissionManager {
    private static PermissionManager instance;
    private PermissionHandler delegate;

    private PermissionManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the activity
        // that created it.
        delegate = new PermissionHandler(context.getApplicationContext());
    }

    public static PermissionManager getInstance(Context context) {
        // The context is used only on the first call; later calls return the same instance
        // whatever context they pass.
        if (instance == null) {
            instance = new PermissionManager(context);
        }
        return instance;
    }


    public void requestPermissions(PermissionRequest request, PermissionListener listener) {
        delegate.request(request, listener);
    }

    void forwardPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        delegate.handlePermissionsResult(requestCode, permissions, grantResults);
    }

    void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.handleActivityResult(requestCode, resultCode, data);
    }

    void startRequest(Activity activity) {
        delegate.onActivityReady(activity);
    }

}
