/*
 * Wraps the system DownloadManager to start and cancel file downloads. The Context given at
 * construction is used to look up the service on each call. enqueueDownload returns the id that
 * cancelDownload takes.
 */
package com.solberel.util2;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class DownloadHelper {
    private Context context;

    public DownloadHelper(Context context) {
        this.context = context;
    }

    /**
     * DownloadManager.remove cancels a running download and deletes its file. An id the manager
     * does not know only prints a stack trace.
     */
    public void cancelDownload(long id) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            downloadManager.remove(id);
        } catch (IllegalArgumentException e) {
            e.printStackTrace(); // Download ID not found in DownloadManager
        }
    }

    /**
     * title is used both as the notification title and as the file name in the app-specific
     * external Downloads directory, so it must be a valid file name. The returned id is the handle
     * for cancelDownload.
     */
    public long enqueueDownload(String downloadUrl, String title, String description) {
        Uri uri = Uri.parse(downloadUrl);

        DownloadManager.Request request = new DownloadManager.Request(uri);

        // 在通知栏显示进度，完成后保留通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // 在应用私有外部存储目录下下载文件
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, title);

        // 显示下载的标题
        request.setTitle(title);

        // 显示下载的描述
        request.setDescription(description);

        // 设置下载的文件类型为APK
        request.setMimeType("application/vnd.android.package-archive");

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns right away and the download itself runs in the system service.
        return downloadManager.enqueue(request);
    }
}
