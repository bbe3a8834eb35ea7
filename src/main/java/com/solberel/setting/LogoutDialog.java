/*
 * Confirmation dialog for logging out. The constructors inflate the layout and style the window,
 * then showConfirm wires both buttons to one LogoutListener and shows the dialog. Each button
 * dismisses the dialog before it notifies the listener.
 */
package com.solberel.setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;

public class LogoutDialog extends Dialog {

    private TextView cancelButton;
    private TextView confirmButton;

    public LogoutDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public LogoutDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * Runs right after super(...), so the dialog's window already exists. The views are looked up
     * only after setContentView; before that call both buttons would be null.
     */
    private void initView() {
        setContentView(R.layout.logout_dialog);
        cancelButton = findViewById(R.id.cancle_btn);
        confirmButton = findViewById(R.id.confirm_btn);

        // A tap outside dismisses the dialog without calling either listener method, because only
        // the two buttons report back.
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fully transparent background, so with full width only the layout's own content shows.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Each call replaces the click listeners from any earlier call, so a reused dialog reports to
     * the newest listener. A null listener makes the buttons only close the dialog.
     */
    public void showConfirm(LogoutListener listener) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogoutDialog.this.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogoutDialog.this.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        super.show();
    }

    public interface LogoutListener {
        void onConfirm();

        void onCancel();
    }
}
