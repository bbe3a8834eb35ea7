// Stand-in for the EasyPhotos library (not served): album start and bitmap saving used by the app.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EasyPhotos {

    /** Key of the picked photos (an ArrayList of Photo) in the result intent. */
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean isCrop, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, isShowCamera, imageEngine);
    }

    /** Writes the bitmap as PNG to dirPath/namePrefix + time + ".png" and reports to the callback. */
    public static void saveBitmapToDir(final Activity act, String dirPath, String namePrefix, final Bitmap bitmap,
                                       final boolean notifyMedia, final SaveBitmapCallBack callBack) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            callBack.onCreateDirFailed();
            return;
        }
        final File file = new File(dir, namePrefix + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("bitmap not encoded");
            }
        } catch (IOException e) {
            callBack.onIOFailed(e);
            return;
        }
        if (notifyMedia) {
            act.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        callBack.onSuccess(file);
    }
}
