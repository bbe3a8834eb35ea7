/*
 * Shows an existing Alipay account or binds a new one before a cash-out, then sends the user on to
 * the next screen. onCreate wires the views and fills them from the cached UserStore through
 * updateBindState, then asks AlipayBindPresenter for fresh user info. That reply returns through
 * showUserInfo and overwrites both the cache and the form. The bound flag set by those two methods
 * decides what the confirm button does: when bound it skips binding and opens identity
 * verification or a cash-out screen, and otherwise it checks the input and calls bindAccount,
 * whose reply arrives in onBindResult. fundType from the launching intent picks the publish path
 * (1) or the user path (0).
 */
package com.solberel.cashout.alipayaccountbind;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.cashout.AlipayUnbindDialog;
import com.solberel.cashout.identity.IdentityActivity;
import com.solberel.cashout.publish.PublishBalanceCashoutActivity;
import com.solberel.cashout.user.UserBalanceCashoutActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserStore;
import com.solberel.util2.StringUtils;

public class AlipayAccountBindActivity extends BaseActivity implements AlipayBindView {
    private AlipayBindPresenter presenter = null;
    private EditText accountInput = null;
    private EditText nameInput = null;
    private TextView confirmBtn = null;
    private TextView titleText = null;
    private TextView tipText = null;
    private TextView unbindBtn = null;
    /**
     * True only when both account and nickname are non-empty; it is set only by updateBindState
     * and showUserInfo, and the confirm handler reads it.
     */
    private Boolean bound = false;
    private static final String FUND_TYPE_EXTRA = "fundtype";
    /**
     * Read from the intent in onCreate, where a missing extra gives 0, the user path; values other
     * than 0 and 1 open no next screen.
     */
    private int fundType = 0;


    /**
     * Renders the form from cached UserStore values so the screen has content before the network
     * reply. A cached account with no nickname counts as unbound and clears the account field.
     * When unbound, a cached real name is shown read-only, so the user only types the account.
     */
    private void updateBindState() {
        if(!TextUtils.isEmpty(UserStore.getInstance(this).alipayAccount) && !TextUtils.isEmpty(UserStore.getInstance(this).alipayNickname)) {
            bound = true;
            titleText.setText("当前账户");
            confirmBtn.setText("下一步");
            accountInput.setText(UserStore.getInstance(this).alipayAccount);
            nameInput.setText(UserStore.getInstance(this).alipayNickname);
            accountInput.setEnabled(false);
            nameInput.setEnabled(false);
            accountInput.setTextColor(Color.parseColor("#CCCCCC"));
            nameInput.setTextColor(Color.parseColor("#CCCCCC"));
            unbindBtn.setVisibility(View.VISIBLE);
        }else {
            bound = false;
            accountInput.setEnabled(true);
            accountInput.setTextColor(Color.parseColor("#232323"));
            unbindBtn.setVisibility(View.GONE);
            accountInput.setText("");
            titleText.setText("绑定支付宝");
            if(!TextUtils.isEmpty(UserStore.getInstance(this).realName)) {
                nameInput.setText(UserStore.getInstance(this).realName);
                nameInput.setEnabled(false);
                nameInput.setTextColor(Color.parseColor("#CCCCCC"));
            }else {
                nameInput.setText("");
                nameInput.setEnabled(true);
                nameInput.setTextColor(Color.parseColor("#232323"));
            }
        }

    }

    /**
     * The nickname is written into both the nickname and the real-name entries, so after a bind
     * the identity check sees a non-empty real name.
     */
    private void saveAccount(String account, String nickName) {
        UserStore.getInstance(this).setAlipayAccount(account);
        UserStore.getInstance(this).setAlipayNickname(nickName);
        UserStore.getInstance(this).setRealName(nickName);
    }

    /**
     * Callers pass 1 for the publish cash-out flow and 0 for the user flow; the value travels as
     * the fundtype extra.
     */
    public static void start(Activity context, int fundType){
        Intent intent = new Intent(context, AlipayAccountBindActivity.class);
        intent.putExtra(FUND_TYPE_EXTRA, fundType);
        context.startActivity(intent);
    }

