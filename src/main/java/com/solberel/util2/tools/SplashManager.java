package com.solberel.util2.tools;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import java.lang.ref.WeakReference;

/**
 * Holds the splash ad that LaunchActivity bound, so the launch screen does not navigate on its own
 * while that ad's view is still on screen.
 */
public class SplashManager {
    private static SplashManager instance;

    private WeakReference<Activity> activityRef;
    private CSJSplashAd splashAd;
    private View splashView;
    private SplashCallback callback;

    public interface SplashCallback {
        void onStart();

        void onClose();
    }

    /**
     * synchronized, so two threads can't each create an instance.
     */
    public static synchronized SplashManager getInstance() {
        if (instance == null) {
            instance = new SplashManager();
        }
        return instance;
    }

    public void bind(Activity activity, CSJSplashAd ad, View splashView, SplashCallback callback) {
        // A weak reference, so the activity can still be collected after it finishes.
        this.activityRef = new WeakReference<>(activity);
        this.splashAd = ad;
        this.splashView = splashView;
        this.callback = callback;
        // onStart fires right away, during bind.
        if (callback != null) {
            callback.onStart();
        }
    }

    /** True while a bound splash view is attached to a window. */
    public boolean isActive() {
        // A detached view counts as inactive even while it is still held, so once the view leaves
        // the screen the hold ends.
        return splashView != null && splashView.isAttachedToWindow();
    }
}
