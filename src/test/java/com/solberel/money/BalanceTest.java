/*
 * Covers the security fund (保证金) and the error shown when a request has no valid token. A charged
 * user moves 30 of their 100 into the fund on SecurityFundChargeActivity. Afterwards the charge
 * screen, the resumed balance screen, the server balances and the 我的 tag all reflect the new fund.
 */
package com.solberel.money;

import static com.solberel.TestSupport.charge;
import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.registerAndLogin;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.TestSupport.Account;
import com.solberel.balance.BalanceActivity;
import com.solberel.balance.SecurityFundChargeActivity;
import com.solberel.common.user.UserStore;
import com.solberel.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    @Test
    public void balanceScreenShowsTheSecurityFundTheServerHolds() throws Exception {
        Account user = registerAndLogin();
        // charge fills the first server balance, the one the fund is paid out of.
        charge(user, 100);
        ActivityController<BalanceActivity> controller = Robolectric.buildActivity(BalanceActivity.class).setup();
        BalanceActivity balance = controller.get();
        TextView fund = balance.findViewById(R.id.balance_text);
        // The balance screen prints the fund as a plain number, "0.0", while the charge screen
        // below prints it as "¥0.00".
        idleUntil(() -> "0.0".equals(fund.getText().toString()));

        click(balance.findViewById(R.id.charge_btn));
        SecurityFundChargeActivity charge = openNext(balance, SecurityFundChargeActivity.class);
        TextView current = charge.findViewById(R.id.cur_publish_balance);
        idleUntil(() -> "当前保证金余额：¥0.00".equals(current.getText().toString()));
        click(charge.findViewById(R.id.confirm_btn));
        // An empty amount is refused before any request, with 请输入充值金额.
        waitForToast("请输入充值金额");
        ((EditText) charge.findViewById(R.id.charge_value_input)).setText("30");
        click(charge.findViewById(R.id.confirm_btn));
        waitForToast("充值成功");
        idleUntil(() -> "当前保证金余额：¥30.00".equals(current.getText().toString()));
        assertEquals(70.0, server().balances(user.id)[0], 0.001);
        // The 30 moves from the first balance (100 − 30 = 70) to the third, which holds the fund.
        assertEquals(30.0, server().balances(user.id)[2], 0.001);

        // Pausing and resuming makes the balance screen fetch the fund again, now "30.0".
        controller.pause().resume();
        idleUntil(() -> "30.0".equals(fund.getText().toString()));

        // 我的 shows the 保证金 tag as paid (white on its fill, not half-white).
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.tab_mine));
        TextView tag = home.findViewById(R.id.security_fund_tip);
        idleUntil(() -> tag.getCurrentTextColor() == Color.WHITE);
    }

    @Test
    public void aRequestWithoutAValidTokenIsRefusedAndTheScreenSaysSo() throws Exception {
        registerAndLogin();
        // A token the server can't recognise replaces the real one, so every request from the
        // screen is refused.
        UserStore.getInstance(RuntimeEnvironment.getApplication()).setToken("not-a-token");
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        waitForToast("服务器开小差，请稍后再试~");
        // After the refusal the balance text stays empty rather than showing a number.
        assertEquals("", ((TextView) balance.findViewById(R.id.balance_text)).getText().toString());
    }
}