    /**
     * The presenter calls this only for a non-null reply with code 0. The whole record is copied
     * into the cache first, and then the updateBindState rendering is applied from the server
     * values. When unbound, the cached account and nickname are set to empty strings, so a later
     * updateBindState also renders unbound.
     */
    @Override
    public void showUserInfo(UserInfo info) {
        UserStore.getInstance(this).copyFrom(info);
        if(!TextUtils.isEmpty(info.alipayAccount) && !TextUtils.isEmpty(info.alipayNickName)) {
            bound = true;
            titleText.setText("当前账户");
            confirmBtn.setText("下一步");
            accountInput.setText(info.alipayAccount);
            nameInput.setText(info.alipayNickName);
            accountInput.setEnabled(false);
            nameInput.setEnabled(false);
            accountInput.setTextColor(Color.parseColor("#CCCCCC"));
            nameInput.setTextColor(Color.parseColor("#CCCCCC"));
            unbindBtn.setVisibility(View.VISIBLE);
            saveAccount(info.alipayAccount, info.alipayNickName);
        }else {
            bound = false;
            accountInput.setEnabled(true);
            accountInput.setTextColor(Color.parseColor("#232323"));
            unbindBtn.setVisibility(View.GONE);
            accountInput.setText("");
            titleText.setText("绑定支付宝");
            UserStore.getInstance(this).setAlipayAccount("");
            UserStore.getInstance(this).setAlipayNickname("");
            if(!TextUtils.isEmpty(info.realName)) {
                nameInput.setText(info.realName);
                nameInput.setEnabled(false);
                nameInput.setTextColor(Color.parseColor("#CCCCCC"));
            }else {
                nameInput.setText("");
                nameInput.setEnabled(true);
                nameInput.setTextColor(Color.parseColor("#232323"));
            }
        }
        // A non-empty server real name always ends up shown read-only; in the bound case it
        // replaces the nickname set above.
        if(!TextUtils.isEmpty(info.realName)) {
            nameInput.setText(info.realName);
            nameInput.setEnabled(false);
            nameInput.setTextColor(Color.parseColor("#CCCCCC"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_account_bind);
        initBaseViews();
        fundType = getIntent().getIntExtra(FUND_TYPE_EXTRA, 0);
        accountInput = findViewById(R.id.account_input);
        nameInput = findViewById(R.id.name_input);
        confirmBtn = findViewById(R.id.confirm_btn);
        unbindBtn = findViewById(R.id.unbind_btn);
        titleText = findViewById(R.id.title_text);
        tipText = findViewById(R.id.tip);
        presenter = new AlipayBindPresenter(this);
        // Must run after the findViewById calls, because it touches every view field.
        updateBindState();
        unbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlipayUnbindDialog dialog = new AlipayUnbindDialog(AlipayAccountBindActivity.this, AlipayAccountBindActivity.this, AlipayAccountBindActivity.this);
                dialog.show();
            }
        });


        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#F44848"));
        SpannableString ssb = new SpannableString(tipText.getText());
        // Colours the characters at indices 4 to 7 of the layout's tip text; setSpan throws if
        // that text has fewer than 8 characters.
        ssb.setSpan(colorSpan, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(ssb);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String alipayAccount = accountInput.getText().toString().replace(" ", "");
                String alipayName = nameInput.getText().toString().replace(" ", "");

                // Strips all whitespace, tabs and line breaks included, and replaces the first
                // pass's result; for example "ab c\td" becomes "abcd".
                alipayAccount = accountInput.getText().toString().replaceAll("\r|\n|\t|\\s|\r\n","");
                alipayName = nameInput.getText().toString().replaceAll("\r|\n|\t|\\s|\r\n","");
                // Already bound, so no request is sent. If the cached id number or real name is
                // empty, identity verification opens with the same fund type and the alipay
                // channel; otherwise the matching cash-out screen opens. The activity finishes
                // either way.
                if(bound) {
                    if(fundType == 1) { //发布支付
                        String idnum = UserStore.getInstance(AlipayAccountBindActivity.this).getIdNum();
                        String realname = UserStore.getInstance(AlipayAccountBindActivity.this).getRealName();
                        if(StringUtils.isEmpty(idnum) || StringUtils.isEmpty(realname)) {
                            IdentityActivity.startIdentityWithType(AlipayAccountBindActivity.this, 1, "alipay");
                        }else {
                            PublishBalanceCashoutActivity.start(AlipayAccountBindActivity.this,"alipay");
                        }
                    }else if(fundType == 0) { //用户提现
                        String idnum = UserStore.getInstance(AlipayAccountBindActivity.this).getIdNum();
                        String realname = UserStore.getInstance(AlipayAccountBindActivity.this).getRealName();
                        if(StringUtils.isEmpty(idnum) || StringUtils.isEmpty(realname)) {
                            IdentityActivity.startIdentityWithType(AlipayAccountBindActivity.this, 0, "alipay");
                        }else {
                            UserBalanceCashoutActivity.start(AlipayAccountBindActivity.this,"alipay");
                        }
                    }
                    finish();
                    return;
                }
                // Reached only when unbound; the checks run on the stripped text, so input made
                // only of whitespace is rejected.
                if(TextUtils.isEmpty(alipayAccount)) {
                    showToast("请输入支付宝账号");
                    return;
                }
                if(TextUtils.isEmpty(alipayName)) {
                    showToast("请输入支付宝姓名");
                    return;
                }
                presenter.bindAccount(alipayAccount, alipayName);
            }
        });
        // Until this reply arrives, the form and the bound flag reflect only cached values.
        presenter.loadUserInfo();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending bind or user-info request so no reply reaches this destroyed
        // activity.
        presenter.onAction();
    }

    /**
     * Updates only the cached account and the account field; the nickname, the real name and the
     * bound flag are left unchanged.
     */
    @Override
    public void onRebindSuccess(String account) {
        showToast("重新绑定成功");
        UserStore.getInstance(this).setAlipayAccount(account);
        accountInput.setText(account);
        accountInput.setEnabled(false);
        accountInput.setTextColor(Color.parseColor("#CCCCCC"));
    }

    /**
     * A null result means the request failed or the body was empty, and a non-zero code shows the
     * server message. On code 0 the raw field texts, not the stripped values sent, are saved as
     * account and nickname, and routing then follows the bound confirm path.
     */
    @Override
    public void onBindResult(BindResult result) {
        String alipayAccount = accountInput.getText().toString();
        String alipayName = nameInput.getText().toString();
        if(result == null) {
            showToast("绑定失败，请重试");
        }else if(result.code != 0) {
            showToast(result.message);
        }else {
            saveAccount(alipayAccount, alipayName);
            showToast("绑定成功");
            if(fundType == 1) {
                // 发单提现
                String idnum = UserStore.getInstance(this).getIdNum();
                String realname = UserStore.getInstance(this).getRealName();
                if(StringUtils.isEmpty(idnum) || StringUtils.isEmpty(realname)) {
                    IdentityActivity.startIdentityWithType(AlipayAccountBindActivity.this, 1, "alipay");
                }else {
                    PublishBalanceCashoutActivity.start(this,"alipay");
                }
            }else if(fundType == 0) {
                //用户提现
                String idnum = UserStore.getInstance(this).getIdNum();
                String realname = UserStore.getInstance(this).getRealName();
                if(StringUtils.isEmpty(idnum) || StringUtils.isEmpty(realname)) {
                    IdentityActivity.startIdentityWithType(AlipayAccountBindActivity.this, 0, "alipay");
                }else {
                    UserBalanceCashoutActivity.start(this,"alipay");
                }
            }
            // Finishes after every success, including fund types other than 0 and 1 that open
            // nothing.
            finish();
        }
    }
}
