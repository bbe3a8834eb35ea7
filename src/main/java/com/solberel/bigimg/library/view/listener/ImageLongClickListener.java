package com.solberel.bigimg.library.view.listener;

import android.app.Activity;
import android.view.View;

/**
 * Called when the shown picture is long pressed; returns true when the press is consumed.
 */
public interface ImageLongClickListener {
    /**
     * ImageViewerActivity only calls this when saving is enabled.
     */
    boolean onImageLongClick(Activity activity, View view, int position);
}
