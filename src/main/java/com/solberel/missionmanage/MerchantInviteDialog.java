/*
 * Shows a centered dialog with cancel and confirm buttons and a tappable opt-out tip, whose state
 * is stored under MERCHANT_TIP_SHOW_KEY in the user_preferences file. Callers check the static
 * isTipShown first, then call show(listener). The buttons dismiss the dialog and then notify that
 * listener. Each tap on the tip flips the radio image and writes 1 (ticked) or 0 back to
 * preferences at once, so the next isTipShown call sees it.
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

public class MerchantInviteDialog extends Dialog {
    /**
     * Preference key; 1 means the user ticked the tip, 0 or no entry means not.
     */
    public final static String MERCHANT_TIP_SHOW_KEY = "merchant_invite_act_tip_show";

    private ImageView radioButton = null;
    private LinearLayout tipLayout = null;
    private MerchantInviteListener listener = null;
    private TextView cancelButton = null;
    private TextView confirmButton = null;
    /**
     * Starts at 0 for every new dialog, whatever is stored, so the first tap always stores 1.
     */
    private int checked = 0;
    private Activity activity = null;

    public MerchantInviteDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    public MerchantInviteDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        // Must come before the findViewById calls, which look up views in this layout.
        setContentView(R.layout.merchant_invite_act_dialog);
        radioButton = (ImageView)findViewById(R.id.radio_btn);
        tipLayout = (LinearLayout)findViewById(R.id.show_tip_btn);
        cancelButton = (TextView)findViewById(R.id.cancel_btn);
        confirmButton = (TextView)findViewById(R.id.confirm_btn);

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Full width and content height, with a transparent window background so only the layout's
        // own drawing shows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the listener runs with the dialog already
                // closing.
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

    // true while the user has not opted out of this tip
    public static boolean isTipShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        // The default 0 means a user who never tapped the tip still gets true.
        int radioChecked = preferences.getInt(MERCHANT_TIP_SHOW_KEY, 0);
        return (radioChecked == 0);
    }

    public void show(MerchantInviteListener listener) {
        this.listener = listener;
        // Installed here and not in initViews, so the tip toggles only when the dialog is shown
        // through this method; plain show() leaves it inert and the listener null.
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked == 0) {
                    radioButton.setImageResource(R.drawable.education_dialob_radio_bg_selected);
                    checked = 1;

                    SharedPreferences preferences = getContext().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt(MERCHANT_TIP_SHOW_KEY, 1);
                    // commit writes synchronously, so the value is stored before the tap handler
                    // returns.
                    editor.commit();
                } else {
                    radioButton.setImageResource(R.drawable.education_dialog_radio_bg_default);
                    checked = 0;

                    SharedPreferences preferences = getContext().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt(MERCHANT_TIP_SHOW_KEY, 0);
                    editor.commit();
                }
            }
        });

        super.show();
    }

    public interface MerchantInviteListener {
        void onCancel();
        void onConfirm();
    }
}
