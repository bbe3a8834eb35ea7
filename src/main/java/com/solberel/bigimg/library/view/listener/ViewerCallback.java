/*
 * Lets the picture viewer's owner react when the viewer closes and say whether it supplies its own
 * exit animation.
 */
package com.solberel.bigimg.library.view.listener;

import android.app.Activity;
import android.view.View;

/**
 * Told when the viewer closes.
 */
public interface ViewerCallback {
    void onClosed(Activity activity, View view, int position);

    boolean useCustomExitAnimation();
}
