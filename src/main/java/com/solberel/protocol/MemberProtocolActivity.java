/*
 * Shows the layout activity_member_protocol as a full screen: start launches it from any activity,
 * and onCreate sets the layout, then calls the inherited initTitleBar.
 */
package com.solberel.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solberel.R;
import com.solberel.common.BaseActivity;

public class MemberProtocolActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MemberProtocolActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_protocol);
        initTitleBar();
    }
}
