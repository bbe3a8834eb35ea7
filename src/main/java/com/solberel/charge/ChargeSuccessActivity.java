/*
 * Success screen for a charge: start passes the paid amount as a double extra, onCreate shows it
 * after a fixed prefix, and the confirm button just closes the screen.
 */
package com.solberel.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.BaseActivity;

/**
 * Shown after the server reports SUCCESS for a charge, with the amount paid; the button only
 * closes it.
 */
public class ChargeSuccessActivity extends BaseActivity {
    private static final String PAY_AMOUNT_EXTRA = "pay_amount";

    public static void start(Activity activity, double payAmount) {
        Intent intent = new Intent(activity, ChargeSuccessActivity.class);
        intent.putExtra(PAY_AMOUNT_EXTRA, payAmount);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_success);

        initBaseView();

        TextView amountText = (TextView)findViewById(R.id.charge_amount_text);
        // A missing extra shows 0.0; the double is appended in Java's default form, so 12.5 shows
        // as 12.5 and 10 as 10.0.
        amountText.setText("充值成功：¥" + getIntent().getDoubleExtra(PAY_AMOUNT_EXTRA, 0));
        TextView confirmBtn = (TextView)findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeSuccessActivity.this.finish();
            }
        });
    }
}
