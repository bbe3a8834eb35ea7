// Stand-in for the TJ task-wall SDK: opens no wall.
package com.fc.tjcpl.sdk;

import android.app.Activity;

public class TJSDK {
    public static void init(String appId, String appKey, String userId) {
    }

    public static void show(Activity activity, String oaid) {
    }
}
