// Stand-in for the Xianwan task-wall SDK: initialisation that does nothing.
package com.xianwan.sdklibrary.helper;

import android.app.Application;

public class XWAdSdk {
    public static void init(Application application, String appId, String appSecret) {
    }

    public static void showLOG(boolean show) {
    }
}
