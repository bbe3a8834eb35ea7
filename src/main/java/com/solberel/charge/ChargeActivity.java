/*
 * Lets the user enter a top-up amount, choose Alipay or WeChat Pay, and pay. The confirm click
 * checks and rounds the amount and asks ChargePresenter to create an order. onOrderCreated then
 * sends that order to Alipay through the presenter, or to WeChat directly. Alipay results come
 * back through onPayResult, while WeChat results are picked up in onResume when the user comes
 * back. Both paths clear pendingOrder and ask the server for the order status, and onChargeResult
 * opens the success or failure screen and then finishes this one.
 */
package com.solberel.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserStore;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.Map;

public class ChargeActivity extends BaseActivity implements ChargeView{

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChargeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Uses request code 100; callers needing a different code use startForResultWithCode.
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, ChargeActivity.class);
        activity.startActivityForResult(intent, 100);
    }

    public static void startForResultWithCode(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChargeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private EditText chargeValueInput = null;
    private TextView balanceText = null;
    private ImageView clearButton = null;
    private LinearLayout alipayButton = null;
    private LinearLayout wxPayButton = null;
    private TextView confirmButton = null;
    private ImageView alipayRadio = null;
    private ImageView wxPayRadio = null;
    private ChargePresenter chargePresenter = null;
    /**
     * The order created by the server and not yet checked. It is set in onOrderCreated and cleared
     * just before each status query, so onResume and onPayResult each query a given order only
     * once.
     */
    private PrepayOrder pendingOrder = null;

    private static final String WX_PAY_TYPE = "WXPAY_APP";
    private static final String ALIPAY_PAY_TYPE = "ALIPAY_APP";
    /**
     * Starts as Alipay, matching the radio image set in onCreate; the two pay buttons switch it.
     */
    private String selectedPayType = ALIPAY_PAY_TYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);

        initBaseView();

        chargeValueInput = (EditText)findViewById(R.id.charge_value_input);
        balanceText = (TextView)findViewById(R.id.cur_publish_balance);
        clearButton = (ImageView)findViewById(R.id.clear_btn);
        alipayButton = (LinearLayout)findViewById(R.id.pay_style_alipay_btn);
        wxPayButton = (LinearLayout)findViewById(R.id.pay_style_wx_btn);
        confirmButton = (TextView)findViewById(R.id.confirm_btn);
        alipayRadio = (ImageView)findViewById(R.id.pay_style_alipay_radio);
        wxPayRadio = (ImageView)findViewById(R.id.pay_style_wx_radio);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chargeValueInput.setText("");
            }
        });
        // Empty or non-numeric input stops here with a toast, and no request is made.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String chargeInputText = chargeValueInput.getText().toString();
                if (TextUtils.isEmpty(chargeInputText)) {
                    ChargeActivity.this.showToast("请输入充值金额");
                    return;
                }
                double chargeValue = 0;
                try {
                    chargeValue = Double.parseDouble(chargeInputText);
                } catch (Exception e) {
                    ChargeActivity.this.showToast("请输入合法充值金额");
                    return;
                }
                // Rounds half-up to two decimals, e.g. 12.346 becomes 12.35. new
                // BigDecimal(double) takes the double's exact binary value, so rounding follows
                // that value rather than the typed text.
                chargeValue = new BigDecimal(chargeValue).setScale(2, BigDecimal.ROUND_HALF_UP)
                                                         .doubleValue();
                // A pay type other than the two constants sends no request.
                if (TextUtils.equals(ALIPAY_PAY_TYPE, selectedPayType)) {
                    chargePresenter.createOrder(chargeValue, ALIPAY_PAY_TYPE);
                } else if (TextUtils.equals(WX_PAY_TYPE, selectedPayType)) {
                    chargePresenter.createOrder(chargeValue, WX_PAY_TYPE);
                }
            }
        });
        alipayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPayType = ALIPAY_PAY_TYPE;
                alipayRadio.setImageResource(R.drawable.radio_btn_selected);
                wxPayRadio.setImageResource(R.drawable.radio_btn_default);
            }
        });
        wxPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPayType = WX_PAY_TYPE;
                alipayRadio.setImageResource(R.drawable.radio_btn_default);
                wxPayRadio.setImageResource(R.drawable.radio_btn_selected);
            }
        });

        // Keeps at most two digits after the decimal point. A lone "." typed into empty text
        // becomes "0.", and returning null accepts the input unchanged.
        InputFilter filter = new InputFilter(){
            //重写该方法  source新输入的字符 start开始位置 end结束位置 dest输入之前的内容
            // dstart 光标开始位置  dend光标结束位置
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //返回 null 表示接收 source的所有字符   返回空字符表示不接收任何 等效 返回 ""
                if(dest.length() == 0 && source.equals(".")) {
                    return "0.";
                }
                String[] str = dest.toString().split("\\.");
                // With existing text "12.34", typing at the end has dest.length() - dstart = 0 and
                // is rejected, as is typing right after the point (5 - 3 = 2). Typing before the
                // point (5 - 2 = 3) is still accepted.
                if(str.length > 1 && str[1].length() == 2 && dest.length() - dstart < 3) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters set earlier on the field.
        chargeValueInput.setFilters(new InputFilter[]{filter});
        // Shows the cached balance at once; loadUserInfo later refreshes it through showBalance.
        balanceText.setText("当前发布余额：¥" + UserStore.getInstance(this).getTaskBalance());
        chargePresenter = new ChargePresenter(this);
        alipayRadio.setImageResource(R.drawable.radio_btn_selected);
        // Called last, after chargePresenter exists. Its result updates the balance and may reveal
        // the WeChat option.
        chargePresenter.loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onAction closes the loading dialog and cancels all pending requests, so no callback
        // reaches this finished activity.
        chargePresenter.onAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WeChat payment runs in the WeChat app, so coming back to this screen is treated as
        // the end of the attempt. pendingOrder is cleared before the query so that a later resume
        // does not query again.
        if (WX_PAY_TYPE.equals(selectedPayType) && pendingOrder != null) {
            String orderId = pendingOrder.orderId;
            pendingOrder = null;
            chargePresenter.queryPayResult(orderId);
        }
    }

    @Override
    public void showBalance(UserInfo userInfo) {
        // The WeChat option is made visible only when publishedCount is above zero; otherwise it
        // keeps the visibility it had.
        if (userInfo.publishedCount > 0) {
            wxPayButton.setVisibility(View.VISIBLE);
        }
        // The fresh info is copied into UserStore first, so the balance read back on the next line
        // is the new one.
        UserStore.getInstance(getApplicationContext()).copyFrom(userInfo);
        balanceText.setText("当前发布余额：¥" + UserStore.getInstance(this).getTaskBalance());
    }

    @Override
    public void onOrderCreated(PrepayOrder order) {
        pendingOrder = order;
        // Alipay's payV2 blocks, so the presenter runs it on a background thread. The WeChat
        // request only hands off to the WeChat app and returns.
        if (ALIPAY_PAY_TYPE.equals(selectedPayType)) {
            chargePresenter.payByAlipay(this, order.orderInfo);
        } else {
            startWxPay(order.appId,
                    "", order.prepayId,
                    order.packageValue, order.nonceStr,
                    order.timeStamp, order.paySign);
        }
    }

    @Override
    public void onPayResult(Map<String, String> payResult) {
        // Only resultStatus "9000" shows as completed; any other status, cancel included, shows
        // failure. In both cases the server is asked for the status, and onChargeResult decides
        // which screen comes next.
        PayResult result = new PayResult(payResult);
        result.getResult();
        String resultStatus = result.getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {
            showToast("支付完成");
        } else {
            // 判断resultStatus 为非“9000”则代表可能支付失败
            showToast("支付失败");
        }

        String orderId = pendingOrder.orderId;
        pendingOrder = null;
        chargePresenter.queryPayResult(orderId);
    }

    @Override
    public void onChargeResult(ChargeResult result) {
        // Statuses other than SUCCESS and PAYERROR, e.g. NOTPAY, open neither screen, but the
        // activity still finishes.
        if (TextUtils.equals(result.platformStatus, PlatformStatus.STATUS_SUCCESS)) {
            ChargeSuccessActivity.start(this, result.payAmount);
        } else if (TextUtils.equals(result.platformStatus, PlatformStatus.STATUS_PAYERROR)) {
            ChargeFailActivity.start(this);
        }
        finish();
    }

    private void startWxPay(String appId, String partnerId, String prepayId,
                            String packageValue, String nonceStr, String timeStamp, String sign) {
        // If WeChat is not installed, only a toast is shown and pendingOrder stays set, so the
        // next onResume still queries that order.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, appId);
        if (wxapi.isWXAppInstalled()) {
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = "YOUR_PARTNER_ID";
            request.prepayId = prepayId;
            request.packageValue = packageValue;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            // The outcome is not delivered to this method; it is checked against the server in
            // onResume.
            wxapi.sendReq(request);
        } else {
            Toast.makeText(this, "您还未安装微信", Toast.LENGTH_LONG).show();
        }
    }
}
