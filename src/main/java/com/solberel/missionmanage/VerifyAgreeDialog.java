/*
 * Shows a centered cancel/confirm dialog with a tip that the user can tick to opt out, keeping
 * that choice as an int under TIP_SHOW_KEY in the user_preferences file. isTipShown reads that
 * value without needing a dialog instance. show(listener) stores the listener, wires the tip
 * toggle and displays the dialog. Either button closes the dialog and then calls the matching
 * listener method, if a listener was given.
 */
package com.solberel.missionmanage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;

public class VerifyAgreeDialog extends Dialog {
    /**
     * A stored 1 means opted out; 0 or no entry means the tip still shows.
     */
    public final static String TIP_SHOW_KEY = "verify_agree_tip_show";

    private ImageView radioButton = null;
    private LinearLayout tipLayout = null;
    private VerifyAgreeListener listener = null;
    private TextView cancelButton = null;
    private TextView confirmButton = null;
    /**
     * Tracks the tick in memory only; it is not read back from preferences, so a new dialog starts
     * unticked.
     */
    private int checked = 0;
    private Activity activity = null;

    public VerifyAgreeDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VerifyAgreeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        // Must precede the lookups below, which find their views in this layout.
        setContentView(R.layout.verify_agree_dialog);
        radioButton = (ImageView)findViewById(R.id.radio_btn);
        tipLayout = (LinearLayout)findViewById(R.id.show_tip_btn);
        cancelButton = (TextView)findViewById(R.id.cancel_btn);
        confirmButton = (TextView)findViewById(R.id.confirm_btn);

        // Touching outside cancels the dialog without calling either listener method.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first means the listener runs after dismissal has begun.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    // true while the user has not opted out of this tip
    public static boolean isTipShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        int radioChecked = preferences.getInt(TIP_SHOW_KEY, 0);
        // With nothing stored this returns true; after one tap stores 1 it returns false.
        return (radioChecked == 0);
    }

    public void show(VerifyAgreeListener listener) {
        this.listener = listener;
        // Set again on every show call, replacing the previous handler; the listener field is
        // overwritten the same way.
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked == 0) {
                    radioButton.setImageResource(R.drawable.education_dialob_radio_bg_selected);
                    checked = 1;

                    SharedPreferences preferences = getContext().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt(TIP_SHOW_KEY, 1);
                    // commit blocks until the value is written, so a later isTipShown in the same
                    // process sees the change.
                    editor.commit();
                } else {
                    radioButton.setImageResource(R.drawable.education_dialog_radio_bg_default);
                    checked = 0;

                    SharedPreferences preferences = getContext().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt(TIP_SHOW_KEY, 0);
                    editor.commit();
                }
            }
        });

        super.show();
    }

    public interface VerifyAgreeListener {
        void onCancel();
        void onConfirm();
    }
}
