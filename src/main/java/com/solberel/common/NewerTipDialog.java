/*
 * Centered two-button dialog built from newer_tip_dialog whose only variable text is the
 * time_remain view. showWithCallback writes the given string there unchanged, so the caller must
 * format it. It then wires cancel and confirm, each of which closes the dialog before calling the
 * listener, and shows it.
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

public class NewerTipDialog extends Dialog {

    private TextView timeRemainView;
    private TextView cancelButton;
    private TextView confirmButton;

    public NewerTipDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public NewerTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.newer_tip_dialog);
        cancelButton = findViewById(R.id.cancle_btn);
        confirmButton = findViewById(R.id.confirm_btn);
        timeRemainView = findViewById(R.id.time_remain);

        // Outside touches do not close it, but Back still cancels it, and then neither listener
        // method is called.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
    }

    /**
     * This class has no setters for button labels, so their text comes only from the layout.
     */
    public void showWithCallback(String timeRemain, final NewerTipListener listener) {
        timeRemainView.setText(timeRemain);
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
                // dismiss runs first, so the listener runs with this dialog already closed.
                dismiss();
                // 点击confirm按钮，回调接口
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        super.show();
    }

    public interface NewerTipListener {
        void onCancel();
        void onConfirm();
    }

}
