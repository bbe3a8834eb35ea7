/*
 * Supplies the photo picker library with an ImageEngine that loads pictures through Glide. One
 * static engine instance is shared by every caller of getImageEngine.
 */
package com.solberel.util2;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Settings of the photo picker: its pictures are loaded with Glide.
 */
public class PhotoSettings {

    /**
     * Created once at class load and never replaced.
     */
    private static final ImageEngine GLIDE_ENGINE = new ImageEngine() {
        @Override
        public void loadPhoto(Context context, Uri uri, ImageView imageView) {
            Glide.with(context).load(uri).into(imageView);
        }

        @Override
        public void loadGif(Context context, Uri gifUri, ImageView imageView) {
            // asGif decodes the file as an animation, so GIFs play rather than showing only one
            // frame.
            Glide.with(context).asGif().load(gifUri).into(imageView);
        }
    };

    public static ImageEngine getImageEngine() {
        return GLIDE_ENGINE;
    }
}
