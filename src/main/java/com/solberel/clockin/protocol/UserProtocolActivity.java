/*
 * Screen that inflates the user protocol layout under the title bar. Because its start helper
 * targets the same-named class in another package, callers of start never reach this activity's
 * onCreate.
 */
package com.solberel.clockin.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solberel.R;
import com.solberel.common.BaseActivity;

public class UserProtocolActivity extends BaseActivity {


    public static void start(Activity activity) {
        // Opens the shared user protocol screen, not this class
        Intent intent = new Intent(activity, com.solberel.protocol.UserProtocolActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);

        initTitleBar();
    }
}
