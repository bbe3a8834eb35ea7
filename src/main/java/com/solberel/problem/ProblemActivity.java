/*
 * Opens the common-questions help page by starting this WebActivity subclass with the page address
 * put in the intent's "url" extra.
 */
package com.solberel.problem;

import android.app.Activity;
import android.content.Intent;

import com.solberel.web.WebActivity;

/**
 * 在线客服：常见问题页面
 */
public class ProblemActivity extends WebActivity {
    private static final String URL = "https://www.helpcenter.example/problem.html";

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ProblemActivity.class);
        intent.putExtra("url", URL);
        activity.startActivity(intent);
    }
}
