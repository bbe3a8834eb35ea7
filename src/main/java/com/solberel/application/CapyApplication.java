package com.solberel.application;

import android.app.Application;

/**
 * The app's process object, and the channel lists that screens check the build's channel
 * against (this build's channel is in none of them).
 */
public class CapyApplication extends Application {
    public static final String[] CHANNEL_LIST_2 = {};
    public static final String[] CHANNEL_LIST_3 = {};
    public static final String[] NO_CHANNEL = {};
    public static final String[] SPECIAL_CHANNELS = {};
}
