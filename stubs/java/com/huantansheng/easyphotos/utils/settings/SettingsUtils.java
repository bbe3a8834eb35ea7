// Stand-in for the EasyPhotos library (not served): opens this app's page in the system settings.
package com.huantansheng.easyphotos.utils.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsUtils {
    public static final int REQUEST_CODE_SETTINGS = 14;

    public static void startMyApplicationDetailsForResult(Activity cxt, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        cxt.startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }
}
