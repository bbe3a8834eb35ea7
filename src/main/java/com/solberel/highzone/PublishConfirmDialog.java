/*
 * Shows a centered, content-sized confirmation dialog with a content text and cancel and confirm
 * buttons, inflated from a layout. Both constructors call initViews, so the views exist before any
 * setter runs. Callers can change the content through getContentView and set the button labels,
 * then call showWithCallback, which wires both buttons and shows the dialog. Each button dismisses
 * the dialog before calling the matching listener method.
 */
package com.solberel.highzone;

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
import com.solberel.common.CommonDialog;

public class PublishConfirmDialog extends Dialog {
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;

    public interface Callback {
        void onCancel();
        void onConfirm();
    }

    public PublishConfirmDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PublishConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }


    private void initViews() {
        setContentView(R.layout.high_zone_publish_dilaog);
        contentView = (TextView) findViewById(R.id.content);
        cancelButton = (TextView) findViewById(R.id.cancle_btn);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        // Back press and taps outside also close the dialog, but these paths do not go through the
        // button listeners.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window=this.getWindow();
        // Sizing the window after setContentView makes it wrap the layout, and the transparent
        // background leaves only the layout's own drawing visible.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void showWithCallback(final CommonDialog.CommonDialogListener listener) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the listener runs; with a null listener the
                // button only closes the dialog.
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
        // Listeners are attached on each call and replace earlier ones, so each showing uses the
        // latest listener.
        super.show();
    }


}
