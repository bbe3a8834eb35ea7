/*
 * Tip dialog with cancel and confirm buttons plus a toggle that records, in the user_preferences
 * store, whether the tip should appear again. The constructors inflate the layout and wire both
 * buttons. showWithListener then stores the listener, wires the toggle and shows the dialog, so it
 * is the call that makes the listener and the toggle work. shouldShowTip reads the same key that
 * the toggle writes.
 */
package com.solberel.supermaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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

public class InviteTipDialog extends Dialog {


    public interface InviteTipListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * Stored as an int, where 0 or absent means show the tip and 1 means the user chose not to see
     * it again.
     */
    public static final String SHOW_TIP_KEY = "supermaster_invite_act_tip_show";
    private ImageView radioButton = null;
    private LinearLayout showTipButton = null;
    private InviteTipListener listener = null;

    private TextView cancelButton = null;
    private TextView confirmButton = null;

    /**
     * Toggle state for this dialog only. It starts at 0 on every new instance whatever value is
     * stored, so the radio image also starts at its layout default.
     */
    private int selected = 0;
    private Activity activity = null;

    public InviteTipDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    public InviteTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.supermaster_invite_act_dialog);
        radioButton = findViewById(R.id.radio_btn);
        showTipButton = findViewById(R.id.show_tip_btn);
        cancelButton = findViewById(R.id.cancel_btn);
        confirmButton = findViewById(R.id.confirm_btn);

        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent window background lets only the layout's own drawing show around the
        // content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setGravity(Gravity.CENTER);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the listener runs with it
                // already closed. Touching outside also closes it but calls neither listener
                // method.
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

        setCanceledOnTouchOutside(true);
    }

    public static boolean shouldShowTip(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user_preferences", Activity.MODE_PRIVATE);
        int tipShowFlag = preferences.getInt(SHOW_TIP_KEY, 0);
        // Returns true when the key was never written, since getInt falls back to 0.
        return (tipShowFlag == 0);
    }


    public void showWithListener(InviteTipListener l) {
        this.listener = l;
        showTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips selected and writes the matching value at once. A first tap
                // stores 1, so shouldShowTip later returns false, and a second tap stores 0 again.
                // commit writes synchronously on the calling thread.
                if (selected == 0) {
                    radioButton.setImageResource(R.drawable.education_dialob_radio_bg_selected);
                    selected = 1;
                    SharedPreferences preferences = getContext().getSharedPreferences("user_preferences", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt(SHOW_TIP_KEY, 1);
                    editor.commit();
                } else {
                    radioButton.setImageResource(R.drawable.education_dialog_radio_bg_default);
                    selected = 0;
                    SharedPreferences preferences = getContext().getSharedPreferences("user_preferences", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt(SHOW_TIP_KEY, 0);
                    editor.commit();
                }
            }
        });
        super.show();
    }
}
