/*
 * Opens the shared WebActivity screen on a fixed recruitment page passed in the "url" extra; start
 * only calls launch.
 */
package com.solberel.act;

import android.app.Activity;
import android.content.Intent;

import com.solberel.web.WebActivity;

/**
 * 招聘：推广招募页面
 */
public class RecruitActivity extends WebActivity {
    private static final String URL = "https://www.helpcenter.example/recruit.html";

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, RecruitActivity.class);
        intent.putExtra("url", URL);
        activity.startActivity(intent);
    }

    /**
     * Same as launch.
     */
    public static void start(Activity activity) {
        launch(activity);
    }
}
