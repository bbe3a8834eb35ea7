/*
 * Screen where the user enters an ID number and real name for identity verification before cashing
 * out. On create it reads the target fund type and pay type from the launching Intent, pre-fills
 * the name from the cached nickname, and asks IdentityPresenter for the latest user info. If that
 * info already holds both ID number and real name, the screen closes. The confirm button strips
 * whitespace from both inputs, checks that neither is empty and submits them. On success the
 * values are saved to UserStore and the matching cashout screen opens; pending requests are
 * cancelled in onDestroy.
 */
package com.solberel.cashout.identity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.cashout.publish.PublishBalanceCashoutActivity;
import com.solberel.cashout.user.UserBalanceCashoutActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.TipDialog;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserStore;

public class IdentityActivity extends BaseActivity implements IdentityView {
    /**
     * Read in onCreate; the values 0 and 1 pick the follow-up screen in onVerifyResult, and the
     * default of -1 opens none.
     */
    public static final String FUND_TYPE_EXTRA = "fundType";
    private static final String PAY_TYPE_EXTRA = "paytype";
    private IdentityPresenter presenter = null;
    private EditText idNumInput = null;
    private EditText realNameInput = null;
    private TextView confirmButton = null;
    private TextView tipView = null;
    private TextView bottomButton = null;

    /**
     * Starts without extras, so fundType stays -1 and payType is null, and a successful
     * verification only closes the screen.
     */
    public static void startIdentity(Activity activity) {
        Intent intent = new Intent(activity, IdentityActivity.class);
        activity.startActivity(intent);
    }

    public static void startIdentityWithType(Activity activity, int fundType, String payType) {
        Intent intent = new Intent(activity, IdentityActivity.class);
        intent.putExtra(FUND_TYPE_EXTRA, fundType);
        intent.putExtra(PAY_TYPE_EXTRA, payType);
        activity.startActivity(intent);
    }

    public static void startIdentityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, IdentityActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Whitespace-free values from the last confirm tap; onVerifyResult saves these, not the text
     * currently in the inputs.
     */
    private String idNum = "";
    private String realName = "";

    private int fundType = -1;

    private String cachedAccount = "";
    private String cachedPhone = "";

    private String payType = "";

    private void saveUserInfo(String idNum, String realName) {
        UserStore.getInstance(this).setIdNum(idNum);
        UserStore.getInstance(this).setRealName(realName);
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // The local store is overwritten with the server copy before the checks below.
        UserStore.getInstance(this).copyFrom(userInfo);
        if (!TextUtils.isEmpty(userInfo.idNum) && !TextUtils.isEmpty(userInfo.realName)) {
            // A literal "null" string counts as missing, just as an empty one does.
            if (!userInfo.idNum.equals("null") && !userInfo.realName.equals("null")) {
                idNumInput.setTextColor(Color.parseColor("#CCCCCC"));
                realNameInput.setTextColor(Color.parseColor("#CCCCCC"));
                // finish() does not return from this method, so the field resets below still run
                // while the screen is closing.
                this.finish();
            }
        }
        // Applies the same nickname rule as onCreate to the fresh server value; afterwards the ID
        // field is always cleared and editable.
        if (!TextUtils.isEmpty(userInfo.alipayNickName)) {
            realNameInput.setText(userInfo.alipayNickName);
            realNameInput.setTextColor(Color.parseColor("#CCCCCC"));
            realNameInput.setEnabled(false);
        }else{
            realNameInput.setText("");
            realNameInput.setTextColor(Color.parseColor("#232323"));
            realNameInput.setEnabled(true);
        }
        idNumInput.setText("");
        idNumInput.setEnabled(true);
        idNumInput.setTextColor(Color.parseColor("#232323"));
    }

    @Override
    public void onVerifyResult(IdentityResponse response) {
        // null comes from the presenter's onError or from an empty response body, and either case
        // shows a generic failure message.
        if (null == response) {
            showMessage("认证失败，请重试");
            return;
        }

        if (response.code != 0) {
            showMessage(response.message);
            return;
        }

        showMessage("认证成功");
        // Saves the values captured at the last tap, not the current input text.
        saveUserInfo(this.idNum, this.realName);

        // Any other fundType, such as the default -1, goes straight to finish.
        if (fundType == 0) {
            UserBalanceCashoutActivity.start(this, payType);
        } else if (fundType == 1) {
            PublishBalanceCashoutActivity.start(this, payType);
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_identity);
        initBaseViews();

        idNumInput = (EditText) findViewById(R.id.id_num_input);
        realNameInput = (EditText) findViewById(R.id.name_input);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        tipView = (TextView) findViewById(R.id.tip);
        bottomButton = (TextView) findViewById(R.id.bottom_btn);

        presenter = new IdentityPresenter(this);

        // A missing extra gives -1 here, and getStringExtra below gives null for a missing pay
        // type.
        fundType = getIntent().getIntExtra(FUND_TYPE_EXTRA, -1);
        cachedAccount = UserStore.getInstance(this).getAlipayAccount();
        cachedPhone = UserStore.getInstance(this).getAlipayNickname();
        payType = getIntent().getStringExtra(PAY_TYPE_EXTRA);
        if (!TextUtils.isEmpty(UserStore.getInstance(this).alipayNickname)) {

            realNameInput.setText(UserStore.getInstance(this).alipayNickname);
            realNameInput.setTextColor(Color.parseColor("#CCCCCC"));
            realNameInput.setEnabled(false);
        }else{
            realNameInput.setText("");
            realNameInput.setTextColor(Color.parseColor("#232323"));
            realNameInput.setEnabled(true);
        }

        // Colors characters 2 to 8, and from 27 to the end, of the layout's tip text; the text
        // needs at least 27 characters or setSpan throws.
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F44848"));
        SpannableString str = new SpannableString(tipView.getText());
        str.setSpan(span, 2, 9, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#F44848")), 27, str.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(str);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = idNumInput.getText().toString().replace(" ", "");
                String name = realNameInput.getText().toString().replace(" ", "");

                // Every whitespace character is removed, not only spaces; for example "1101
                // 0119\n" becomes "11010119".
                id = idNumInput.getText().toString().replaceAll("\r|\n|\t|\\s|\r\n", "");
                name = realNameInput.getText().toString().replaceAll("\r|\n|\t|\\s|\r\n", "");

                IdentityActivity.this.idNum = id;
                IdentityActivity.this.realName = name;

                // The ID number is checked before the name, so when both are empty only the ID
                // prompt shows.
                if (TextUtils.isEmpty(IdentityActivity.this.idNum)) {
                    IdentityActivity.this.showMessage("请输入身份证号");
                    return;
                }

                if (TextUtils.isEmpty(IdentityActivity.this.realName)) {
                    IdentityActivity.this.showMessage("请输入姓名");
                    return;
                }

                presenter.submitIdentity(IdentityActivity.this.idNum, IdentityActivity.this.realName);
            }
        });

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TipDialog(IdentityActivity.this)
                        .showWithContent("为什么需要实名认证", "1.根据《网络安全法》相关规定，涉及到资金提供的相关操作，必须要求用户进行实名认证，仅需认证一次;\n\n2.为避免提现失败，请提交正确的支付宝实名认证姓名及身份证号码，以便通过验证;\n\n3.我们承诺:该信息只用作提现时认证使用，并保证不会泄露您的个人信息。");
            }
        });


        // Called after the views are bound, because showUserInfo writes to both inputs.
        presenter.loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's requests so their callbacks no longer reach this destroyed
        // screen.
        presenter.onAction();;
    }
}
