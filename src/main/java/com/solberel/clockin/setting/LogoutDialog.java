/*
 * Full-width, centred dialog with a cancel button and a confirm button for confirming a logout.
 * Both constructors inflate the layout and style the window. show(listener) then binds the
 * buttons, each of which dismisses the dialog before calling the matching listener method.
 * Touching outside also closes it, and in that case neither listener method is called.
 */
package com.solberel.clockin.setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;

public class LogoutDialog extends Dialog {
    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * Callbacks for the two buttons; with a null listener, a button just closes the dialog.
     */
    public interface LogoutListener {
        void onConfirm();
        void onCancel();
    }

    public LogoutDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    public LogoutDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    /**
     * Runs from both constructors, so the button fields are set before show binds them.
     */
    private void initViews() {
        this.setContentView(R.layout.logout_dialog);
        cancelButton = (TextView) this.findViewById(R.id.cancle_btn);
        confirmButton = (TextView) this.findViewById(R.id.confirm_btn);
        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows
        // around the content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * Binds new click listeners on each call, replacing any set by an earlier show, and then shows
     * the dialog.
     */
    public void show(LogoutListener listener) {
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
