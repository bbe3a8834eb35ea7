package com.solberel.application;

import android.app.Application;

/**
 * The app's process object, and the channel lists that screens check the build's channel
 * against. This build's channel is a special one: its launch asks the server's version switch
 * whether to use the app's own (check-in) login; it is in none of the other lists.
 */
public class CapyApplication extends Application {
    /**
     * These three lists are empty, so a channel check against them never matches.
     */
    public static final String[] CHANNEL_LIST_2 = {};
    public static final String[] CHANNEL_LIST_3 = {};
    public static final String[] NO_CHANNEL = {};
    /**
     * The only channel that the special-channel check matches.
     */
    public static final String[] SPECIAL_CHANNELS = {"qubanghuzhu"};
}
