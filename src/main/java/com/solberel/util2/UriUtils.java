package com.solberel.util2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked picture's Uri into a local file path that the bitmap helpers can read.
 */
public class UriUtils {

    /**
     * A file Uri gives its path; a content Uri gives the media file it names, or else a copy of its
     * bytes in the cache folder. Returns null when the content can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri without a scheme is treated as a bare file path.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The DATA column can be missing, or can name a file the app can't read, so readability is
        // checked before the path is used.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
            // The provider has no such column: the bytes are copied below.
        }
        // The same Uri always maps to the same name, so picking it again overwrites the earlier
        // copy. Math.abs(Integer.MIN_VALUE) stays negative, which gives the name
        // "picked_-2147483648".
        File copy = new File(context.getCacheDir(), "picked_" + Math.abs(uri.toString().hashCode()));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // openInputStream can give null; the empty file just created stays in the cache.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A partly written copy stays in the cache; only null reaches the caller.
            return null;
        }
        return copy.getAbsolutePath();
    }

    public static String getRealPath(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String toFilePath(Context context, Uri uri) {
        return getPath(context, uri);
    }
}
