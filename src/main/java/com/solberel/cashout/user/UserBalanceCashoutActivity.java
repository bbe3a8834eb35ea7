/*
 * Screen for withdrawing the user balance to Alipay or WeChat, chosen by the pay type extra passed
 * to start. onCreate binds the views and listeners, creates WithdrawPresenter and asks it to load
 * user info. The CashoutView callbacks copy results into UserStore and redraw the screen. The
 * confirm button checks the amount against the balance and the ConfigManager limits. It then
 * withdraws directly or, at or above applyNum, confirms and files a review request. Amount typing
 * is debounced for 800 ms before the fee and net amount are recomputed from feeRate, and
 * refreshAccountView mirrors the stored Alipay binding into the views.
 */
package com.solberel.cashout.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.cashout.CashoutResponse;
import com.solberel.cashout.AlipayUnbindDialog;
import com.solberel.cashout.alipayaccountbind.AlipayBindView;
import com.solberel.cashout.alipayaccountbind.BindResult;
import com.solberel.cashout.identity.IdentityActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.ConfirmDialog;
import com.solberel.common.config.ConfigManager;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserStore;
import com.solberel.util2.Logger;
import com.solberel.util2.StringUtils;

import java.math.BigDecimal;

public class UserBalanceCashoutActivity extends BaseActivity implements CashoutView, AlipayBindView {
    private EditText amountInput = null;
    private TextView arriveDesc = null;
    private TextView confirmBtn = null;
    private EditText accountInput = null;
    private EditText nameInput = null;
    private TextView titleText = null;
    private TextView tipText = null;
    private TextView cashoutAllBtn = null;
    private ImageView stypeIcon = null;
    private ImageView clearBtn = null;
    /**
     * Fraction of the amount taken as fee. showUserInfo replaces it with userInfo.withdraw, and
     * the input handler sets it to 0 for fee-free users. For example, 0.05 on 100 gives a 5.00
     * fee.
     */
    private float feeRate = 0.05f;
    /**
     * Set when the loaded user has no withdrawals yet (userBalanceWithdrawed == 0); nothing in
     * this class sets it back to false.
     */
    private boolean noFee = false;
    /**
     * Intent extra key for the pay type; the code compares its value with "alipay" and "wx".
     */
    private static final String EXTRA_PAY_TYPE = "paytype";

    /**
     * Message code sent by inputWatcherTask once typing has paused.
     */
    private static final int MSG_INPUT_DONE = 1;
    private TextView unbindBtn = null;

    /**
     * Created near the end of onCreate; click handlers and result callbacks dereference it, so
     * they rely on onCreate having completed.
     */
    private WithdrawPresenter presenter = null;

    /**
     * Account and name sent with Alipay withdrawals; refreshAccountView loads them from UserStore,
     * and confirm overwrites them from the bind inputs when no account is bound.
     */
    private String alipayAccount = "";
    private String alipayName = "";
    private String payType = "";
    /**
     * Last validated amount with two decimals, kept so review dialogs opened later can resend it.
     */
    private String cashoutAmount = "";

    private TextView nameText = null;

    private TextView rulesCountLimit;
    private TextView applyLimit;

    private LinearLayout accountBindWrapper = null;
    private LinearLayout accountInfoWrapper = null;

    /**
     * True only when UserStore holds both an Alipay account and nickname; decides whether confirm
     * reads and checks the bind inputs.
     */
    private Boolean boundState = false;

