package com.solberel.bigimg.library.view.listener;

import android.app.Activity;
import android.view.View;

/**
 * Called when the shown picture is tapped.
 */
public interface ImageClickListener {
    /**
     * In ImageViewerActivity the position is the builder's startPosition.
     */
    void onImageClick(Activity activity, View view, int position);
}
