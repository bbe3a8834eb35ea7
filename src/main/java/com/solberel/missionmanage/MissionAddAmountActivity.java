/*
 * Shows a full-width dialog where the user adds more units to an existing task at a fixed unit
 * price passed in by the caller. The presenter loads the user's funds, and showUserFund caches
 * them in UserStore and rebuilds the payment preview. Typing in the amount field is debounced by
 * 800 ms before the handler recomputes unit price times amount plus service charge and compares it
 * with the cached balance. Confirm checks again and asks the presenter to add the units, and
 * success returns the added count to the caller. The charge button opens a top-up screen, and the
 * balance is reloaded when it returns.
 */
package com.solberel.missionmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.charge.ChargeActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.TaskInfo;
import com.solberel.common.user.UserStore;
import com.solberel.util2.Logger;

import java.math.BigDecimal;

/**
 * 加量
 */
public class MissionAddAmountActivity extends BaseActivity implements MissionAssignView {
    /**
     * EXTRA_TASK_ID and EXTRA_PER_PRICE are read in onCreate. EXTRA_ADD_AMOUNT returns the added
     * count as an int.
     */
    public static final String EXTRA_TASK_ID = "task_id";
    public static final String EXTRA_PER_PRICE = "task_per_price";
    public static final String EXTRA_ADD_AMOUNT = "add_amount";
    /**
     * Used to recognise the return from the charge screen, after which the funds are reloaded.
     */
    public static final int REQUEST_CHARGE = 11;
    private static final int MSG_UPDATE_AMOUNT = 1;

    private EditText amountInput = null;
    private TextView payedValueText = null;
    private TextView balanceRemainText = null;
    private TextView balanceDeductText = null;
    private TextView chargeButton = null;
    private TextView confirmButton = null;
    private ImageView closeButton = null;

    private TextView perPriceText = null;

    private AddNumPresenter presenter = null;

    private String taskId = "";
    /**
     * Read from the launch intent with a default of 0, in which case every computed payment is 0.
     */
    private float perPrice = 0;
    /**
     * Set just before the request so that showMissionDetail can return the count that was sent.
     */
    private int addedAmount = 0;

