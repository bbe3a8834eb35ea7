/*
 * Image helpers: a plain file copy, a blocking lookup of a Glide cache file, and a full-screen
 * single-image viewer. The viewer is configured through ImageViewerBuilder, and a long press saves
 * the image to the picture directory. openImage is a shortcut to showImageViewer without a bitmap.
 * The long-press path loads the bitmap through Glide, hands it to EasyPhotos for saving and
 * reports the outcome with a Toast.
 */
package com.solberel.util2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.solberel.R;
import com.solberel.bigimg.library.view.listener.ImageClickListener;
import com.solberel.bigimg.library.view.listener.ImageLongClickListener;
import com.solberel.bigimg.library.view.listener.PageChangeListener;
import com.solberel.bigimg.library.view.listener.ViewerCallback;
import com.solberel.bigimg.viewer.ImageViewerBuilder;
import com.solberel.common.storage.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ImageUtils {
    //复制文件
    public static  void copyFile(String oldPath, String newPath) {
        // A missing source file does nothing. Any I/O error is printed and not rethrown, so the
        // caller cannot tell success from failure.
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                // Copies in 1444-byte chunks and writes only the count returned by each read, so
                // the last partial chunk is not padded.
                byte[] buffer = new byte[1444];
                while ( (byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        }
        catch (Exception e) {

            e.printStackTrace();

        }

    }

    private static String getCachedFilePath(Context context, String url) {
        // Integer.MIN_VALUE is Glide's original-size marker, so the image is fetched at full size.
        // future.get() blocks until the file is cached, so this must not run on the main thread.
        // An interrupt or load failure returns null.
        Future future = Glide.with(context)
                .download(url)
                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        String path = null;
        try {
            File cacheFile = (File) future.get();
            path = cacheFile.getAbsolutePath();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return path;
    }

    public static void openImage(final Context context, final String imageUrl) {
        // Passes a null bitmap, so the viewer shows only the URL image.
        showImageViewer(context, imageUrl, null);
    }

    public static void showImageViewer(Context context, final String imageUrl, Bitmap bmp) {
        // Shows imageUrl alone, starting at position 0, with zooming, scrolling and drag-to-close
        // switched off. The click, page and close listeners are empty, so the long-press save is
        // the only added behavior.
        ImageViewerBuilder
                .getInstance()
                .setContext(context)                                 //上下文对象
                .setStartPosition(0)                                     //图片显示的起始位置
                .setImage(imageUrl)                       //设置图片源
                .setBottomText("示例应用")                        //底部的文字
                .setBottomTextSize(300)                        //底部的文字大小
                .setShowBottom(true)                                //显示底部
                .setZoomAnimation(true)        //是否需要缩放动画
                .setDoubleClickZoom(false)        //是否支持双击缩放
                .setDragClose(false)        //是否支持下拉关闭
                .setSaveEnabled(true)                  //是否支持保存到本地
                .setScrollEnabled(false)     //设置是否支持滚动
                .setShowSelectBar(false)     //是否支持显示选择栏
                .setShowDownloadButton(false)       //是否显示下载按钮
                .setErrorPlaceholder(R.drawable.load_failed)
                .setImageClickListener(new ImageClickListener() {                //图片的点击事件（单击）
                    @Override
                    public void onImageClick(Activity activity, View view, int position) {
                    }
                })
                .setImageLongClickListener(new ImageLongClickListener() {            //图片的点击事件（长按）
                    @Override
                    public boolean onImageLongClick(Activity activity, View view, int position) {
                        // The application context is used so that the Glide load is not tied to
                        // one screen. The bitmap arrives asynchronously in onResourceReady.
                        Glide.with(context.getApplicationContext())
                                .asBitmap()
                                .load(imageUrl)
                                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                        // context is cast to Activity here, so a long press only
                                        // works when showImageViewer was called with an Activity.
                                        // The file name uses the current millisecond to avoid
                                        // overwriting earlier saves.
                                        com.huantansheng.easyphotos.EasyPhotos.saveBitmapToDir((Activity) context,
                                                StorageUtils.getPictureDir().getAbsolutePath(),
                                                "mission_" + System.currentTimeMillis(), resource, true, new com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack() {
                                                    @Override
                                                    public void onIOFailed(IOException e) {
                                                        Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
                                                    }

                                                    @Override
                                                    public void onCreateDirFailed() {
                                                        Toast.makeText(context, "图片保存失败，目录不存在", Toast.LENGTH_LONG).show();
                                                    }

                                                    @Override
                                                    public void onSuccess(File file) {
                                                        Toast.makeText(context, "图片保存成功，请到相册中查看", Toast.LENGTH_LONG)
                                                                .show();
                                                    }
                                                });
                                    }
                                });

                        // Returning true consumes the long press.
                        return true;
                    }
                })
                .setPageChangeListener(new PageChangeListener() {                //页面切换的监听器
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                })
                .setViewerCallback(new ViewerCallback() {                //图片查看者的回调
                    @Override
                    public void onClosed(Activity activity, View view, int position) {
                    }

                    @Override
                    public boolean useCustomExitAnimation() {
                        // false leaves the exit animation to the viewer's default.
                        return false;
                    }
                })
                .start();
    }

}
