/*
 * Opens the shared WebActivity screen on a fixed merchant-activity page, passing its address in
 * the "url" extra.
 */
package com.solberel.act;

import android.app.Activity;
import android.content.Intent;

import com.solberel.web.WebActivity;

/**
 * 商家活动：活动页面
 */
public class ActActivity extends WebActivity {
    private static final String URL = "https://www.helpcenter.example/act_merchant.html";

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ActActivity.class);
        intent.putExtra("url", URL);
        activity.startActivity(intent);
    }
}
