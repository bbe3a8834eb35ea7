// Stand-in for the EasyPhotos library (not served): the options of the current pick.
package com.huantansheng.easyphotos.config;

import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotosConfig {
    public static int count = 1;
    public static boolean isShowCamera = false;
    public static boolean showGif = false;
    public static boolean showVideo = false;
    public static String fileProviderAuthority = null;
    public static String[] filterTypes = new String[0];
    public static ImageEngine imageLoader = null;

    public static void reset() {
        count = 1;
        isShowCamera = false;
        showGif = false;
        showVideo = false;
        fileProviderAuthority = null;
        filterTypes = new String[0];
        imageLoader = null;
    }
}