    /**
     * Reloads the Alipay account and nickname from UserStore and, for the alipay pay type only,
     * switches between the bound info panel and the bind form. A user missing an ID number or real
     * name is sent to identity verification and finish() is called, but the rest of this call
     * still runs.
     */
    private void refreshAccountView() {
        // 检查是否已经绑定支付宝账号
        alipayAccount = UserStore.getInstance(this).getAlipayAccount();
        alipayName = UserStore.getInstance(this).getAlipayNickname();
        // payType comes from the intent; for the wx type this method only refreshes the two fields
        // and leaves the views unchanged.
        if (payType.equals("alipay")) {
            if (StringUtils.isEmpty(UserStore.getInstance(this).getIdNum()) ||
                    StringUtils.isEmpty(UserStore.getInstance(this).getRealName())){
                // 如果用户未认证，先提示用户进行实名认证
                IdentityActivity.startIdentityWithType(this, 0, "alipay");
                finish();
            }
            // Both account and nickname must be present to count as bound; either one empty shows
            // the bind form.
            if (!StringUtils.isEmpty(alipayAccount) && !StringUtils.isEmpty(alipayName)) {
                // 支付宝账号已绑定，显示账号信息框
                accountBindWrapper.setVisibility(View.GONE);
                accountInfoWrapper.setVisibility(View.VISIBLE);
                confirmBtn.setText("提现");
                unbindBtn.setVisibility(View.VISIBLE);
                boundState = true;
                nameText.setText(alipayName);
            } else {
                // 支付宝账号未绑定，显示支付宝绑定框
                accountBindWrapper.setVisibility(View.VISIBLE);
                accountInfoWrapper.setVisibility(View.GONE);
                confirmBtn.setText("提现并绑定");
                unbindBtn.setVisibility(View.GONE);
                boundState = false;
                // A known real name is prefilled and locked with grey text; otherwise the box is
                // cleared and left editable with dark text.
                if (!TextUtils.isEmpty(UserStore.getInstance(this).realName)) {
                    nameInput.setText(UserStore.getInstance(this).realName);
                    nameInput.setEnabled(false);
                    nameInput.setTextColor(Color.parseColor("#CCCCCC"));
                } else {
                    nameInput.setText("");
                    nameInput.setEnabled(true);
                    nameInput.setTextColor(Color.parseColor("#232323"));
                }
            }
        }
    }

    /**
     * Persists the pair that refreshAccountView later reads back through the UserStore getters.
     */
    private void saveAccount(String account, String name) {
        UserStore.getInstance(this).setAlipayAccount(account);
        UserStore.getInstance(this).setAlipayNickname(name);
    }

    /**
     * Launch helper; the screen distinguishes the values "alipay" and "wx" for paytype.
     */
    public static void start(Activity context, String paytype) {
        Intent intent = new Intent(context, UserBalanceCashoutActivity.class);
        intent.putExtra(EXTRA_PAY_TYPE, paytype);
        context.startActivity(intent);
    }

