/*
 * Shows the advanced-mission page for users who are not super promoters. After the layout and
 * title bar are set, it opens a confirm dialog with that message. Both of the dialog's callbacks
 * finish the activity, so the page closes whichever button is pressed.
 */
package com.solberel.advancedmission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.ConfirmDialog;

public class AdvancedMissionFakeActivity extends BaseActivity {

    /**
     * 启动
     * @param context 上下文对象
     */
    public static void start(Activity context) {
        context.startActivity(new Intent(context, AdvancedMissionFakeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_mission_fake);

        initTitleBar();

        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCancelText("取消");
        dialog.setConfirmText("去申请");
        // Together with setCancelable(false), touching outside or pressing back cannot dismiss the
        // dialog, so only its two buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.showWithCallback("您目前还不是超级推广者，无法参与进阶任务", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                AdvancedMissionFakeActivity.this.finish();
            }

            @Override
            public void onConfirm() {
                AdvancedMissionFakeActivity.this.finish();
            }
        });
    }
}
