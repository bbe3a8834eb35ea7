/*
 * Fetches packages for the point wall over HTTP into the app's files/point folder, then hands them
 * to the system installer or opens installed apps. One shared instance keeps the listener, the
 * folder and the latest call; startDownload reads on its own thread and posts every report to the
 * main thread, where the listener is looked up at run time, so release() silences reports still
 * queued. A package is keyed by the name passed in, a full URL or a package name, and its file is
 * named by the MD5 of that key.
 */
package com.android.point;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.android.point.sdk.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the packages the point wall offers into the app's files and installs or opens them.
 * A package is named by its download URL, or by its package name, fetched from the wall's host.
 */
public class DownloadHelper {
    private static final DownloadHelper INSTANCE = new DownloadHelper();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private DownloadCallback listener;
    /**
     * Only the latest call is kept, so cancelDownload stops the most recent download and not
     * earlier ones still running.
     */
    private okhttp3.Call current;
    /**
     * Set only by isDownloaded and startDownload; getDownloadFile resolves against it, so one of
     * them must run first.
     */
    private File dir;

    public static DownloadHelper getInstance() {
        return INSTANCE;
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }

    public boolean isInstalled(Context context, String packageName) {
        // Null or empty names count as not installed without asking the PackageManager, which
        // signals an unknown package by throwing NameNotFoundException.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void launchApp(Context context, String packageName) {
        // Null when the package is missing or has no launcher entry, and then nothing starts;
        // NEW_TASK lets a non-activity context start it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Whether a progress report for {@code url} belongs to the package the page asked for. */
    public boolean verifyChecksum(String url, String packageName) {
        // True on an exact match or when the URL merely contains the name, so
        // ".../download?package=com.foo" matches "com.foo"; either argument null gives false.
        return url != null && packageName != null && (url.equals(packageName) || url.contains(packageName));
    }

    public boolean isDownloaded(Context context, String name) {
        dir = new File(context.getFilesDir(), "point");
        return getDownloadFile(name).exists();
    }

    public File getDownloadFile(String name) {
        // Hashing gives a fixed-length hex file name with no slashes, and the same name always
        // maps to the same file.
        return new File(dir, Md5Util.md5(name) + ".apk");
    }

    public void installApk(Context context, File file) {
        try {
            // The authority must match a FileProvider the app declares for this folder; otherwise
            // getUriForFile throws IllegalArgumentException, which the catch logs.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".workwall.fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Logger.log("install failed: " + e);
        }
    }

    public void startDownload(final String name, Context context) {
        dir = new File(context.getFilesDir(), "point");
        dir.mkdirs();
        // A name starting with "http" is fetched as is; any other is taken as a package name and
        // requested from the wall host, so "com.foo" becomes host + "download?package=com.foo".
        final String url = name.startsWith("http") ? name
                : AppConfig.getInstance().getConfig().getHost() + "download?package=" + Uri.encode(name);
        final File target = getDownloadFile(name);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(name);
                }
            }
        });
        final okhttp3.Call call = client.newCall(new Request.Builder().url(url).build());
        current = call;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int progress = 0;
                try (Response response = call.execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    long read = 0;
                    // Bytes go to a ".part" file that is renamed only after the stream ends, so
                    // isDownloaded does not count an interrupted download.
                    File part = new File(target.getPath() + ".part");
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            read += n;
                            // Percent of the advertised length: 8192 of 20000 bytes gives 40. An
                            // unknown length (-1) keeps it at 0, so no progress is posted; reports
                            // go out only when the whole percent changes.
                            int now = total > 0 ? (int) (read * 100 / total) : 0;
                            if (now != progress) {
                                progress = now;
                                final int p = now;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onProgress(p, name);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    part.renameTo(target);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(target, name);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any error, including an HTTP failure or a call cancelled by cancelDownload,
                    // ends here with the last percent reported.
                    final int p = progress;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailure(p, name);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public void cancelDownload() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
