/*
 * Shows a centered two-button dialog whose message and button labels the caller sets. The
 * constructors find the views at once, so setCancelText, setConfirmText and getContentView work
 * before anything is shown. showMessage sets the text, binds both buttons to the given listener
 * and shows the dialog. It binds them again on every call, so only the latest listener receives
 * clicks. Each button dismisses the dialog before calling back.
 */
package com.solberel.publish;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.common.CommonDialog.CommonDialogListener;

public class BalanceNotEnoughDialog extends Dialog {

    public interface BalanceDialogListener {
        void onConfirm();
        void onCancel();
    }

    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;

    public BalanceNotEnoughDialog(@NonNull Context context) {
        super(context);

        initViews();
    }

    /**
     * themeResId picks a dialog style; both constructors then build the same views.
     */
    public BalanceNotEnoughDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        initViews();
    }

    private void initViews() {
        setContentView(R.layout.balance_not_enough_dilaog);

        contentView = (TextView) findViewById(R.id.content);
        cancelButton = (TextView) findViewById(R.id.cancle_btn);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        // Outside taps do not close it, but back still cancels it the default Dialog way, without
        // calling the listener.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // -2 is WRAP_CONTENT on both axes, so the window is as large as its layout.
        window.setLayout(-2, -2);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    /**
     * Exposes the message view for direct changes; showMessage overwrites its text.
     */
    public TextView getContentView() {
        return contentView;
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    /**
     * A null listener is allowed; both buttons then only dismiss.
     */
    public void showMessage(String message, CommonDialogListener listener) {
        contentView.setText(message);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        super.show();
    }

}
