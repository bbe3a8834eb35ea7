package com.android.point.sdk;

import java.io.File;

/**
 * Progress of a package download started from the point wall.
 */
public interface DownloadCallback {
    /**
     * In DownloadHelper the url is the name passed to startDownload: a URL or a package name.
     */
    void onStart(String url);

    /**
     * Progress is a percentage from 0 to 100.
     */
    void onProgress(int progress, String url);

    void onFailure(int progress, String url);

    void onStatus(int progress, String url, String extra);

    void onSuccess(File file, String url);
}