    /**
     * Starts this screen for a result, passing the unit price as a float extra. The fade-in pairs
     * with the fade-out in finish.
     */
    public static void launch(Activity activity, int requestCode, String taskId, float perPrice) {
        Intent intent = new Intent(activity, MissionAddAmountActivity.class);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        intent.putExtra(EXTRA_PER_PRICE, perPrice);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.fade_in_150, 0);
    }

    /**
     * Runs on the thread that constructed the activity, so the views can be updated.
     * MSG_UPDATE_AMOUNT rebuilds the payment preview from the field.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_AMOUNT:
                    Logger.log("edit input watcher", "handleMessage() returned:" + "输入完成 ");
                    String taskAmountStr = amountInput.getText().toString();
                    // An empty field clears the payment, zeroes the deduction and greys the
                    // button.
                    if (TextUtils.isEmpty(taskAmountStr)) {
                        payedValueText.setText("");
                        balanceDeductText.setText("-¥0.00");
                        confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                        return;
                    }
                    int taskAmount;
                    // Text that is not a whole number, or is outside the int range, returns here
                    // and leaves the previous preview shown.
                    try {
                        taskAmount = Integer.parseInt(taskAmountStr);
                    } catch (Exception e) {
                        return;
                    }
                    // The payment is the unit price times the amount, plus the service charge as a
                    // fraction of it. For example, 0.5 per unit × 20 units = 10, and a service
                    // charge of 0.1 makes 11.
                    double taskPayment = perPrice * taskAmount;
                    taskPayment = taskPayment + UserStore.getInstance(MissionAddAmountActivity.this).getServiceCharge() * taskPayment;
                    payedValueText.setText("¥" + new BigDecimal(taskPayment).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());

                    // The button is red only when the cached balance is positive and covers the
                    // payment. A shortfall shows a text instead of an amount.
                    if (UserStore.getInstance(MissionAddAmountActivity.this).getTaskBalance() > 0) {
                        if (UserStore.getInstance(MissionAddAmountActivity.this).getTaskBalance() >= taskPayment) {
                            balanceDeductText.setText("-¥" + new BigDecimal(taskPayment).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
                            confirmButton.setBackgroundResource(R.drawable.common_red_btn);
                        } else {
                            balanceDeductText.setText("余额不足");
                            confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                        }
                    } else {
                        balanceDeductText.setText("余额不足");
                        confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                    }
                    break;
            }
        }
    };

    /**
     * Scheduled by the text watcher, and cancelled by each new change and in onDestroy.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_UPDATE_AMOUNT);
        }
    };

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out_150);
    }

    @Override
    public void showUserFund(TaskInfo userFund) {
        UserStore.getInstance(MissionAddAmountActivity.this).setTaskBalance((float) userFund.taskBalance)
                .setUserBalance((float) userFund.userBalance)
                .setTaskTopNum((int) userFund.taskTopNum)
                .setRefreshNum((int) userFund.taskRefreshNum);
        balanceRemainText.setText("（剩余" + userFund.taskBalance + "元）");

        String taskAmountStr = amountInput.getText().toString();
        if (TextUtils.isEmpty(taskAmountStr)) {
            payedValueText.setText("");
            balanceDeductText.setText("-¥0.00");
            confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
            return;
        }

        int taskAmount;
        try {
            taskAmount = Integer.parseInt(taskAmountStr);
        } catch (Exception e) {
            return;
        }
        double taskPayment = perPrice * taskAmount;
        taskPayment = taskPayment + UserStore.getInstance(this).getServiceCharge() * taskPayment;
        payedValueText.setText("¥" + new BigDecimal(taskPayment).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());

        if (UserStore.getInstance(this).getTaskBalance() > 0) {
            if (UserStore.getInstance(this).getTaskBalance() >= taskPayment) {
                balanceDeductText.setText("-¥" + new BigDecimal(taskPayment).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
                confirmButton.setBackgroundResource(R.drawable.common_red_btn);
            } else {
                // Unlike the delayed update, a shortfall here shows the available balance as the
                // deduction.
                balanceDeductText.setText("-¥" + new BigDecimal(UserStore.getInstance(this).getTaskBalance()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
                confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
            }
        } else {
            balanceDeductText.setText("-¥0.00");
            confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
        }
    }

    @Override
    public void showMissionDetail(AddNumResult addNumResult) {
        showToast("加量成功");
        Intent data = new Intent();
        data.putExtra(EXTRA_ADD_AMOUNT, addedAmount);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHARGE) {
            presenter.loadFund();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(lp);
        setContentView(R.layout.activity_mission_add_amount);

        taskId = getIntent().getStringExtra(EXTRA_TASK_ID);
        perPrice = getIntent().getFloatExtra(EXTRA_PER_PRICE, 0);

        perPriceText = findViewById(R.id.per_price);
        // The unit price is fixed for the life of the screen, so it is shown once here.
        perPriceText.setText("x" + perPrice + "元/个");
        amountInput = findViewById(R.id.added_amount_input);
        payedValueText = findViewById(R.id.payed_value);
        balanceRemainText = findViewById(R.id.balance_remain);
        balanceDeductText = findViewById(R.id.balance_deduct);
        chargeButton = findViewById(R.id.charge_btn);
        confirmButton = findViewById(R.id.confirm_btn);
        closeButton = findViewById(R.id.close_btn);

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: each change replaces the pending update, so the preview runs 800 ms
                // after the last change.
                handler.removeCallbacks(updateRunnable);
                handler.postDelayed(updateRunnable, 800);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeActivity.startForResultWithCode(MissionAddAmountActivity.this, REQUEST_CHARGE);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates without relying on the button colour. The amount must parse as an int,
                // the cached balance must be positive and must cover the payment. A shortfall
                // returns silently without a request.
                String taskAmountStr = amountInput.getText().toString();
                int taskAmount;
                try {
                    taskAmount = Integer.parseInt(taskAmountStr);
                } catch (Exception e) {
                    showToast("请输入正确的追加数量");
                    return;
                }
                if (UserStore.getInstance(MissionAddAmountActivity.this).getTaskBalance() <= 0) {
                    return;
                }

                double taskPayment = perPrice * taskAmount;
                taskPayment = taskPayment + UserStore.getInstance(MissionAddAmountActivity.this).getServiceCharge() * taskPayment;
                if (UserStore.getInstance(MissionAddAmountActivity.this).getTaskBalance() >= taskPayment) {
                    // Stored before the request so that the success callback returns this count.
                    addedAmount = taskAmount;
                    presenter.addNum(taskId, taskAmount);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the funds are loaded at start, since the unit price comes from the intent.
        presenter = new AddNumPresenter(this);
        presenter.loadFund();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the pending update keeps it from running against views of a destroyed
        // activity.
        presenter.onAction();
        handler.removeCallbacks(updateRunnable);
    }
}
