/*
 * Shows a full-width dialog where the user raises the per-unit reward of an existing task. The
 * presenter's callbacks supply the in-progress and remaining unit counts and the task balance, and
 * the balance is cached in UserStore. Input is filtered as it is typed, and after 800 ms without
 * typing the handler recomputes the extra prepayment and tints the confirm button. Confirm runs
 * the checks again on its own before submitting, and success returns the new price to the caller.
 * The charge button opens a top-up screen, and the balance is reloaded when that screen returns.
 */
package com.solberel.missionmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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
import com.solberel.common.ApiResponse;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.TaskInfo;
import com.solberel.common.user.UserStore;
import com.solberel.util2.Logger;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 增加赏金
 */
public class AddPriceActivity extends BaseActivity implements MissionProgressView {
    /**
     * EXTRA_TASK_ID and EXTRA_TASK_PER_PRICE are read in onCreate. EXTRA_ADD_PRICE carries the
     * accepted unit price back to the caller as a float.
     */
    public static final String EXTRA_TASK_ID = "task_id";
    public static final String EXTRA_ADD_PRICE = "add_price";
    public static final String EXTRA_TASK_PER_PRICE = "task_per_price";
    /**
     * Used to recognise the return from the charge screen in onActivityResult, where the balance
     * is reloaded whatever the result code is.
     */
    private static final int REQUEST_CHARGE = 11;
    private static final int MSG_UPDATE_PRICE = 1;
    private EditText priceInput = null;
    private TextView balanceRemainText = null;
    private TextView prePayTotalText = null;
    private TextView balanceDeductText = null;
    private TextView chargeButton = null;
    private TextView orderCountText = null;
    private TextView confirmButton = null;
    private ImageView closeButton = null;

    /**
     * Filled only by showRefreshProgress. Until that callback runs they stay 0, so any total
     * computed earlier is 0.
     */
    private int inProgressCount = 0;
    private int leftCount = 0;

    private MissionProgressPresenter presenter = null;

    /**
     * The current unit price stays in the string form it arrived in and is parsed again each time
     * the arithmetic or the confirm check uses it.
     */
    private String taskId = "";
    private String taskPerPrice = "";
    /**
     * Set just before submitting so that showSubmitResult can return the price that was sent,
     * already rounded to two decimals.
     */
    private float addedPrice = 0;

