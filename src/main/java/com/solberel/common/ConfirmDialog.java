/*
 * Full-width confirm dialog built from common_action_dialog, with a content text and cancel and
 * confirm buttons but no title. The constructors run initView to bind the views, and
 * showWithCallback sets the content, wires both buttons and shows the dialog. Each button
 * dismisses the dialog before calling the listener, and with a null listener it just closes.
 */
package com.solberel.common;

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

public class ConfirmDialog extends Dialog {

    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.common_action_dialog);
        contentView = findViewById(R.id.content);
        cancelButton = findViewById(R.id.cancle_btn);
        confirmButton = findViewById(R.id.confirm_btn);

        // Outside touches are ignored, but Back still cancels the dialog without calling either
        // listener method.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        // MATCH_PARENT makes it as wide as the screen, unlike the other dialogs here, which fit
        // their content; the height follows the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
    }

    public TextView getContentView() {
        return this.contentView;
    }

    public void setCancelText(String cancelText) {
        this.cancelButton.setText(cancelText);
    }

    public void setConfirmText(String confirmText) {
        this.confirmButton.setText(confirmText);
    }

    /**
     * Each call overwrites the content and replaces both listeners, so one instance can be shown
     * again with new text.
     */
    public void showWithCallback(String content, final ConfirmListener listener) {
        contentView.setText(content);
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
                // 点击confirm按钮，回调接口
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        super.show();
    }

    public interface ConfirmListener {
        void onCancel();
        void onConfirm();
    }

}
