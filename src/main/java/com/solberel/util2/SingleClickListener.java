package com.solberel.util2;

import android.view.View;

/**
 * Click listener that drops a second tap within a short time.
 */
public abstract class SingleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 800;
    /**
     * Kept per listener instance, so views with separate listeners don't block each other.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        // Only accepted taps restart the 800 ms window, so a steady stream of taps still lets one
        // through every 800 ms.
        lastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
