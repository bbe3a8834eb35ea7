package com.solberel.util2.tools;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * Ad splash stand-in: keeps the splash that is bound to a screen and whether it is still showing.
 * The ad stand-in never delivers a splash, so nothing is bound and isActive stays false.
 */
public class SplashManager {
    public interface SplashCallback {
        void onStart();

        void onClose();
    }

    private static SplashManager instance;
    private boolean active;

    public static SplashManager getInstance() {
        if (instance == null) {
            instance = new SplashManager();
        }
        return instance;
    }

    public void bind(Activity activity, CSJSplashAd ad, View splashView, SplashCallback callback) {
        this.active = splashView != null;
        if (active) {
            callback.onStart();
        }
    }

    public boolean isActive() {
        return active;
    }
}
