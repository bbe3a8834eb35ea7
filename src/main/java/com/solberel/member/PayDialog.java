/*
 * Shows a bottom-anchored, full-width payment sheet with the amount due, the current balance, a
 * balance radio toggle, and pay and charge buttons. showPayInfo inflates the layout and wires
 * everything on each call, so it is used in place of show(). The listeners and the tip all compare
 * the raw double amounts passed in, and the user's choice is reported through PayCallback.
 */
package com.solberel.member;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;

import java.math.BigDecimal;

public class PayDialog extends Dialog {

    private TextView payValue = null;
    private TextView balanceValue = null;
    private ImageView balanceRadio = null;

    private TextView chargeButton = null;
    private TextView payButton = null;

    private PayCallback callback = null;

    /**
     * Radio state: 0 is unselected and 1 is selected. It only changes the radio image and the pay
     * button background.
     */
    private int selected = 0;

    private TextView balanceTip = null;

    public PayDialog(@NonNull Context context, PayCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Must run before any view field is used; it sets the content view and then looks up the views
     * from that layout.
     */
    private void initViews() {
        setContentView(R.layout.member_product_pay_dialog);

        Window window = getWindow();
        if (window != null) {

            window.setGravity(Gravity.BOTTOM);  // 此处可以设置dialog显示的位置
            // Color 0 is fully transparent, so only the inflated layout is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        WindowManager.LayoutParams params = window.getAttributes();
        //设置宽度
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置高度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        payValue = (TextView) findViewById(R.id.pay_value);
        balanceValue = (TextView) findViewById(R.id.balance_value);
        balanceRadio = (ImageView) findViewById(R.id.balance_pay_radio);

        chargeButton = (TextView) findViewById(R.id.charge_btn);
        payButton = (TextView) findViewById(R.id.pay_btn);

        balanceTip = (TextView) findViewById(R.id.balance_not_enough_tip);
    }

    public void showPayInfo(double payValue, double balance) {

        initViews();

        super.show();

        // Inside this method payValue is the double parameter, which shadows the TextView field
        // reached through this.payValue.
        BigDecimal b = new BigDecimal(payValue);
        // Rounds half up to two places, then converts back to double, so trailing zeros drop: 12.5
        // displays as ¥12.5 and 7.125 as ¥7.13.
        this.payValue.setText("¥" + b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());

        BigDecimal b1 = new BigDecimal(balance);
        this.balanceValue.setText("(剩余" + b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元)");

        balanceRadio.setImageResource(R.drawable.radio_btn_default);
        balanceRadio.setImageResource(R.drawable.radio_btn_default);
        payButton.setBackgroundResource(R.drawable.common_gray_btn);

        // Taps on the radio are ignored while the amount exceeds the balance, so it keeps the
        // default look set just above.
        balanceRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payValue > balance) {
                    return;
                }
                if (selected == 0) {
                    selected = 1;
                    balanceRadio.setImageResource(R.drawable.radio_btn_selected);
                    payButton.setBackgroundResource(R.drawable.common_red_btn);
                } else {
                    selected = 0;
                    balanceRadio.setImageResource(R.drawable.radio_btn_default);
                    payButton.setBackgroundResource(R.drawable.common_gray_btn);
                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pay button does nothing while the amount exceeds the balance; otherwise the
                // dialog closes before onPay runs.
                if (payValue > balance) {
                    return;
                }
                dismiss();
                if (callback != null) {
                    callback.onPay();
                }
            }
        });

        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Charging is offered whatever the balance.
                dismiss();
                if (callback != null) {
                    callback.onCharge();
                }
            }
        });

        // Example: paying 30 with a balance of 20 shows the not-enough tip; paying 20 with 20
        // hides it, because the comparison is strictly greater.
        if (payValue > balance) {
            balanceTip.setVisibility(View.VISIBLE);
        } else {
            balanceTip.setVisibility(View.GONE);
        }
    }

    public interface PayCallback {

        void onPay();
        void onCharge();
    }
}
