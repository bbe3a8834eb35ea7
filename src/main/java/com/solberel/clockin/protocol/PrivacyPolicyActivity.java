/*
 * Screen that shows the privacy policy layout under the shared title bar. Other code opens it
 * through the static start helper, which builds an explicit intent from the calling activity.
 */
package com.solberel.clockin.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solberel.R;
import com.solberel.common.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_weskit);

        initTitleBar();
    }
}
