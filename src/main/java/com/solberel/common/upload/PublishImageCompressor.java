/*
 * Turns a picked image Uri into an UploadResult. It scales the picture, writes it as a JPEG to the
 * temp directory, uploads that file with OssUploader.uploadImage and emits the result, or null
 * when a step fails.
 */
package com.solberel.common.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.solberel.common.BaseActivity;
import com.solberel.common.storage.StorageUtils;
import com.solberel.util2.PicUtils;
import com.solberel.util2.UriUtils;

import rx.Observable;
import rx.functions.Func1;

import java.io.File;

/**
 * <p>Description: 将要发布的图片文件，先进行压缩，然后再上传阿里OSS
 */
public class PublishImageCompressor {

    public static Observable<UploadResult> prepareImage(final Context context, Uri source) {

        // No scheduler is set, so the scaling and the blocking upload run on the thread that
        // subscribes; subscribers should subscribeOn a background scheduler.
        return Observable.just(source)
                .flatMap(new Func1<Uri, Observable<UploadResult>>() {
                    // context must be a BaseActivity, or the cast used to resolve the path throws
                    // ClassCastException inside flatMap, which reaches the subscriber through
                    // onError.
                    @Override
                    public Observable<UploadResult> call(Uri uri) {
                        //1. 压缩图片
                        String path = UriUtils.getPath((BaseActivity) context, uri);
                        // Passes 1080 and 1024*1024*2 = 2097152 to PicUtils as its limits.
                        Bitmap bmp = PicUtils.loadScaledArgb4444(path, 1080, 1024 * 1024 * 2);
                        // Every call writes the same file name, so a second call replaces the file
                        // of the first.
                        String savePath = new File(StorageUtils.getTempDir(context).getAbsolutePath(), "publish_img_temp.jpg").getAbsolutePath();
                        boolean success = PicUtils.saveBitmapAsJpeg(savePath, bmp, 100);
                        UploadResult result = null;
                        if (success) {
                            //2. 上传OSS
                            result = OssUploader.getInstance(context).uploadImage(savePath);
                        }

                        // A null item is emitted, not an error, when saving fails, the upload
                        // fails or publicUrl is empty, so onNext must handle null.
                        if (result != null && !TextUtils.isEmpty(result.publicUrl)) {
                            return Observable.just(result);
                        } else {
                            return Observable.just(null);
                        }
                    }
                });
    }


}
