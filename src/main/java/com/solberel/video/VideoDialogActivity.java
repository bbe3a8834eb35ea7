/*
 * Opens a fixed page address in the WebActivity container through the url extra that getUrl()
 * reads. start() and launch() are the same entry point.
 */
package com.solberel.video;

import android.app.Activity;
import android.content.Intent;

import com.solberel.web.WebActivity;

/**
 * 新手视频教程
 */
public class VideoDialogActivity extends WebActivity {
    private static final String URL = "https://www.helpcenter.example/newer_video.html";

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, VideoDialogActivity.class);
        intent.putExtra("url", URL);
        activity.startActivity(intent);
    }

    /**
     * Same as start.
     */
    public static void launch(Activity activity) {
        start(activity);
    }
}
