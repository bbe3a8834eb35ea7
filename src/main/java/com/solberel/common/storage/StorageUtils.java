package com.solberel.common.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders. Each getter makes its folder when missing; the private ones live in the app's
 * external files folder, or in its internal one when no external storage is mounted.
 */
public class StorageUtils {

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            // Makes missing parents too. The folder is returned whether or not it could be made.
            dir.mkdirs();
        }
        return dir;
    }

    /** Root of the app's own files. */
    public static File getStorageDir(Context context) {
        // Null when external storage is not available, so the internal files folder is used.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }

    /** Cached files, the folder that the settings screens measure and clear. */
    public static File getCacheDirectory(Context context) {
        File cache = context.getExternalCacheDir();
        // Neither cache folder is made here; the system supplies it.
        return cache != null ? cache : context.getCacheDir();
    }

    public static File getCacheDir(Context context) {
        return getCacheDirectory(context);
    }

    /** Working copies of pictures before they are uploaded. */
    public static File getTempDir(Context context) {
        // Under the app's own root, so the folder goes when the app is removed.
        return dir(getStorageDir(context), "temp");
    }

    public static File getDownloadDir(Context context) {
        // DIRECTORY_DOWNLOADS here is a subfolder of the app's root, not the shared Downloads
        // folder.
        return dir(getStorageDir(context), Environment.DIRECTORY_DOWNLOADS);
    }

    /** Pictures that the user saves, in the shared pictures folder so that the gallery shows them. */
    public static File getPictureDir() {
        // A "solberel" subfolder of the shared pictures folder; it is outside the app's own
        // folders, so it stays when the app is removed.
        return dir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "solberel");
    }

    /**
     * These overloads all ignore the context and return getPictureDir().
     */
    public static File getPictureDir(Context context) {
        return getPictureDir();
    }

    public static File getImageDir(Context context) {
        return getPictureDir();
    }

    public static File getImageSaveDir(Context context) {
        return getPictureDir();
    }

    public static File getSaveDir(Context context) {
        return getPictureDir();
    }

    public static File getAlbumDir(Context context) {
        return getPictureDir();
    }

    public static File getDir(Context context) {
        return getPictureDir();
    }
}
