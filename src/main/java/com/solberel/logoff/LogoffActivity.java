/*
 * Hosts the account-logoff screen. Its confirm button opens a LogoffDialog that uses this activity
 * as both the Activity and the LogoffView. When the dialog reports success, the activity clears
 * the stored user, opens the login screen and closes itself.
 */
package com.solberel.logoff;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.UserStore;
import com.solberel.login.LoginActivity;

public class LogoffActivity extends BaseActivity implements LogoffView
{

    private TextView confirmButton = null;

    public static void start(Activity activity)
    {
        Intent intent = new Intent(activity, LogoffActivity.class);
        activity.startActivity(intent);
    }

    /**
     * LogoffDialog calls this after the server returns code 0. The stored user is logged out
     * before the login screen starts with request code 11, then finish removes this screen from
     * the back stack.
     */
    @Override
    public void onLogoffSuccess()
    {
        showToast("注销成功");
        UserStore.getInstance(this).logout();
        LoginActivity.start(LogoffActivity.this, 11);
        finish();
    }

    @Override
    public void showToast(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logoff);

        initTitleBar();

        confirmButton = findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LogoffDialog dialog = new LogoffDialog(LogoffActivity.this, LogoffActivity.this, LogoffActivity.this);
                dialog.show();
            }
        });
    }
}
