/*
 * Presents a consent screen that a caller opens with startForResult and that ends in one of two
 * ways: agree returns RESULT_OK to the caller, refuse terminates the process. startForResult sets
 * a fade-in for entry, and finish sets a fade-out for exit.
 */
package com.solberel.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class ProtocolActivity extends BaseActivity {

    private TextView agreeButton = null;
    private TextView refuseButton = null;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ProtocolActivity.class), requestCode);
        activity.overridePendingTransition(R.anim.fade_in_150, 0);
    }

    @Override
    public void finish() {
        // The transition is set right after super.finish, so this screen fades out while the
        // screen below appears with no animation.
        super.finish();
        overridePendingTransition(0, R.anim.fade_out_150);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Zero decor padding, full width and content height make the window span the screen width
        // and only as tall as its layout.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        setContentView(R.layout.activity_protocol);

        agreeButton = (TextView) findViewById(R.id.agree_btn);
        refuseButton = (TextView) findViewById(R.id.refuse_btn);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is set before finish so the caller's onActivityResult receives it;
                // backing out leaves the default canceled result.
                setResult(RESULT_OK);
                finish();
            }
        });

        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics library saves its data here, because System.exit ends the process
                // without the normal lifecycle callbacks.
                MobclickAgent.onKillProcess(ProtocolActivity.this);
                System.exit(0);
            }
        });

    }
}
