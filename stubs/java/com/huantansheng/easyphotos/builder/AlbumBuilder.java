// Stand-in for the EasyPhotos library (not served): picker options, started through EasyPhotosActivity.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.config.EasyPhotosConfig;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class AlbumBuilder {

    private final Activity activity;

    public AlbumBuilder(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        this.activity = activity;
        EasyPhotosConfig.reset();
        EasyPhotosConfig.isShowCamera = isShowCamera;
        EasyPhotosConfig.imageLoader = imageEngine;
    }

    public AlbumBuilder setCount(int selectorMaxCount) {
        EasyPhotosConfig.count = selectorMaxCount;
        return this;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        EasyPhotosConfig.fileProviderAuthority = authority;
        return this;
    }

    /**
     * The location is ignored here, whereas EasyPhotos uses it to place the camera button.
     */
    public AlbumBuilder setCameraLocation(int cameraLocation) {
        return this;
    }

    /** Limits the picker to these kinds, e.g. "video". */
    public AlbumBuilder filter(String... types) {
        EasyPhotosConfig.filterTypes = types;
        return this;
    }

    public AlbumBuilder setVideo(boolean shouldShow) {
        EasyPhotosConfig.showVideo = shouldShow;
        return this;
    }

    public AlbumBuilder setGif(boolean shouldShow) {
        EasyPhotosConfig.showGif = shouldShow;
        return this;
    }

    /**
     * Ignored here, whereas EasyPhotos uses it to show or hide the puzzle menu.
     */
    public AlbumBuilder setPuzzleMenu(boolean shouldShow) {
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(new Intent(activity, EasyPhotosActivity.class), requestCode);
    }
}
