/*
 * Opens a caller-given address in the WebActivity container.
 */
package com.solberel.web;

import android.content.Context;
import android.content.Intent;
import android.app.Activity;

/**
 * 接单规则页：在网页容器中打开规则地址
 */
public class AcceptRulesActivity extends WebActivity {
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, AcceptRulesActivity.class);
        intent.putExtra("url", url);
        // A non-activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
