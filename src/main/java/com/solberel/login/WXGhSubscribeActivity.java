/*
 * Shows a QR image from the URL that UserStore.getWxGhUrl returns and lets the user save it to the
 * picture directory. Glide loads the URL once into the ImageView; each tap on the save button
 * loads it again as a Bitmap, which EasyPhotos writes under StorageUtils' picture directory. Each
 * save outcome is reported with a toast.
 */
package com.solberel.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.storage.StorageUtils;
import com.solberel.common.user.UserStore;

import java.io.File;
import java.io.IOException;

public class WXGhSubscribeActivity extends BaseActivity {
    private RelativeLayout saveQrCodeButton = null;
    private ImageView wxGhImage = null;

    /**
     * Launched for a result, but this screen never calls setResult, so the caller receives the
     * default cancelled code.
     */
    public static void startSubscribe(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WXGhSubscribeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_subscribe);
        initBaseViews();

        saveQrCodeButton = (RelativeLayout) findViewById(R.id.save_qr_code_btn);
        wxGhImage = (ImageView) findViewById(R.id.wx_gh_img);

        // The URL is read from UserStore at creation; the save handler reads it again at tap time,
        // so both use the store's value at that moment.
        com.bumptech.glide.Glide.with(this)
                .load(UserStore.getInstance(this).getWxGhUrl())
                .into(wxGhImage);

        saveQrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap is fetched anew through Glide rather than taken from the ImageView;
                // saving starts only once onResourceReady delivers it, and a failed load shows no
                // toast since only that callback is overridden.
                com.bumptech.glide.Glide.with(WXGhSubscribeActivity.this).asBitmap()
                        .load(UserStore.getInstance(WXGhSubscribeActivity.this).getWxGhUrl())
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                // The file name is "others_" followed by the current epoch
                                // milliseconds, so taps at different milliseconds produce distinct
                                // files.
                                com.huantansheng.easyphotos.EasyPhotos.saveBitmapToDir(WXGhSubscribeActivity.this,
                                        StorageUtils.getPictureDir(WXGhSubscribeActivity.this).getAbsolutePath(),
                                        "others_" + System.currentTimeMillis(),
                                        bitmap,
                                        true,
                                        new com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack() {
                                            @Override
                                            public void onIOFailed(IOException e) {
                                                Toast.makeText(WXGhSubscribeActivity.this, "图片保存失败", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onCreateDirFailed() {
                                                Toast.makeText(WXGhSubscribeActivity.this, "图片保存失败，目录不存在", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onSuccess(File file) {
                                                Toast.makeText(WXGhSubscribeActivity.this, "图片保存成功，请到相册中查看", Toast.LENGTH_LONG).show();
                                            }
                                        });
                            }
                        });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
