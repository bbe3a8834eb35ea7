/*
 * Screen that shows the weskit user protocol layout under the title bar. Unlike
 * UserProtocolActivity, its start helper opens this very class.
 */
package com.solberel.clockin.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solberel.R;
import com.solberel.common.BaseActivity;

public class UserProtocolWeskitActivity extends BaseActivity {


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UserProtocolWeskitActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol_weskit);

        initTitleBar();
    }
}
