/*
 * Bottom-pinned on/off picker, driven by its own layout, for recommendation notifications. The
 * saved choice is loaded from user_preferences on creation and shown on one of two radio images.
 * It is then edited only in memory through switchState. Only confirm saves it and returns it as a
 * RESULT_OK extra, so backing out changes nothing. Launch and exit use paired fade animations.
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

public class RecommendSwitchActivity extends BaseActivity {

    /**
     * Plain int states; 0 is on and 1 is off, and they are saved and returned unchanged.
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
     * Holds the user's unsaved pick between taps until confirm writes it out.
     */
    private int switchState = STATE_ON;

    /**
     * Returns STATE_ON when the preference has never been written.
     */
    private int loadSwitch() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_preferences", MODE_PRIVATE);
        return sharedPreferences.getInt("msg_switch", STATE_ON);
    }

    private void saveSwitch(int state) {
        SharedPreferences sharedPreferences = getSharedPreferences("user_preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("msg_switch", state);
        // A synchronous write, so the value is stored before the activity finishes and the caller
        // resumes.
        editor.commit();
    }

    /**
     * The caller receives the confirmed state in onActivityResult under the given requestCode. The
     * fade-in is applied on the launching activity.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, RecommendSwitchActivity.class);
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
        // Removing the decor padding and using match-parent width, wrap-content height and bottom
        // gravity pins the content flush to the bottom of the screen.
        decorView.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        setContentView(R.layout.activity_recommend_switch);
        switchState = loadSwitch();
        onButton = findViewById(R.id.on_btn);
        offButton = findViewById(R.id.off_btn);
        onRadio = findViewById(R.id.on_radio);
        offRadio = findViewById(R.id.off_radio);
        confirmButton = findViewById(R.id.confirm_btn);

        // Values other than 0 or 1 fall through both branches, so both radios show the layout's
        // initial images.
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
                // Re-tapping the current choice returns early. Otherwise the state changes and
                // both radio images swap together, so only one ever looks selected.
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
                // Persists first, then returns the same value as the SWITCH_EXTRA result before
                // closing.
                saveSwitch(switchState);
                Intent intent = new Intent();
                intent.putExtra(SWITCH_EXTRA, switchState);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
