/*
 * Shows a centered, full-width confirmation dialog with a cancel and a confirm button, and reports
 * confirmation through the OnConfirmListener passed to the constructor. The constructor stores the
 * listener before initView wires the buttons. Both buttons dismiss the dialog, and only confirm
 * then calls the listener, which may be null.
 */
package com.solberel.mymission.report;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;

public class ReportConfirmDialog extends Dialog {
    public interface OnConfirmListener {
        void onConfirm();
    }

    private TextView confirmButton = null;

    private OnConfirmListener confirmListener = null;

    public ReportConfirmDialog(@NonNull Context context, OnConfirmListener listener) {
        super(context);
        confirmListener = listener;
        initView();
    }

    private void initView() {
        setContentView(R.layout.report_both_dialog);
        confirmButton = findViewById(R.id.confirm_btn);

        TextView cancelButton = findViewById(R.id.cancle_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closing when the listener runs;
                // with a null listener, confirm behaves like cancel.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });

        // Outside touches do not close it, leaving the buttons and the default back-key cancel.
        // The window setup comes after setContentView: full width, transparent background so only
        // the layout's own shape shows.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }
}
