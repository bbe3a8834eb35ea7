/*
 * Bottom-pinned picker for turning message notifications on or off. onCreate loads the stored
 * choice from user_preferences and marks the matching radio image. Taps on the two rows then
 * change only the pending value in switchState. Only the confirm button saves that value and
 * returns it to the caller as a RESULT_OK extra, so leaving any other way keeps the stored choice.
 * start and finish pair a fade-in with a fade-out.
 */
package com.solberel.setting;

import android.app.Activity;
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

    /**
     * Stored and returned as plain ints. SettingActivity shows 0 as on and any other value as off.
     */
    public static final int STATE_ON = 0;//开
    public static final int STATE_OFF = 1;//关

    public static final String SWITCH_EXTRA = "switch";

    private ImageView onRadio;
    private ImageView offRadio;
    private LinearLayout onButton;
    private LinearLayout offButton;
    private TextView confirmButton;

    /**
     * The pending selection, which can differ from the stored value until confirm saves it.
     */
    private int switchState = STATE_ON;

    /**
     * Falls back to STATE_ON when nothing has been saved, which matches SettingActivity's default
     * of 0.
     */
    private int loadSwitch() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_preferences", MODE_PRIVATE);
        return sharedPreferences.getInt("msg_switch", STATE_ON);
    }

    private void saveSwitch(int state) {
        SharedPreferences sharedPreferences = getSharedPreferences("user_preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("msg_switch", state);
        // commit writes synchronously, so the value is persisted before finish hands control back
        // and SettingActivity's onResume reads it again.
        editor.commit();
    }

    /**
     * Launches for a result so that the caller receives the confirmed state in onActivityResult
     * under requestCode. The enter animation is applied on the calling activity right after the
     * launch.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, MessageSwitchActivity.class);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.fade_in_150, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out_150);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Zero decor padding, full width, content height and bottom gravity make the content sit
        // flush against the bottom edge instead of at the window's default inset and position.
        decorView.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        setContentView(R.layout.activity_message_switch);
        switchState = loadSwitch();
        onButton = findViewById(R.id.on_btn);
        offButton = findViewById(R.id.off_btn);
        onRadio = findViewById(R.id.on_radio);
        offRadio = findViewById(R.id.off_radio);
        confirmButton = findViewById(R.id.confirm_btn);

        // A stored value other than 0 or 1 matches neither branch, so both radios keep the images
        // the layout declares.
        if (switchState == STATE_ON) {
            onRadio.setImageResource(R.drawable.radio_btn_red_selected);
            offRadio.setImageResource(R.drawable.radio_btn_default);
        } else if (switchState == STATE_OFF) {
            onRadio.setImageResource(R.drawable.radio_btn_default);
            offRadio.setImageResource(R.drawable.radio_btn_red_selected);
        }

        onButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing. Otherwise the state flips
                // and both images swap, so exactly one shows as selected.
                if (switchState == STATE_ON) {
                    return;
                }
                switchState = STATE_ON;
                onRadio.setImageResource(R.drawable.radio_btn_red_selected);
                offRadio.setImageResource(R.drawable.radio_btn_default);
            }
        });
        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchState == STATE_OFF) {
                    return;
                }
                switchState = STATE_OFF;
                onRadio.setImageResource(R.drawable.radio_btn_default);
                offRadio.setImageResource(R.drawable.radio_btn_red_selected);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves before finishing so that the caller's onResume sees the new value. The
                // same state also goes back under SWITCH_EXTRA.
                saveSwitch(switchState);
                Intent intent = new Intent();
                intent.putExtra(SWITCH_EXTRA, switchState);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
