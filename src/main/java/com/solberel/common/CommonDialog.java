/*
 * Centered two-button dialog built from common_tip_dialog_layout, with a title, a content text and
 * cancel and confirm buttons. Both constructors run initView, so the views are bound before any
 * setter is called. Callers may change button labels or the content view, then call a show method,
 * which sets the texts, wires both buttons and shows the dialog. Either button closes the dialog
 * first and then calls the matching listener method, if a listener was given.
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

public class CommonDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;

    public CommonDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.common_tip_dialog_layout);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        cancelButton = findViewById(R.id.cancle_btn);
        confirmButton = findViewById(R.id.confirm_btn);

        // Touching outside does not close it, but Back still cancels it, and in that case neither
        // listener method is called.
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows; the
        // window fits its content and sits centered.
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
     * Sets only the title; the content keeps the layout's text or whatever the caller set through
     * getContentView.
     */
    public void showWithCallback(String title, final CommonDialogListener listener) {
        titleView.setText(title);
        // The click listeners are replaced on every show call, so a reused dialog reports only to
        // the most recent listener.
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

    /**
     * Same flow as showWithCallback, but it also overwrites the content text.
     */
    public void showWithTitleAndCallback(String title, String content, final CommonDialogListener listener) {
        titleView.setText(title);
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

    public interface CommonDialogListener {
        void onCancel();

        void onConfirm();
    }

}
