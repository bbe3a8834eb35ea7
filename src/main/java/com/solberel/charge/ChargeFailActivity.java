/*
 * Shows the payment-failure screen opened from ChargeActivity.onChargeResult. Its confirm button
 * only closes it, and ChargeActivity has already finished itself.
 */
package com.solberel.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.BaseActivity;

public class ChargeFailActivity extends BaseActivity {

    /**
     * Plain start with no extras, because the failure screen shows fixed content.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChargeFailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_fail);

        initBaseView();

        TextView confirmBtn = (TextView)findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeFailActivity.this.finish();
            }
        });
    }
}
