/*
 * Hosts permission requests for PermissionManager: it hands itself over once ready and forwards
 * permission and activity results back to the shared manager.
 */
package com.solberel.permission;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.solberel.common.BaseActivity;

/**
 * Dummy activity for permission
 *
 */
public class AcpActivity extends BaseActivity {


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PermissionManager.getInstance(AcpActivity.this).forwardActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window never receives touch events, so input goes to the windows behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // A non-null bundle means the activity was recreated, so the request is not started a
        // second time.
        if (savedInstanceState == null) {
            PermissionManager.getInstance(AcpActivity.this).startRequest(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to this running instance starts the request flow again with the same
        // activity.
        PermissionManager.getInstance(AcpActivity.this).startRequest(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance(AcpActivity.this).forwardPermissionsResult(requestCode, permissions, grantResults);
    }

}
