/*
 * Centered dialog shown when the advanced-mission page can't be entered. The constructor inflates
 * its layout and wires two buttons, and both simply dismiss it. Its window fills the screen width,
 * wraps its height and gets a transparent background, so the layout's own shape is what shows.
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
 * 进阶任务不能进去的弹框
 */
public class AdvanceMissionNotAccessDialog extends Dialog{
    private TextView cancelBtn = null;
    private TextView inviteBtn = null;
    public AdvanceMissionNotAccessDialog(@NonNull Context context) {
        super(context);
        this.initViews();
    }

    private void initViews(){
        // setContentView has to run before the findViewById calls; otherwise both lookups return
        // null and the listener calls below throw.
        this.setContentView(R.layout.advance_mission_not_access_dialog);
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
