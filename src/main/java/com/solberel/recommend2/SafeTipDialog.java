/*
 * Shows a safety notice that cannot be cancelled and whose confirm button stays disabled through a
 * per-second countdown. initViews starts the countdown as soon as the dialog is constructed, not
 * when show is called. Tapping the enabled button stores a flag in the "user_preferences" store
 * and dismisses the dialog. isFirstRun reads that flag so callers can decide whether to show the
 * notice.
 */
package com.solberel.recommend2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;

public class SafeTipDialog extends Dialog {

    public static final String SAFE_TIP_SHOW = "safe_tip_show";

    /**
     * Seconds left before confirm is enabled; the handler counts it down and updateCountdown shows
     * it on the button.
     */
    private int countdown = 5;
    private ImageView image = null;
    private LinearLayout tipContainer = null;
    private TextView tipView = null;
    private TextView confirmButton = null;
    private int elapsed = 0;
    private Activity ownerActivity = null;


    /**
     * Built without a Looper, so it binds to the looper of the constructing thread. Trace from 5:
     * ticks show 4, 3, 2, 1 and 0, one second apart. The next tick finds 0, enables the button and
     * sends no further message, so confirming becomes possible about five seconds after
     * construction.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (countdown <= 0) {

                    enableConfirm();
                    countdown = 60;


                } else {
                    countdown--;
                    updateCountdown(countdown);
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }


            }
            return false;
        }
    });

    public SafeTipDialog(@NonNull Context context) {
        super(context);

        initViews();
    }

    public SafeTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        initViews();
    }

    private void initViews() {

        setContentView(R.layout.safe_tip_dialog);

        this.tipContainer = findViewById(R.id.show_tip_btn);
        this.confirmButton = findViewById(R.id.confirm_btn);


        // The button stays disabled until enableConfirm runs at the end of the countdown.
        confirmButton.setClickable(false);
        confirmButton.setEnabled(false);

        // Back presses and outside touches cannot close the dialog; the confirm button is the only
        // way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);



        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences prefs = getContext().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(SAFE_TIP_SHOW, 1);
                // commit writes synchronously, so the flag is stored before dismiss returns.
                editor.commit();

                dismiss();

            }
        });


        countdownHandler.sendEmptyMessage(1);
    }

    public static boolean isFirstRun(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        // A missing key reads as 0, so this returns true until confirming has stored 1.
        return prefs.getInt(SAFE_TIP_SHOW, 0) == 0;

    }

    public void enableConfirm() {
        confirmButton.setClickable(true);
        confirmButton.setEnabled(true);
        confirmButton.setBackgroundResource(R.drawable.education_dialog_start_earn_btn);
    }

    public void updateCountdown(int countdown) {
        confirmButton.setText("我已知悉（" + countdown + "s）");
    }

    @Override
    public void show() {
        super.show();

    }
}
