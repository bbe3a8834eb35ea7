/*
 * Confirmation dialog that shows the expected reward, the merchant review time and, in the
 * early-morning window, an extra notice. The constructor inflates the layout and wires the confirm
 * button once. Each call to show(reward, verifyTime, listener) refills the texts and stores the
 * listener that the button calls after closing the dialog.
 */
package com.solberel.domission;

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
import com.solberel.util2.DateUtils;

import java.math.BigDecimal;
import java.util.Date;

public class MissionRewardDialog extends Dialog {
    // 显示任务将获得的奖励
    private TextView confirmButton = null;
    private TextView rewardTipText = null;
    private TextView timeText = null;
    private TextView midnightText = null;
    private OnConfirmListener confirmListener = null;

    public MissionRewardDialog(@NonNull Context context) {
        super(context);

        // Views are looked up here, so show() can use them right after construction.
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.mission_reward_tip_dialog);

        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        rewardTipText = (TextView) findViewById(R.id.reward_tip);
        timeText = (TextView) findViewById(R.id.time_text);
        midnightText = (TextView) findViewById(R.id.midnight_text);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes first, so the listener runs with it already dismissed; with no
                // listener the tap only closes it.
                MissionRewardDialog.this.dismiss();
                if(null != confirmListener) {
                    confirmListener.onConfirm();
                }
            }
        });

        // Touches outside do not close the dialog; the back key is not blocked here.
        this.setCanceledOnTouchOutside(false);
        Window window = getWindow();

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The transparent window background lets the layout's own shape show across the full
        // width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public void show(double reward, int verifyTime, OnConfirmListener listener) {
        this.confirmListener = listener;
        // The double is rounded half-up to two places, e.g. 12.5 becomes 12.50 and 5 becomes 5.00.
        rewardTipText.setText("预计获得赏金" + new BigDecimal(reward).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "元");
        timeText.setText("商家将会在" + verifyTime + "小时内完成审核，审核通过后赏金将自动发放至用户余额，请记得及时回来查看哦~");
        Date now = new Date();
        // 1点和6点之间显示提示
        if(now.compareTo(DateUtils.todayAtHour(1)) > 0
                && now.compareTo(DateUtils.todayAtHour(6)) < 0) {
            // Both compareTo tests are strict, so a time exactly at either bound hides the notice.
            midnightText.setVisibility(View.VISIBLE);
        }else {
            midnightText.setVisibility(View.GONE);
        }

        super.show();
    }
}
