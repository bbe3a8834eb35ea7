/*
 * Lets the user choose Alipay or WeChat as the withdrawal method for either the publish or the
 * user balance, then moves on to the matching cashout screen. The type extra sets the title, the
 * history account and the target screen, and selectedStyle holds the radio choice. WeChat needs a
 * stored open id; without one, the bind flow starts and the result comes back in onActivityResult.
 * Alipay needs a stored ID number and real name; without them, identity verification opens first.
 */
package com.solberel.cashout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinia.dm.networklib.NetworkManager;
import com.solberel.R;
import com.solberel.cashout.history.AccountType;
import com.solberel.cashout.history.BalanceHistoryActivity;
import com.solberel.cashout.identity.IdentityActivity;
import com.solberel.cashout.publish.PublishBalanceCashoutActivity;
import com.solberel.cashout.user.UserBalanceCashoutActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.UserStore;
import com.solberel.login.WXAuthActivity;
import com.solberel.util2.StringUtils;

public class CashoutStyleChooseActivity extends BaseActivity {
    /**
     * Callers pass TYPE_USER or TYPE_PUBLISH; any other value keeps the layout's title and starts
     * no cashout or history screen.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, CashoutStyleChooseActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    public static final String EXTRA_TYPE = "type";
    public static final int TYPE_USER = 0;
    public static final int TYPE_PUBLISH = 1;

    public static final int STYLE_ALIPAY = 0;
    public static final int STYLE_WX = 1;
    private TextView confirmBtn = null;
    private TextView titleText = null;
    /**
     * Defaults to TYPE_PUBLISH, which is also used when the extra is missing.
     */
    private int payType = TYPE_PUBLISH;
    private TextView detailsBtn = null;
    private LinearLayout alipayBtn = null;
    private LinearLayout wxBtn = null;
    private ImageView alipayRadio = null;
    private ImageView wxRadio = null;
    /**
     * Only the two STYLE constants are assigned, and Alipay is preselected.
     */
    private int selectedStyle = STYLE_ALIPAY;

    /**
     * Request code for the WeChat bind flow, matched in onActivityResult.
     */
    public static final int REQUEST_WX_AUTH = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashout_style_choose);
        initTitleBar();

        alipayBtn = findViewById(R.id.pay_style_alipay_btn);
        wxBtn = findViewById(R.id.pay_style_wx_btn);
        alipayRadio = findViewById(R.id.pay_style_alipay_radio);
        wxRadio = findViewById(R.id.pay_style_wx_radio);

        alipayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the option that is already selected changes nothing.
                if (selectedStyle == STYLE_ALIPAY) {
                    return;
                }
                selectedStyle = STYLE_ALIPAY;
                alipayRadio.setImageResource(R.drawable.radio_btn_selected);
                wxRadio.setImageResource(R.drawable.radio_btn_default);
            }
        });
        wxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedStyle == STYLE_WX) {
                    return;
                }
                selectedStyle = STYLE_WX;
                alipayRadio.setImageResource(R.drawable.radio_btn_default);
                wxRadio.setImageResource(R.drawable.radio_btn_selected);
            }
        });
        Intent intent = getIntent();
        payType = intent.getIntExtra(EXTRA_TYPE, TYPE_PUBLISH);
        titleText = findViewById(R.id.title_text);
        detailsBtn = findViewById(R.id.details_btn);
        if (payType == TYPE_PUBLISH) {
            titleText.setText("发布余额提现");
        } else  if (payType == TYPE_USER) {
            titleText.setText("用户余额提现");
        }

        //确认
        confirmBtn = findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedStyle == STYLE_WX) {
                    //判断是否绑定的微信
                    String wxOpenId = UserStore.getInstance(CashoutStyleChooseActivity.this).getWxOpenId();
                    // No stored open id means WeChat is not bound yet. The bind screen opens for a
                    // result, and this screen stays open so onActivityResult can continue.
                    if (TextUtils.isEmpty(wxOpenId)) {
                        WXAuthActivity.startBind(CashoutStyleChooseActivity.this, REQUEST_WX_AUTH);
                    } else {
                        if (payType == TYPE_PUBLISH) {
                            //已经绑定微信
                            PublishBalanceCashoutActivity.start(CashoutStyleChooseActivity.this, "wx");
                        } else if (payType == TYPE_USER) {
                            //已经绑定微信
                            UserBalanceCashoutActivity.start(CashoutStyleChooseActivity.this, "wx");
                        }
                        finish();
                    }

                } else if (selectedStyle == STYLE_ALIPAY) {
                    //判断是否已实名认证
                    String idNum = UserStore.getInstance(CashoutStyleChooseActivity.this).getIdNum();
                    String realName = UserStore.getInstance(CashoutStyleChooseActivity.this).getRealName();

                    if (payType == TYPE_PUBLISH) {
                        if (StringUtils.isEmpty(idNum) || StringUtils.isEmpty(realName)) {
                            //未实名认证
                            IdentityActivity.startIdentityWithType(CashoutStyleChooseActivity.this, 1, PayStyleConstants.ALIPAY);
                        } else {
                            PublishBalanceCashoutActivity.start(CashoutStyleChooseActivity.this, PayStyleConstants.ALIPAY);
                        }
                    } else if (payType == TYPE_USER) {
                        if (StringUtils.isEmpty(idNum) || StringUtils.isEmpty(realName)) {
                            //未实名认证
                            IdentityActivity.startIdentityWithType(CashoutStyleChooseActivity.this, 1, PayStyleConstants.ALIPAY);
                        } else {
                            UserBalanceCashoutActivity.start(CashoutStyleChooseActivity.this, PayStyleConstants.ALIPAY);
                        }
                    }
                    // Unlike the WeChat branch, this screen closes on every Alipay path, including
                    // when identity verification was opened.
                    finish();
                }

            }
        });

        detailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payType == TYPE_PUBLISH) {
                    BalanceHistoryActivity.startHistory(CashoutStyleChooseActivity.this, AccountType.PUBLISH);
                } else if (payType == TYPE_USER) {
                    BalanceHistoryActivity.startHistory(CashoutStyleChooseActivity.this, AccountType.USER);
                }
            }
        });

        // Syncs the radio images with the initial selectedStyle, which is Alipay on every fresh
        // create.
        if (selectedStyle == STYLE_ALIPAY) {
            alipayRadio.setImageResource(R.drawable.radio_btn_selected);
            wxRadio.setImageResource(R.drawable.radio_btn_default);
        } else if (selectedStyle == STYLE_WX) {
            alipayRadio.setImageResource(R.drawable.radio_btn_default);
            wxRadio.setImageResource(R.drawable.radio_btn_selected);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a bind result with RESULT_OK and data is handled; other requests, cancels and empty
        // results return early.
        if (requestCode != REQUEST_WX_AUTH) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        // wx_auth_key defaults to -1 when absent, which matches no case and does nothing; 0 means
        // the bind failed and 1 that it succeeded.
        int errCode = data.getIntExtra("wx_auth_key", -1);
        switch (errCode) {
            case 0:
                showToast("绑定微信失败，请重试");
                // On failure the Authorization entry in the NetworkManager headers map is set to
                // an empty string.
                NetworkManager.getInstance().getHeaders().put("Authorization", "");
                break;
            case 1:
                //绑定成功，微信提现
                if (payType == TYPE_PUBLISH) {
                    PublishBalanceCashoutActivity.start(this, "wx");
                } else if (payType == TYPE_USER) {
                    UserBalanceCashoutActivity.start(this, "wx");
                }
                // Finishes only after the cashout screen has started, as on the already-bound
                // path.
                finish();
                break;
        }
    }
}
