/*
 * Shows a centered tip dialog with a transparent background, links to an intro video and a rules
 * page, a closing button and a checkbox-like toggle. The toggle stores a flag in the
 * user_preferences file under EDUCATION_TIP_KEY. shouldShowTip reads that same flag, so ticking
 * the toggle makes shouldShowTip return false from then on.
 */
package com.solberel.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.video.VideoDialogActivity;
import com.solberel.web.AcceptRulesActivity;

public class EducationTipDialog extends Dialog {
    /**
     * Stored as an int: 0 or absent means show the tip, 1 means hide it.
     */
    public static final String EDUCATION_TIP_KEY = "education_tip_show";

    private ImageView radioButton = null;
    private LinearLayout showTipButton = null;
    private TextView rulesButton = null;
    private TextView startEarnButton = null;

    /**
     * Starts at 0 for each new dialog regardless of the stored flag, and is flipped by the toggle
     * set up in show().
     */
    private int selected = 0;

    /**
     * Passed to the video and rules launches; the themed constructor never sets it, so it stays
     * null there.
     */
    private Activity activity = null;

    public EducationTipDialog(@NonNull Context context, Activity activity) {
        super(context);
        this.activity = activity;
        initViews();
    }

    public EducationTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    /**
     * Inflates the layout and wires the buttons; show() later uses showTipButton and radioButton
     * without null checks, so those ids must exist in the layout.
     */
    private void initViews() {
        setContentView(R.layout.education_dialog);
        radioButton = (ImageView) findViewById(R.id.radio_btn);
        showTipButton = (LinearLayout) findViewById(R.id.show_tip_btn);
        rulesButton = (TextView) findViewById(R.id.rules_btn);
        startEarnButton = (TextView) findViewById(R.id.start_earn_btn);
        findViewById(R.id.newer_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoDialogActivity.start(activity);
            }
        });
        setCanceledOnTouchOutside(true);
        // Window settings come after setContentView; wrap-content size, a transparent background
        // and center gravity make the layout itself the visible dialog.
        Window window = this.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable drawableBg = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(drawableBg);
        window.setGravity(Gravity.CENTER);
        rulesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到介绍页面。
                AcceptRulesActivity.start(activity, "https://www.taskapp.example/help.html?title=0");
            }
        });
        startEarnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EducationTipDialog.this.dismiss();
            }
        });
    }

    //该方法直接获取当前是不是应该展示提示
    public static boolean shouldShowTip(Context context){
        SharedPreferences prefs = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        int tipShow = prefs.getInt(EDUCATION_TIP_KEY, 0);
        // Example: with nothing stored the default is 0, so a first run returns true; after the
        // toggle writes 1 it returns false.
        return (tipShow == 0);
    }

    /**
     * The toggle listener is set here on each show, replacing any earlier one; selected is not
     * reset, so showing again keeps the last toggle state.
     */
    @Override
    public void show() {
        showTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips selected and writes the matching flag at once; commit writes
                // synchronously on the calling thread.
                if (0 == selected) {
                    // 当前未选中。
                    radioButton.setImageResource(R.drawable.education_dialob_radio_bg_selected);
                    selected = 1;
                    SharedPreferences sp = EducationTipDialog.this.getContext()
                            .getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor= sp.edit();
                    editor.putInt(EDUCATION_TIP_KEY, 1);
                    editor.commit();
                } else {
                    // 当前已选中。
                    radioButton.setImageResource(R.drawable.education_dialog_radio_bg_default);
                    selected = 0;
                    SharedPreferences sp = EducationTipDialog.this.getContext()
                            .getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor= sp.edit();
                    editor.putInt(EDUCATION_TIP_KEY, 0);
                    editor.commit();
                }
            }
        });
        super.show();
    }
}
