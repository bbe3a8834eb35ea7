/*
 * Shows the about screen: the app's version name and two buttons that open the user agreement and
 * the privacy policy screens.
 */
package com.solberel.clockin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.clockin.protocol.PrivacyPolicyActivity;
import com.solberel.clockin.protocol.UserProtocolActivity;
import com.solberel.common.BaseActivity;
import com.solberel.util2.AppInfo;

public class AboutActivity extends BaseActivity {
    private TextView versionView = null;
    /**
     * Launches this screen from the given activity with no extras.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_majia);
        initBaseViews();
        versionView = (TextView) findViewById(R.id.version);

        // Each button only starts its own activity, passing this screen as the launching context.
        findViewById(R.id.service_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProtocolActivity.start(AboutActivity.this);
            }
        });
        findViewById(R.id.yinsi_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicyActivity.start(AboutActivity.this);
            }
        });

        // The version name is read from AppInfo on each creation and shown with a leading "v".
        versionView.setText("v" + AppInfo.getVersionName(this));
    }
}