    /**
     * Starts this screen for a result, and the caller gets EXTRA_ADD_PRICE under its own
     * requestCode when the raise succeeds. This fade-in pairs with the fade-out in finish.
     */
    public static void launch(Activity activity, int requestCode, String taskId, String taskPerPrice) {
        Intent intent = new Intent(activity, AddPriceActivity.class);
        intent.putExtra(EXTRA_TASK_ID, taskId);
        intent.putExtra(EXTRA_TASK_PER_PRICE, taskPerPrice);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.fade_in_150, 0);
    }

    /**
     * Created while the activity is constructed, so its messages are handled on that thread and
     * may update views. MSG_UPDATE_PRICE rebuilds the preview from the current field text.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PRICE:
                    Logger.log("edit input watcher", "handleMessage() returned:" + "输入完成 ");
                    String taskPriceStr = priceInput.getText().toString();
                    // An empty field resets the deduction and greys the button. Text that does not
                    // parse returns without touching the views, so the previous preview stays.
                    if (TextUtils.isEmpty(taskPriceStr)) {
                        balanceDeductText.setText("-¥0");
                        confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
                        return;
                    }
                    float taskPrice;
                    try {
                        taskPrice = Float.parseFloat(taskPriceStr);
                    } catch (Exception e) {
                        return;
                    }
                    // The extra cost is the price difference times all in-progress and remaining
                    // units, and then the service charge is added as a fraction of that amount.
                    // For example, an old price of 1.00, a new price of 1.50 and 3 + 7 units give
                    // 0.5 × 10 = 5, and a service charge of 0.1 makes 5.5.
                    double taskPrePayTotal = (taskPrice - Float.parseFloat(taskPerPrice)) * (inProgressCount + leftCount);
                    taskPrePayTotal = taskPrePayTotal + UserStore.getInstance(AddPriceActivity.this).getServiceCharge() * taskPrePayTotal;
                    prePayTotalText.setText("¥" + new BigDecimal(taskPrePayTotal).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());

                    // The button turns red only when the cached balance is positive and covers the
                    // total. The colour is only a cue, since the confirm click checks the balance
                    // again by itself.
                    if (UserStore.getInstance(AddPriceActivity.this).getTaskBalance() > 0) {
                        if (UserStore.getInstance(AddPriceActivity.this).getTaskBalance() >= (float) taskPrePayTotal) {
                            balanceDeductText.setText("-¥" + new BigDecimal(taskPrePayTotal).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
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
     * Posted with a delay by the text watcher, and removed on every new change and in onDestroy.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_UPDATE_PRICE);
        }
    };

    /**
     * Stores the counts for later recomputes. The price preview is not rebuilt here, so it picks
     * up the new counts at the next edit or balance load.
     */
    @Override
    public void showRefreshProgress(RefreshProgressResult progressResult) {
        inProgressCount = progressResult.receivedNum;
        leftCount = progressResult.remainNum;
        orderCountText.setText("进行中" + inProgressCount + " + 剩余" + leftCount);
    }

    @Override
    public void showSubmitResult(ApiResponse response) {
        showToast("加价成功");
        Intent data = new Intent();
        data.putExtra(EXTRA_ADD_PRICE, addedPrice);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out_150);
    }

    @Override
    public void showUserFund(TaskInfo taskBalance) {
        UserStore.getInstance(this).setTaskBalance((float) taskBalance.taskBalance);
        balanceRemainText.setText("（剩余" + taskBalance.taskBalance + "元）");
        String taskPriceStr = priceInput.getText().toString();
        if (TextUtils.isEmpty(taskPriceStr)) {
            prePayTotalText.setText("");
            balanceDeductText.setText("-¥0.00");
            confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
            return;
        }
        float taskPrice;
        try {
            taskPrice = Float.parseFloat(taskPriceStr);
        } catch (Exception e) {
            return;
        }
        double taskPrePayTotal = ((double) taskPrice - Float.parseFloat(taskPerPrice)) * (inProgressCount + leftCount);
        taskPrePayTotal = taskPrePayTotal + UserStore.getInstance(this).getServiceCharge() * taskPrePayTotal;
        prePayTotalText.setText("¥" + new BigDecimal(taskPrePayTotal).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());

        if (UserStore.getInstance(this).getTaskBalance() > 0) {
            if (UserStore.getInstance(this).getTaskBalance() >= (float) taskPrePayTotal) {
                balanceDeductText.setText("-¥" + new BigDecimal(taskPrePayTotal).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
                confirmButton.setBackgroundResource(R.drawable.common_red_btn);
            } else {
                balanceDeductText.setText("-¥" + new BigDecimal(UserStore.getInstance(this).getTaskBalance()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
                confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
            }
        } else {
            balanceDeductText.setText("-¥0.00");
            confirmButton.setBackgroundResource(R.drawable.common_gray_btn);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHARGE) {
            presenter.loadUserFund();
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
        setContentView(R.layout.activity_add_price);

        taskId = getIntent().getStringExtra(EXTRA_TASK_ID);
        taskPerPrice = getIntent().getStringExtra(EXTRA_TASK_PER_PRICE);

        priceInput = findViewById(R.id.price_input);
        balanceRemainText = findViewById(R.id.balance_remain);
        prePayTotalText = findViewById(R.id.pre_pay_total);
        balanceDeductText = findViewById(R.id.balance_deduct);
        orderCountText = findViewById(R.id.order_count);
        chargeButton = findViewById(R.id.charge_btn);
        confirmButton = findViewById(R.id.confirm_btn);
        closeButton = findViewById(R.id.close_btn);

        // The filter returns the replacement for the inserted text. Returning source keeps it, an
        // empty string drops it, and returning dest's replaced slice leaves the text unchanged. It
        // accepts only digits and dots: one dot, at most two decimals when typing after the dot,
        // no leading dot, no digit after a lone 0, and a value no greater than 1000.
        priceInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String sourceStr = source.toString();
                String destStr = dest.toString();
                //输入完全删除
                if (TextUtils.isEmpty(sourceStr)) {
                    return "";
                }
                Pattern pattern = Pattern.compile("([0-9]|\\.)*");
                Matcher matcher = pattern.matcher(source);

                if (destStr.contains(".")) {
                    //数字不匹配
                    if (!matcher.matches()) {
                        return "";
                    } else {//数字匹配
                        //输入点号
                        if (".".equals(source.toString())) {
                            return "";
                        }

                        // The distance from the dot to the end of the edit limits the decimals. In
                        // "1.23" with the caret at the end, 4 − 1 = 3 > 2, so a third decimal is
                        // refused. In "1.2" the distance is 3 − 1 = 2, so another digit is
                        // accepted.
                        if (dend - destStr.indexOf(".") > 2) {
                            return dest.subSequence(dstart, dend);
                        }
                    }
                } else {
                    //数字不匹配
                    if (!matcher.matches()) {
                        return "";
                    } else {
                        // A dot as the very first character is refused, so a value always starts
                        // with a digit.
                        if (".".equals(source.toString()) && TextUtils.isEmpty(destStr)) {
                            return "";
                        } else if (!".".equals(source.toString()) && "0".equals(destStr))//这里用来控制第一位输入的目标不能是0，但是如果目标本来就是0点什么的直接放行
                        {
                            return "";
                        }
                    }

                }
                // The value is checked on the text as it would read after the edit. For example,
                // "99" + "9" = 999 is kept, while "100" + "1" = 1001 is rejected.
                Double result;
                try {
                    result = Double.parseDouble(destStr.substring(0, dstart) + sourceStr + destStr.substring(dend));
                } catch (NumberFormatException e) {
                    // If the assembled text is not a number, the edit is refused by putting back
                    // the replaced slice.
                    return dest.subSequence(dstart, dend);
                }
                if (result > 1000) {
                    return dest.subSequence(dstart, dend);
                }
                return sourceStr;
            }
        }});

        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: each change cancels the pending update and schedules a new one, so the
                // preview runs only after 800 ms without changes.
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
                // Starting with REQUEST_CHARGE lets onActivityResult reload the balance when the
                // charge screen closes.
                ChargeActivity.startForResultWithCode(AddPriceActivity.this, REQUEST_CHARGE);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates again regardless of the button colour. The price must parse, and its
                // two-decimal rounding must be strictly above the current price rounded the same
                // way. The cached balance must be positive and must cover the total. A shortfall
                // simply returns, with no message and no request.
                String taskPriceStr = priceInput.getText().toString();
                float taskPrice;
                try {
                    taskPrice = Float.parseFloat(taskPriceStr);
                } catch (Exception e) {
                    showToast("请输入正确的任务单价");
                    return;
                }
                float taskRealPrice;
                try {
                    taskRealPrice = new BigDecimal(taskPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                } catch (Exception e) {
                    showToast("请输入合法任务单价");
                    return;
                }
                if (taskRealPrice <= new BigDecimal(taskPerPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()) {
                    showToast("任务单价不能低于原来价格 " + taskPerPrice + "元");
                    return;
                }
                if (UserStore.getInstance(AddPriceActivity.this).getTaskBalance() <= 0) {
                    return;
                }

                // Same formula as the preview, using the unrounded input. The submitted price is
                // the rounded value.
                double taskPrePayTotal = (taskPrice - Float.parseFloat(taskPerPrice)) * (inProgressCount + leftCount);
                taskPrePayTotal = taskPrePayTotal + UserStore.getInstance(AddPriceActivity.this).getServiceCharge() * taskPrePayTotal;
                if (UserStore.getInstance(AddPriceActivity.this).getTaskBalance() >= (float) taskPrePayTotal) {
                    // Stored before the request so that showSubmitResult reports the price that
                    // was actually sent.
                    addedPrice = taskRealPrice;
                    presenter.submitMission(taskId, taskRealPrice + "");
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The presenter is created after the listeners, which read the field only when clicked.
        // Progress and balance are both requested here, and each preview uses whatever counts and
        // balance have arrived by then.
        presenter = new MissionProgressPresenter(this);
        presenter.loadProgress(taskId);
        presenter.loadUserFund();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending update stops the handler from touching the views of a destroyed
        // activity.
        presenter.onAction();
        handler.removeCallbacks(updateRunnable);
    }
}
