/*
 * Help screen built on the shared web activity: each launch helper puts a page address in the
 * "url" extra, getUrl hands it back to the base class, and the back key is passed to the page's
 * script.
 */
package com.solberel.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solberel.R;
import com.solberel.web.WebActivity;

/**
 * 帮助中心
 */
public class HelpActivity extends WebActivity {

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, HelpActivity.class);
        intent.putExtra("url", "https://www.helpcenter.example/help.html");
        activity.startActivity(intent);
    }


    public static void launchWithTitle(Activity activity, int title) {
        Intent intent = new Intent(activity, HelpActivity.class);
        // The int is appended as decimal text, so a title of 3 ends the address with title=3.
        intent.putExtra("url", "https://www.helpcenter.example/help.html?title=" + title);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public String getUrl() {
        // Returns null when the activity was started without a "url" extra.
        return getIntent().getStringExtra("url");
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity here; the page's handleBack
        // function receives "help" and reacts itself.
        agentWeb.getJsAccessEntrace().quickCallJs("handleBack", "help");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
