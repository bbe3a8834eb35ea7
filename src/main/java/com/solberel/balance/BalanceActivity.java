/*
 * Shows the security-fund balance and offers charge and withdraw actions, with BalancePresenter
 * doing the network work and calling back through the BalanceView methods. The presenter is built
 * at the end of onCreate, before any click or onResume can use it. onResume reloads the fund info
 * each time the screen comes back, so a balance changed on the charge screen shows on return. A
 * successful withdrawal reloads it too, and onDestroy cancels pending requests.
 */
package com.solberel.balance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.CommonDialog;
import com.solberel.common.ConfirmDialog;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserStore;

public class BalanceActivity extends BaseActivity implements BalanceView {

    private TextView balanceText = null;
    private TextView chargeBtn = null;
    private TextView cashoutBtn = null;

    private BalancePresenter presenter = null;

    public static final int requestCode = 11;

    public static void start (Activity activity) {
        Intent intent = new Intent (activity, BalanceActivity.class);
        activity.startActivity (intent);
    }

    @Override
    public void onWithdrawSuccess (WithdrawResult result) {
        showToast ("提现申请成功，审核期为3-5天，请耐心等待");
        presenter.loadFundInfo ();
    }

    @Override
    public void onUserInfoLoaded (UserInfo userInfo) {
        // A null result and a nonzero code are handled alike, with one failure toast.
        if (userInfo == null || userInfo.code != 0) {
            showToast ("获取保证金信息失败");
        } else {
            // A securityFund of 0 gets an information dialog whose two callbacks are empty, so
            // confirming or cancelling changes nothing here and the balance text is not set.
            if (userInfo.securityFund == 0) {
                new CommonDialog (this).showWithTitleAndCallback ("提示", "您还不是保证金用户", new CommonDialog.CommonDialogListener () {
                    @Override
                    public void onCancel () {}
                    @Override
                    public void onConfirm () {}
                });
            } else {
                balanceText.setText ("" + userInfo.userBalance);
            }
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_security_fund);

        initTitleBar ();
        balanceText = (TextView)findViewById (R.id.balance_text);
        chargeBtn = (TextView)findViewById (R.id.charge_btn);
        cashoutBtn = (TextView)findViewById (R.id.cashout_btn);

        chargeBtn.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                SecurityFundChargeActivity.start (BalanceActivity.this);
            }
        });

        cashoutBtn.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // The gate reads the balance cached in UserStore, not the text on screen; at or
                // below zero it stops with a toast and no dialog.
                if (UserStore.getInstance (BalanceActivity.this).getSecurityFundBalance () <= 0) {
                    Toast.makeText (BalanceActivity.this, "暂无可用提现余额", Toast.LENGTH_LONG).show ();
                } else {
                    final ConfirmDialog confirmDialog = new ConfirmDialog (BalanceActivity.this);
                    confirmDialog.setCancelText ("取消");
                    confirmDialog.setConfirmText ("确定");

                    confirmDialog.showWithCallback ("提现保证金您将失去保证金相关的所有权益，确定提现吗？", new ConfirmDialog.ConfirmListener () {
                        @Override
                        public void onConfirm () {
                            // Withdrawal starts only from the dialog's confirm callback; cancel
                            // does nothing.
                            presenter.withdraw ();
                        }
                        @Override
                        public void onCancel () {}
                    });
                }
            }
        });

        presenter = new BalancePresenter (this);
    }

    @Override
    public void onDestroy () {
        super.onDestroy ();

        // Unsubscribes every pending request so no callback reaches this destroyed view.
        presenter.onAction ();
    }

    @Override
    protected void onResume () {
        super.onResume ();

        presenter.loadFundInfo ();
    }

    @Override
    public void onIncomeLoaded (IncomeResult result) {
        // The double is concatenated as is, so 12.5 shows as "12.5" and 100 as "100.0", unlike the
        // two-decimal format on the charge screen.
        balanceText.setText ("" + result.income);
    }
}
