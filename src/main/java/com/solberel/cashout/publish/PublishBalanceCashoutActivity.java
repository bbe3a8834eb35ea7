/*
 * Runs the publish-balance cash-out screen for Alipay or WeChat, chosen by the "paytype" intent
 * extra. onCreate wires the views, asks the presenter for user info, and makes the confirm button
 * validate the amount. Amounts at or above the configured review threshold go to the presenter
 * only after a confirmation dialog; smaller ones go straight to the presenter's direct withdraw
 * calls. The CashoutView and AlipayBindView callbacks show toasts, reload user info and redraw the
 * bind state. UserStore is the shared state: the balance, user info and bound Alipay account are
 * read from it and written back to it. A debounced text watcher recomputes the fee and net-arrival
 * line while the amount is typed.
 */
package com.solberel.cashout.publish;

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
import com.solberel.cashout.AlipayUnbindDialog;
import com.solberel.cashout.CashoutResponse;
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

public class PublishBalanceCashoutActivity extends BaseActivity implements CashoutView,
        AlipayBindView {
    private static final String PAY_TYPE_EXTRA = "paytype";
    private EditText valueInput = null;
    private TextView arriveDesc = null;
    private TextView confirmBtn = null;
    private EditText accountInput = null;

    private EditText nameInput = null;

    private TextView titleText = null;
    private TextView tipText = null;

    private TextView cashoutAllBtn = null;
    private ImageView clearBtn = null;

    /**
     * Fee rate used only for the arrival preview. The 0.05 default applies until showUserInfo
     * replaces it with the server's withdraw value.
     */
    private float feeRate = 0.05f;

    /**
     * Sent by watchRunnable once typing pauses; handleMessage then recomputes the arrival line.
     */
    private static final int MSG_INPUT_DONE = 1;     // 编辑输入完成
    // event handler
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INPUT_DONE: {
                    Logger.log("edit input watcher", "handleMessage() returned:输入完成 ");
                    String input = valueInput.getText().toString();
                    double value = 0.00;
                    // Double.parseDouble throws on empty or non-numeric text, so both cases land
                    // in the catch, which shows zero for the net amount and the fee.
                    try {
                        value = Double.parseDouble(input);
                    }
                    catch (Exception e) {
                        arriveDesc.setText("实际到账：¥0.00 手续费：¥0.00");
                        break;
                    }
                    if (TextUtils.isEmpty(input)) {
                        arriveDesc.setText("实际到账：¥0.00 手续费：¥0.00");
                        break;
                    }
                    // The fee is value × feeRate rounded half-up to cents. For example, 100 at
                    // 0.05 gives a fee of 5.00 and an arrival of 95.00.
                    BigDecimal fee = new BigDecimal(value * feeRate)
                            .setScale(2, BigDecimal.ROUND_HALF_UP);
                    String strFraction = fee.toString();
                    // The net amount subtracts the fee parsed from its rounded string, so the
                    // shown fee and the cents taken off are the same figure.
                    BigDecimal arrive = new BigDecimal(value)
                            .subtract(new BigDecimal(strFraction))
                            .setScale(2, BigDecimal.ROUND_HALF_UP);
                    String str = "实际到账：¥"
                            + arrive.toString()
                            + " 手续费：¥" + strFraction;
                    arriveDesc.setText(str);
                }
                break;
            }
        }
    };

    // input event handler
    private Runnable watchRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_INPUT_DONE);
        }
    };

    /**
     * Amount rounded to cents, held while the review dialog is open so that onConfirm submits the
     * value that was validated.
     */
    private String pendingAmount = "";
    private CashoutPresenter presenter = null;
    /**
     * Alipay account and holder name sent with Alipay withdrawals. refreshBindState fills them
     * from UserStore; for an unbound account the confirm handler fills them from the inputs.
     */
    private String account = "";
    private String accountName = "";
    /**
     * "wx" selects the WeChat calls and "alipay" enables the bind and identity checks. Any other
     * value takes the Alipay withdrawal calls without those checks.
     */
    private String payType = "";
    private TextView nameView = null;
    private ImageView typeIcon = null;

    private TextView rulesCountLimit = null;
    private TextView applyLimit = null;
    private TextView unbindBtn = null;
    private LinearLayout bindWrapper = null;
    private LinearLayout infoWrapper = null;
    /**
     * True once refreshBindState finds both a stored Alipay account and nickname. While false, the
     * confirm handler reads the account and name from the inputs.
     */
    private Boolean bound = false;

    /**
     * Re-reads the stored Alipay account and switches between the bound summary and the bind form.
     * For pay types other than "alipay" it only refreshes the account fields.
     */
    private void refreshBindState() {
        account = UserStore.getInstance(this).getAlipayAccount();
        accountName = UserStore.getInstance(this).getAlipayNickname();
        if (payType.equals("alipay")) {
            // Alipay withdrawal needs a stored ID number and real name. If either is missing, the
            // identity screen opens with type 1 and this activity finishes.
            if(StringUtils.isEmpty(UserStore.getInstance(this).getIdNum()) ||
                    StringUtils.isEmpty(UserStore.getInstance(this).getRealName())){
                IdentityActivity.startIdentityWithType(this, 1, "alipay");
                finish();
            }

            // Both the account and the nickname must be present to count as bound; with only one
            // of them, the bind form is shown.
            if (!StringUtils.isEmpty(account) && !StringUtils.isEmpty(accountName)) {
                bindWrapper.setVisibility(View.GONE);
                infoWrapper.setVisibility(View.VISIBLE);
                confirmBtn.setText("提现");
                unbindBtn.setVisibility(View.VISIBLE);
                this.bound = true;
                nameView.setText(accountName);
            }
            else {
                bindWrapper.setVisibility(View.VISIBLE);
                infoWrapper.setVisibility(View.GONE);
                confirmBtn.setText("提现并绑定");
                unbindBtn.setVisibility(View.GONE);
                this.bound = false;
                // A stored real name is prefilled into a disabled, greyed field. Without one, the
                // field is cleared and left editable.
                if (!TextUtils.isEmpty(UserStore.getInstance(this).realName)) {
                    nameInput.setText(UserStore.getInstance(this).realName);
                    nameInput.setEnabled(false);
                    nameInput.setTextColor(Color.parseColor("#CCCCCC"));
                }
                else {
                    nameInput.setText("");
                    nameInput.setEnabled(true);
                    nameInput.setTextColor(Color.parseColor("#232323"));
                }
            }
        }
    }

    /**
     * Persists the account pair in UserStore, where refreshBindState reads it back.
     */
    private void saveAccount(String account, String accountName) {
        UserStore.getInstance(this).setAlipayAccount(account);
        UserStore.getInstance(this).setAlipayNickname(accountName);
    }

    /**
     * The payType given here becomes the "paytype" extra that onCreate reads.
     */
    public static void start(Activity activity, String payType) {
        Intent intent = new Intent(activity, PublishBalanceCashoutActivity.class);
        intent.putExtra(PAY_TYPE_EXTRA, payType);
        activity.startActivity(intent);
    }

    /**
     * A null response shows a retry toast. Code 0 reloads user info so the balance hint and bind
     * state update. Code 3065 shows the server message and opens the identity screen. Any other
     * code only shows the message.
     */
    @Override
    public void onWithdrawResult(CashoutResponse response) {
        if (null == response) {
            showToast("提现失败，请重试");
            return;
        }
        switch (response.code) {
            case 0:
                showToast("提现成功");
                // 更新用户信息
                // 重新请求用户信息
                presenter.loadUserInfo();
                break;

            case 3065: {
                showToast(response.message);
                IdentityActivity.startIdentity(this);
            }
            break;

            default:
                showToast(response.message);
                break;
        }
    }

    /**
     * Any nonzero code shows the server message, and 3065 also opens identity verification.
     * Success shows a wait notice and reloads user info.
     */
    @Override
    public void onApplyResult(CashoutResponse response) {
        if (null == response) {
            showToast("提现申请提交失败，请重试");
            return;
        }
        if (response.code != 0) {
            showToast(response.message);
            // 添加身份证审核
            if (response.code == 3065) {
                IdentityActivity.startIdentity(this);
            }
        }
        else {
            showToast("申请成功，请耐心等待");
            presenter.loadUserInfo();
        }
    }

    /**
     * Copies fresh user info into UserStore and adopts its withdraw value as feeRate. It then
     * stores the reported Alipay account, rewrites the hint with the balance rounded to cents, and
     * redraws the bind state from the updated store.
     */
    @Override
    public void showUserInfo(UserInfo userInfo) {
        UserStore.getInstance(getApplicationContext()).copyFrom(userInfo);
        // A new feeRate affects only the next preview recalculation; the arrival text already
        // shown stays until the amount is edited.
        feeRate = (float) userInfo.withdraw;
        UserStore.getInstance(this)
                .setServiceCharge(userInfo.serviceCharge)
                .setTaskDiscount(userInfo.taskDiscount)
                .setWithdraw(userInfo.withdraw);
        saveAccount(userInfo.alipayAccount, userInfo.alipayNickName);
        String strBalance = new BigDecimal(UserStore.getInstance(this).getTaskBalance())
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .toString();
        valueInput.setHint("可提现发布余额¥" + strBalance);
        refreshBindState();
    }

    /**
     * Null or failed lookups are ignored. Otherwise the member flag is 1 only for status 1, and 0
     * for any other status.
     */
    @Override
    public void onMembers(TaskDetail taskDetail) {
        if (taskDetail == null || taskDetail.code != 0) {
            return;
        }
        if (taskDetail.status == 1) {
            UserStore.getInstance(this).setMember(1);
        }
        else {
            UserStore.getInstance(this).setMember(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_balance_cashout);
        initTitleBar();
        bindWrapper = findViewById(R.id.account_bind_wrapper);
        infoWrapper = findViewById(R.id.account_info_wrapper);
        // Read before any listener or refreshBindState compares it.
        payType = getIntent().getStringExtra(PAY_TYPE_EXTRA);
        nameView = findViewById(R.id.name);
        nameView.setText(accountName);
        typeIcon = findViewById(R.id.stype_icon);
        rulesCountLimit = findViewById(R.id.rules_count_limit);
        applyLimit = findViewById(R.id.apply_limit);
        accountInput = findViewById(R.id.account_input);
        nameInput = findViewById(R.id.name_input);
        unbindBtn = findViewById(R.id.unbind_btn);
        titleText = findViewById(R.id.title_text);
        tipText = findViewById(R.id.tip);

        // The rule texts show the daily count and the single-withdrawal ceiling from ConfigManager
        // as they stand when the screen is created.
        rulesCountLimit.setText("1. 提现次数为一天" + ConfigManager.getInstance(getApplicationContext()).num + "次；且金额须为整数");
        applyLimit.setText("2. 提现单笔超过一定额度需要审核，上限最高" + ConfigManager.getInstance(getApplicationContext()).maximum + "元");

        unbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlipayUnbindDialog(PublishBalanceCashoutActivity.this, PublishBalanceCashoutActivity.this, PublishBalanceCashoutActivity.this)
                        .show();
            }
        });

        // 提现金额输入
        valueInput = findViewById(R.id.cashout_value_input);
        arriveDesc = findViewById(R.id.arrive_desc);
        confirmBtn = findViewById(R.id.confirm_btn);
        cashoutAllBtn = findViewById(R.id.cashout_all_btn);
        clearBtn = findViewById(R.id.clear_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing resets the hint to the stored balance rounded to cents. The text change
                // also schedules a preview, which shows zeros for the empty field.
                valueInput.setText("");
                String strBalance = new BigDecimal("" + UserStore.getInstance(PublishBalanceCashoutActivity.this).getTaskBalance())
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString();
                valueInput.setHint("可提现发布余额¥" + strBalance);
            }
        });
        // Typing "." into an empty field yields "0.". Once the text has two decimals, insertions
        // near the end are rejected. For example, in "12.34" typing at the end (5−5=0) or after
        // the point (5−3=2) is blocked, while before the point (5−2=3) it is allowed. Returning
        // null keeps the input unchanged.
        valueInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int destStart, int destEnd) {
                if (dest.length() == 0 && source.equals(".")) {
                    return "0.";
                }
                String dValue = dest.toString();
                String[] splitArray = dValue.split("\\.");
                if (splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    // 已有两位小数时，不允许在小数部分继续输入
                    if (dotValue.length() == 2 && dest.length() - destStart < 3) {
                        return "";
                    }
                }
                return null;
            }
        }});
        valueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling and then reposting debounces the preview, so it runs 800 ms after the
                // last edit rather than on every keystroke.
                handler.removeCallbacks(watchRunnable);
                handler.postDelayed(watchRunnable, 800);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cashoutAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills the field with the full balance rounded to cents. This is a text change,
                // so the preview refreshes as well.
                String strBalance = new BigDecimal(UserStore.getInstance(PublishBalanceCashoutActivity.this).getTaskBalance())
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString();
                valueInput.setText("" + strBalance);
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value = valueInput.getText().toString();
                // For an unbound Alipay account, the typed account and name are used with all
                // whitespace removed. They are kept in the activity fields for this submission and
                // any later one.
                if (payType.equals("alipay") && !bound) {
                    String account = accountInput.getText().toString()
                            .replace(" ", "");
                    String name = nameInput.getText().toString()
                            .replace(" ", "");
                    account = accountInput.getText().toString()
                            .replaceAll("\r|\n|\t|\\s|\r\n", "");
                    name = nameInput.getText().toString()
                            .replaceAll("\r|\n|\t|\\s|\r\n", "");
                    PublishBalanceCashoutActivity.this.account = account;
                    PublishBalanceCashoutActivity.this.accountName = name;
                    if (TextUtils.isEmpty(account)) {
                        showToast("请输入支付宝账号");
                        return;
                    }
                    if (TextUtils.isEmpty(name)) {
                        showToast("请输入支付宝姓名");
                        return;
                    }
                }
                // Checks run in order: non-empty, parseable, balance readable, then the
                // ConfigManager minimum, the balance and the ConfigManager maximum. The first
                // failing check shows a toast and stops.
                if (TextUtils.isEmpty(value)) {
                    showToast("请输入提现金额");
                    return;
                }
                else {
                    BigDecimal valueBigDecimal = null;
                    try {
                        valueBigDecimal = new BigDecimal(value);
                    } catch (Exception e) {
                        showToast("请输入正确的提现金额");
                        return;
                    }
                    BigDecimal balanceBigDecimal = null;
                    try {
                        balanceBigDecimal = new BigDecimal("" + UserStore.getInstance(PublishBalanceCashoutActivity.this).getTaskBalance());
                    } catch (Exception e) {
                        showToast("发布余额提现错误");
                        return;
                    }
                    // The amount is rounded half-up to cents before it is compared and sent; for
                    // example, 1500.456 becomes "1500.46". The float comparisons use these rounded
                    // values.
                    String strValueFraction = valueBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    float fValue = valueBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    float fBalance = balanceBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    if (fValue < ConfigManager.getInstance(getApplicationContext()).minimum) {
                        showToast("余额提现最低" + ConfigManager.getInstance(getApplicationContext()).minimum + "元起");
                        return;
                    }
                    if (fValue > fBalance) {
                        showToast("可提现余额不足");
                        return;
                    }
                    if (fValue > ConfigManager.getInstance(getApplicationContext()).maximum) {
                        showToast("提现金额不得超过单笔上限：" + ConfigManager.getInstance(getApplicationContext()).maximum + "元");
                        return;
                    }
                    // 需要审核的提现
                    if (fValue >= ConfigManager.getInstance(getApplicationContext()).applyNum) {
                        pendingAmount = strValueFraction;
                        ConfirmDialog dialog = new ConfirmDialog(PublishBalanceCashoutActivity.this);
                        dialog.setCancelText("我知道了");
                        dialog.setConfirmText("发起申请");
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                        String strMessage = "您的单笔提现已超过免审额度，将发起系统审核，审核时间非夜间1小时内，账户余额会在通过后扣减";
                        dialog.showWithCallback(strMessage, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // WeChat goes to withdrawToWallet; other pay types go to
                                // withdrawWithNote, which also receives payType. The fund-type
                                // argument is 1 on every path.
                                if (TextUtils.equals("wx", payType)) {
                                    presenter.withdrawToWallet(pendingAmount, 1);
                                }
                                else {
                                    presenter.withdrawWithNote(pendingAmount, account, accountName, 1, payType);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                    else {
                        // Below applyNum, the rounded amount is submitted at once without a
                        // dialog, to withdrawToWechat or withdrawToAccount by pay type.
                        if (TextUtils.equals("wx", payType)) {
                            presenter.withdrawToWechat(strValueFraction, 1);
                        }
                        else {
                            presenter.withdrawToAccount(strValueFraction, account, accountName, 1);
                        }
                    }
                }
            }
        });
        // The presenter is created only after all listeners are set. refreshBindState runs right
        // away on what UserStore already holds, and showUserInfo runs it again when user info
        // arrives.
        presenter = new CashoutPresenter(this);
        presenter.loadUserInfo();
        refreshBindState();
        // The header shows the WeChat nickname and icon for "wx"; otherwise it shows the Alipay
        // holder name and icon.
        if (TextUtils.equals("wx", payType)) {
            nameView.setText(UserStore.getInstance(this).getWxNickName());
            typeIcon.setImageResource(R.drawable.charge_wx_icon);
        }
        else {
            nameView.setText(accountName);
            typeIcon.setImageResource(R.drawable.charge_alipay_icon);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onAction();
    }

    /**
     * Stores the new account, locks the account input in grey and redraws the bind state.
     */
    @Override
    public void onRebindSuccess(String account) {
        showToast("重新绑定成功");
        UserStore.getInstance(this).setAlipayAccount(account);
        accountInput.setText(account);
        accountInput.setEnabled(false);
        accountInput.setTextColor(Color.parseColor("#CCCCCC"));
        refreshBindState();
    }

    /**
     * Handles WeChat withdrawals the same way as onWithdrawResult, with its own toast for a null
     * response.
     */
    @Override
    public void onWechatWithdrawResult(CashoutResponse response) {
        if (null == response) {
            showToast("提现到微信失败，请重试");
            return;
        }
        switch (response.code) {
            case 0:
                showToast("提现成功");
                // 更新用户信息
                // 重新请求用户信息
                presenter.loadUserInfo();
                break;

            case 3065: {
                showToast(response.message);
                IdentityActivity.startIdentity(this);
            }
            break;

            default:
                showToast(response.message);
                break;
        }
    }

    /**
     * The account and name are read from the inputs as typed and saved only when the code is 0.
     * refreshBindState then shows the bound layout if both values are non-empty.
     */
    @Override
    public void onBindResult(BindResult result) {
        String account = accountInput.getText().toString();
        String name = nameInput.getText().toString();
        if (null == result) {
            showToast("绑定失败，请重试");
            return;
        }
        if (result.code != 0) {
            showToast(result.message);
        }
        else {
            saveAccount(account, name);
            showToast("绑定成功");
            refreshBindState();
        }
    }
}