    /**
     * Handles an Alipay withdrawal result. null means the request failed, and code 0 reloads user
     * info to update the balance. 3065 opens identity verification, and 9019 or 3061 offer to
     * resubmit as a review request; any other code shows the response message.
     */
    @Override
    public void onCashoutResult(CashoutResponse response) {
        if (response == null){
            showToast("提现失败，请重试");
        } else {
            switch (response.code) {
                case 0:
                    showToast("提现成功");
                    presenter.loadUserInfo();
                    break;
                case 3065:
                    showToast(response.message);
                    IdentityActivity.startIdentity(this);
                    break;
                case 9019:
                case 3061:
                    // 该笔提现需要发起系统审核，请选择发起申请
                    ConfirmDialog dg = new ConfirmDialog(this);
                    dg.setCancelText("我知道了");
                    dg.setConfirmText("发起申请");
                    dg.setCanceledOnTouchOutside(true);
                    dg.setCancelable(true);
                    dg.showWithCallback("该笔提现需要发起系统审核，审核时间非夜间1小时内，账户余额会在通过后扣减", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Sends the fields, not the response, so the last validated amount and
                            // current account and name are what go into the review request.
                            presenter.requestRealWithdraw(cashoutAmount, alipayAccount, alipayName, 0, payType);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                default:
                    showToast(response.message);
                    break;
            }
        }
    }

    /**
     * Result of a review request: same handling of null, 0 and 3065 as a withdrawal, but with no
     * review branch.
     */
    @Override
    public void onApplyResult(CashoutResponse response) {
        if (response == null){
            showToast("提现申请提交失败，请重试");
        } else {
            switch (response.code) {
                case 0:
                    showToast("申请成功，请耐心等待");
                    presenter.loadUserInfo();
                    break;
                case 3065:
                    showToast(response.message);
                    IdentityActivity.startIdentity(this);
                    break;
                default:
                    showToast(response.message);
                    break;
            }
        }
    }

    /**
     * Copies the loaded user into UserStore, updates the fee settings and saved Alipay account,
     * then shows the stored balance as the amount hint. The balance is rounded half up to two
     * places (7.5 becomes "7.50") before the account views are refreshed.
     */
    @Override
    public void showUserInfo(UserInfo userInfo) {
        UserStore.getInstance(getApplicationContext()).copyFrom(userInfo);

        // Zero past withdrawals makes the first one fee-free; the flag stays set for the life of
        // this activity.
        if (userInfo.userBalanceWithdrawed == 0) {
            noFee = true;
        }
        // withdraw is the fee fraction the input handler multiplies the typed amount by.
        feeRate = (float) userInfo.withdraw;
        UserStore.getInstance(this)
                .setServiceCharge(userInfo.serviceCharge)
                .setTaskDiscount(userInfo.taskDiscount)
                .setWithdraw(userInfo.withdraw);
        // Saving before refreshAccountView lets that method pick up the account just loaded.
        saveAccount(userInfo.alipayAccount, userInfo.alipayNickName);
        String amount = new BigDecimal(UserStore.getInstance(this).getUserBalance()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        amountInput.setHint("可提现用户余额¥" + amount);

        refreshAccountView();
    }

    /**
     * A successful response (code 0) sets member to 1 when status is 1, otherwise 0; null or
     * failed responses leave the member flag unchanged.
     */
    @Override
    public void onSettingsLoaded(TaskDetail taskDetail) {
        if (taskDetail != null && taskDetail.code == 0) {
            if (taskDetail.status == 1){
                UserStore.getInstance(this).setMember(1);
            } else {
                UserStore.getInstance(this).setMember(0);
            }
        }
    }

    /**
     * Binds every view and listener first, then creates the presenter and loads user info, and
     * finally sets the name and icon for the pay type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_balance_cashout);
        initBaseView();
        accountBindWrapper = findViewById(R.id.account_bind_wrapper);
        accountInfoWrapper = findViewById(R.id.account_info_wrapper);
        rulesCountLimit = findViewById(R.id.rules_count_limit);
        applyLimit = findViewById(R.id.apply_limit);

        accountInput = findViewById(R.id.account_input);
        nameInput = findViewById(R.id.name_input);
        unbindBtn = findViewById(R.id.unbind_btn);
        titleText = findViewById(R.id.title_text);
        tipText = findViewById(R.id.tip);

        // Rule texts are built from ConfigManager values: daily withdrawal count, first-withdrawal
        // minimum and single-withdrawal maximum.
        rulesCountLimit.setText("1. 提现次数为一天" + ConfigManager.getInstance(getApplicationContext()).num +
                        "次，首次" + ConfigManager.getInstance(getApplicationContext()).firstMinimum + "元可提现且减免手续费，提现金额须为整数");
        applyLimit.setText("2. 提现单笔超过一定额度需要审核，上限最高" + ConfigManager.getInstance(getApplicationContext()).maximum + "元");

        // Read before refreshAccountView and the click handlers, which call equals on it.
        payType = getIntent().getStringExtra(EXTRA_PAY_TYPE);

        nameText = findViewById(R.id.name);
        // alipayName is still empty at this point; the pay type branch at the end of onCreate sets
        // the shown name.
        nameText.setText(alipayName);

        stypeIcon = findViewById(R.id.stype_icon);

        unbindBtn = findViewById(R.id.unbind_btn);
        unbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlipayUnbindDialog dialog = new AlipayUnbindDialog(UserBalanceCashoutActivity.this, UserBalanceCashoutActivity.this, UserBalanceCashoutActivity.this);
                dialog.show();
            }
        });

        amountInput = findViewById(R.id.cashout_value_input);
        arriveDesc = findViewById(R.id.arrive_desc);
        confirmBtn = findViewById(R.id.confirm_btn);
        cashoutAllBtn = findViewById(R.id.cashout_all_btn);
        clearBtn = findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountInput.setText("");
                // Restores the balance hint after clearing; appending "" turns the balance into a
                // String for the BigDecimal constructor.
                String amount = new BigDecimal(UserStore.getInstance(UserBalanceCashoutActivity.this).getUserBalance() + "").setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                amountInput.setHint("可提现用户余额¥" + amount);
            }
        });
        // Keeps at most two decimals. A '.' typed into an empty field becomes "0.". Once the text
        // has two digits after the point, an insert with fewer than three characters after the
        // cursor is rejected. For example, with "12.34" and the cursor at the end, 5-5=0 and the
        // digit is dropped; with the cursor before "1", 5-0=5 and it is allowed. Returning null
        // keeps the input unchanged.
        amountInput.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // 首位为.则补0
                        if (TextUtils.isEmpty(dest)) {
                            if (source.equals(".")) {
                                return "0.";
                            }
                        }
                        String[] split = dest.toString().split("\\.");
                        if (split.length > 1) {
                            String d = split[1];
                            int len = d.length();
                            if (len == 2) {
                                if (dest.length() - dstart < 3) {
                                    return "";
                                }
                            }
                        }
                        return null;
                    }
                }
        });
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounce: each change cancels the pending task and reposts it, so the preview
                // runs only 800 ms after the last change.
                inputHandler.removeCallbacks(inputWatcherTask);
                inputHandler.postDelayed(inputWatcherTask, 800);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cashoutAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field with the whole balance at two decimals; the text change also
                // schedules the fee preview.
                String amount = new BigDecimal(UserStore.getInstance(UserBalanceCashoutActivity.this).getUserBalance() + "").setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                amountInput.setText(amount + "");
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amountInputStr = amountInput.getText().toString();

                // When no Alipay account is bound, the typed account and name with all whitespace
                // stripped become the values sent. An empty account or name stops the click with a
                // toast.
                if (payType.equals("alipay") && boundState == false) {
                    String s = accountInput.getText().toString().replace(" ", "");
                    String name = nameInput.getText().toString().replace(" ", "");
                    String account = accountInput.getText().toString().replaceAll("\r|\n|\t|\\s|\r\n", "");
                    String accountName = nameInput.getText().toString().replaceAll("\r|\n|\t|\\s|\r\n", "");
                    alipayAccount = account;
                    alipayName = accountName;
                    if (TextUtils.isEmpty(account)) {
                        showToast("请输入支付宝账号");
                        return;
                    }
                    if (TextUtils.isEmpty(accountName)) {
                        showToast("请输入支付宝姓名");
                        return;
                    }
                }
                if (TextUtils.isEmpty(amountInputStr)) {
                    showToast("请输入提现金额");
                } else {
                    // Non-numeric text or a balance that cannot be parsed each show a toast and
                    // stop before any request.
                    BigDecimal amount = null;
                    BigDecimal balance = null;
                    try {
                        amount = new BigDecimal(amountInputStr);
                    } catch (Exception e) {
                        showToast("请输入正确的提现金额");
                        return;
                    }

                    try {
                        balance = new BigDecimal(UserStore.getInstance(UserBalanceCashoutActivity.this).getUserBalance() + "");
                    } catch (Exception e) {
                        showToast("用户余额提现错误");
                        return;
                    }

                    // Rounds half up to two places; for example, input 10.005 becomes "10.01",
                    // which is also stored in cashoutAmount for later review dialogs.
                    String amoutStr = amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    cashoutAmount = amoutStr;
                    // The checks below compare floats in order: at least firstMinimum, no more
                    // than the balance, no more than maximum. The first failure shows a toast and
                    // returns.
                    Float value = amount.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    Float money = balance.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    if (value < ConfigManager.getInstance(getApplicationContext()).firstMinimum) {
                        showToast("余额提现最低" + ConfigManager.getInstance(getApplicationContext()).firstMinimum + "元起");
                        return;
                    }
                    if (value > money) {
                        showToast("可提现余额不足");
                        return;
                    }
                    if (value > ConfigManager.getInstance(getApplicationContext()).maximum) {
                        showToast("提现金额不得超过单笔上限：" + ConfigManager.getInstance(getApplicationContext()).maximum + "元");
                        return;
                    }

                    // Amounts at or above applyNum need confirmation and go out as a review
                    // request; smaller ones are withdrawn at once. For example, with applyNum 200,
                    // 200.00 asks for review and 199.99 does not.
                    if (value >= ConfigManager.getInstance(getApplicationContext()).applyNum){
                        cashoutAmount = amoutStr;
                        ConfirmDialog dg = new ConfirmDialog(UserBalanceCashoutActivity.this);
                        dg.setCancelText("我知道了");
                        dg.setConfirmText("发起申请");
                        dg.setCanceledOnTouchOutside(true);
                        dg.setCancelable(true);
                        dg.showWithCallback("您的单笔提现已超过免审额度，将发起系统审核，审核时间非夜间1小时内，账户余额会在通过后扣减", new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // 调用发起审核接口
                                if (TextUtils.equals("wx", payType)) {
                                    presenter.requestWxWithdraw(cashoutAmount, 0);
                                } else {
                                    presenter.requestRealWithdraw(cashoutAmount, alipayAccount, alipayName, 0, payType);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        // 直接提现
                        if (TextUtils.equals("wx", payType)) {
                            presenter.requestWxRealWithdraw(amoutStr, 0);
                        } else {
                            presenter.requestWithdraw(amoutStr, alipayAccount, alipayName, 0);
                        }
                    }
                }
            }
        });

        presenter = new WithdrawPresenter(this);
        presenter.loadUserInfo();

        // Runs with stored values before the requested user info arrives; showUserInfo runs it
        // again afterwards.
        refreshAccountView();

        // The wx type shows the WeChat nickname and icon; any other type shows the Alipay name and
        // icon.
        if (TextUtils.equals("wx", payType)) {
            nameText.setText(UserStore.getInstance(this).getWxNickName());
            stypeIcon.setImageResource(R.drawable.charge_wx_icon);
        } else {
            nameText.setText(alipayName);
            stypeIcon.setImageResource(R.drawable.charge_alipay_icon);
        }
    }

    /**
     * Computes the arrival preview on MSG_INPUT_DONE. The fee is feeRate times the amount, rounded
     * half up to cents, and the net is the amount minus that fee. For example, 100 at rate 0.05
     * gives fee 5.00 and net 95.00. Text that cannot be parsed shows zeros for both.
     */
    private final Handler inputHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INPUT_DONE:
                    String rawAmount = amountInput.getText().toString();
                    Logger.log("edit input watcher", "handleMessage() returned:输入完成 ");
                    double rawAmountNum = 0;
                    try {
                        rawAmountNum = Double.parseDouble(rawAmount);
                    } catch (Exception e) {
                        arriveDesc.setText("实际到账：¥0.00 手续费：¥0.00");
                        return;
                    }
                    if (TextUtils.isEmpty(rawAmount)) {
                        arriveDesc.setText("实际到账：¥0.00 手续费：¥0.00");
                        return;
                    } else {
                        // 计算应该到账的金额
                        if (noFee || UserStore.getInstance(UserBalanceCashoutActivity.this).getSuperMaster() == 1) {
                            feeRate = 0;
                        }
                        // The net is derived from the already rounded fee, so fee and net add up
                        // to the amount rounded to cents.
                        String fee = new BigDecimal(feeRate * rawAmountNum).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        String realAmount = new BigDecimal(rawAmountNum).subtract(new BigDecimal(fee)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        arriveDesc.setText("实际到账：¥" + realAmount + " 手续费：¥" + fee);
                    }
                    break;
            }
        }
    };
    /**
     * Posted with a delay by the text watcher; it only sends MSG_INPUT_DONE to inputHandler on the
     * handler's thread.
     */
    private Runnable inputWatcherTask = new Runnable() {
        @Override
        public void run() {
            inputHandler.sendEmptyMessage(MSG_INPUT_DONE);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onAction();
    }

    /**
     * Stores the new account and shows it in the account box, locked and greyed, then refreshes
     * the panels; the nickname in UserStore is left as it was.
     */
    @Override
    public void onRebindSuccess(String account) {
        showToast("重新绑定成功");
        UserStore.getInstance(this).setAlipayAccount(account);
        accountInput.setText(account);
        accountInput.setEnabled(false);
        accountInput.setTextColor(Color.parseColor("#CCCCCC"));
        refreshAccountView();
    }

    /**
     * Mirrors onCashoutResult for WeChat. 9019 or 3061 offer a WeChat review request for
     * cashoutAmount without account details.
     */
    @Override
    public void onWxCashoutResult(CashoutResponse response) {
        if (response == null){
            showToast("提现到微信失败，请重试");
        } else {
            switch (response.code) {
                case 0:
                    showToast("提现成功");
                    presenter.loadUserInfo();
                    break;
                case 3065:
                    showToast(response.message);
                    IdentityActivity.startIdentity(this);
                    break;
                case 9019:
                case 3061:
                    // 该笔提现需要发起系统审核，请选择发起申请
                    ConfirmDialog dg = new ConfirmDialog(this);
                    dg.setCancelText("我知道了");
                    dg.setConfirmText("发起申请");
                    dg.setCanceledOnTouchOutside(true);
                    dg.setCancelable(true);
                    dg.showWithCallback("该笔提现需要发起系统审核，审核时间非夜间1小时内，账户余额会在通过后扣减", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            presenter.requestWxWithdraw(cashoutAmount, 0);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                default:
                    showToast(response.message);
                    break;
            }
        }
    }

    /**
     * Reads the account and name from the bind inputs before checking the result. On code 0 they
     * are saved to UserStore and refreshAccountView switches to the bound panel; any other code
     * shows the response message.
     */
    @Override
    public void onBindResult(BindResult result) {
        String name = accountInput.getText().toString();
        String realName = nameInput.getText().toString();
        if (result == null){
            showToast("绑定失败，请重试");
        } else {
            switch (result.code) {
                case 0:
                    saveAccount(name, realName);
                    showToast("绑定成功");
                    refreshAccountView();
                    break;
                default:
                    showToast(result.message);
                    break;
            }
        }
    }
}
