// Stand-in for the Baidu conversion-tracking SDK: records nothing and sends nothing.
package com.baidu.mobads.action;

public class BaiduAction {
    public static void enableClip(boolean enable) {
    }

    public static void setPrivacyStatus(int status) {
    }

    public static void logAction(String action) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
