/*
 * Dialog shown after a failed application to become a super promoter. It keeps the SuperMasterView
 * passed in, and when the invite button is tapped it dismisses itself and then asks that view to
 * open the share screen. The cancel button and a touch outside only dismiss it.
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
 * 申请失败的弹框
 */
public class ApplyFailDialog extends Dialog{
    private TextView cancelBtn = null;
    private TextView inviteBtn = null;
    private SuperMasterView callback = null;
    public ApplyFailDialog(@NonNull Context context, SuperMasterView callback) {
        super(context);
        // Stored before initViews so the invite listener can reach it; a null callback would throw
        // only when the invite button is tapped.
        this.callback = callback;
        this.initViews();
    }

    private void initViews(){
        this.setContentView(R.layout.super_master_apply_fail_dialog);
        this.cancelBtn = this.findViewById(R.id.cancle_btn);
        this.inviteBtn = this.findViewById(R.id.invite_btn);

        this.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        this.inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //邀请好友
                //打开分享页面
                dismiss();
                callback.openShareDialog();
            }
        });

        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A fully transparent window background lets the layout's own drawable define the visible
        // card edges.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setGravity(Gravity.CENTER);
    }
}
