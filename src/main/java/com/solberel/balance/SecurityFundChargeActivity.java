/*
 * Lets the user enter a charge amount, rounds it to two decimals and sends it through
 * ChargePresenter, while showing the current security-fund balance. The presenter is created
 * before the views are wired. The balance is loaded at the end of onCreate and again after each
 * successful charge, and onDestroy cancels pending requests.
 */
package com.solberel.balance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.BaseActivity;

import java.math.BigDecimal;

public class SecurityFundChargeActivity extends BaseActivity implements ChargeView {

    private EditText amountInput = null;
    private TextView balanceText = null;
    private ImageView clearBtn = null;
    private TextView confirmBtn = null;

    private ChargePresenter presenter = null;

    public static void start (Activity activity) {
        Intent intent = new Intent (activity, SecurityFundChargeActivity.class);
        activity.startActivity (intent);
    }

    @Override
    public void onChargeSuccess (ChargeResult result) {
        showToast ("充值成功");
        presenter.loadFundInfo ();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        setContentView (R.layout.activity_security_fund_charge);
        initTitleBar ();
        presenter = new ChargePresenter (this);

        amountInput = (EditText)findViewById (R.id.charge_value_input);
        balanceText = (TextView)findViewById (R.id.cur_publish_balance);
        clearBtn = (ImageView)findViewById (R.id.clear_btn);
        confirmBtn = (TextView)findViewById (R.id.confirm_btn);

        clearBtn.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                amountInput.setText ("");
            }
        });

        confirmBtn.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                String chargeValueStr = amountInput.getText ().toString ();
                // Only emptiness and parse failure are checked here, so "0" passes and is sent as
                // 0.0.
                if (TextUtils.isEmpty (chargeValueStr)) {
                    showToast ("请输入充值金额");
                    return;
                }

                double chargeValue = 0;
                try {
                    chargeValue = Double.parseDouble (chargeValueStr);
                } catch (Exception e) {
                    showToast ("请输入合法充值金额");
                    return;
                }
                // new BigDecimal(double) keeps the exact binary value, and rounding follows it:
                // "12.5" becomes 12.50 and back to 12.5, while 2.675, stored just below that,
                // rounds down to 2.67.
                BigDecimal decimal = new BigDecimal (chargeValue);
                double finalValue = decimal.setScale (2, BigDecimal.ROUND_HALF_UP).doubleValue ();

                presenter.charge (finalValue);
            }
        });

        amountInput.setFilters (new InputFilter [] {
                new InputFilter () {
                    // A leading "." becomes "0."; at most two digits are allowed after the decimal point
                    @Override
                    public CharSequence filter (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (dest.length () == 0 && source.equals (".")) {
                            return "0.";
                        }
                        String [] parts = dest.toString ().split ("\\.");
                        // Refuses input once two decimals exist and the insertion point is within
                        // two characters of the end. In "12.34", inserting at offsets 3, 4 or 5 is
                        // refused, while at offset 2, before the point, it is accepted. A deletion
                        // also comes through here with an empty source, so returning "" leaves it
                        // unaffected.
                        if (parts.length > 1 && parts [1].length () == 2 && dest.length() - dstart < 3) {
                            return "";
                        }
                        return null;
                    }
                }
        });

        // Called after the views are found, so onIncomeLoaded can write to balanceText.
        presenter.loadFundInfo ();
    }

    @Override
    public void onDestroy () {
        super.onDestroy ();
        presenter.onAction ();
    }

    @Override
    public void onIncomeLoaded (IncomeResult result) {
        // new BigDecimal throws on NaN, so a balance the parser could not read leaves the previous
        // text in place.
        if (Double.isNaN (result.income)) {
            return;
        }
        BigDecimal decimal = new BigDecimal (result.income);
        // Rounds half up to two places for display, so 12.5 shows as "¥12.50" and 0.0 as "¥0.00".
        String finalIncome = decimal.setScale (2, BigDecimal.ROUND_HALF_UP).toString ();
        balanceText.setText ("当前保证金余额：¥" + finalIncome);
    }
}
