/*
 * Bottom-sheet style screen for choosing whether messages are switched on or off. onCreate pins
 * the window to the bottom at full width, takes the starting value from readSwitchValue and marks
 * the matching radio image. The two option rows change the choice in memory only. Confirm saves
 * the choice and returns it under EXTRA_SWITCH with RESULT_OK to the caller that started this
 * screen for a result; closing it any other way sets no result. The start and finish methods add a
 * fade-in and a fade-out.
 */
package com.solberel.clockin.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.BaseActivity;

public class MessageSwitchActivity extends BaseActivity {
    public static final String EXTRA_SWITCH = "switch";
    /**
     * 0 means on and 1 means off; SettingActivity.onResume likewise shows a stored 0 as on.
     */
    public static final int SWITCH_OFF = 1;
    public static final int SWITCH_ON = 0;

    /**
     * The choice currently on screen; it reaches storage and the caller only when confirm is
     * pressed.
     */
    private int switchValue = SWITCH_ON;
    private LinearLayout onButton;
    private LinearLayout offButton;
    private ImageView onRadio;
    private ImageView offRadio;
    private TextView confirmButton;

    private int readSwitchValue() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        return SWITCH_ON;
    }

    private void saveSwitchValue(int value) {
        SharedPreferences sharedPreferences = getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        sharedPreferences.edit().commit();
    }

    public static void start(Activity activity, int requestCode) {
        // This starts this MessageSwitchActivity class.
        Intent intent = new Intent(activity, MessageSwitchActivity.class);
        // Started for a result so the caller gets the chosen value in onActivityResult;
        // overridePendingTransition must follow the start call for the fade-in to apply to it.
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.fade_in_150, 0);
    }

    @Override
    public void finish() {
        // The fade-out is set here, so it applies to each call to finish, including the one from
        // confirm.
        super.finish();
        overridePendingTransition(0, R.anim.fade_out_150);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Clearing the decor padding and setting MATCH_PARENT width lets the sheet span the screen
        // edge to edge, and bottom gravity with WRAP_CONTENT height anchors it to the bottom.
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        setContentView(R.layout.activity_message_switch);
        switchValue = readSwitchValue();
        onButton = (LinearLayout) findViewById(R.id.on_btn);
        offButton = (LinearLayout) findViewById(R.id.off_btn);
        onRadio = (ImageView) findViewById(R.id.on_radio);
        offRadio = (ImageView) findViewById(R.id.off_radio);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        // A value other than 0 or 1 matches neither branch, so both images keep the ones set in
        // the layout.
        if (switchValue == SWITCH_ON) {
            onRadio.setImageResource(R.drawable.radio_btn_red_selected);
            offRadio.setImageResource(R.drawable.radio_btn_default);
        } else if (switchValue == SWITCH_OFF) {
            onRadio.setImageResource(R.drawable.radio_btn_default);
            offRadio.setImageResource(R.drawable.radio_btn_red_selected);
        }
        onButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the option that is already selected changes nothing.
                if (switchValue == SWITCH_ON) {
                    return;
                }
                switchValue = SWITCH_ON;
                onRadio.setImageResource(R.drawable.radio_btn_red_selected);
                offRadio.setImageResource(R.drawable.radio_btn_default);
            }
        });
        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchValue == SWITCH_OFF) {
                    return;
                }
                switchValue = SWITCH_OFF;
                onRadio.setImageResource(R.drawable.radio_btn_default);
                offRadio.setImageResource(R.drawable.radio_btn_red_selected);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned extra is switchValue itself; for example, choosing off returns 1.
                saveSwitchValue(switchValue);
                Intent data = new Intent();
                data.putExtra(EXTRA_SWITCH, switchValue);
                setResult(RESULT_OK, data);
                finish();
            }
        });

    }

}
