/*
 * Confirmation dialog after a successful application. One OK button dismisses it, as does a touch
 * outside, and the window is full-width, content-high, transparent and centered.
 */
package com.solberel.supermaster;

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

/***
 * 申请成应该超级推广者的提示
 */
public class ApplySuccessDialog extends Dialog{
    private TextView okBtn = null;
    public ApplySuccessDialog(@NonNull Context context) {
        super(context);
        // Views are built in the constructor, so the dialog is ready to show as soon as it is
        // created.
        this.initViews();
    }

    private void initViews(){
        this.setContentView(R.layout.super_master_apply_success_dialog);
        this.okBtn = this.findViewById(R.id.ok_btn);
        this.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setGravity(Gravity.CENTER);
    }
}
