/*
 * Drives ChargeActivity through the PayTask stub and the WeChat path. An unpaid Alipay charge ends
 * on ChargeFailActivity with the balance unchanged. A WeChat charge without WeChat installed also
 * ends on the fail screen once the user comes back to the app. A paid Alipay charge, marked paid
 * at the server from inside the stub, ends on ChargeSuccessActivity with the balance raised.
 */
package com.solberel.money;

import static com.solberel.TestSupport.charge;
import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.registerAndLogin;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solberel.R;
import com.solberel.TestSupport.Account;
import com.solberel.charge.ChargeActivity;
import com.solberel.charge.ChargeFailActivity;
import com.solberel.charge.ChargeSuccessActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

    /**
     * The stubbed PayTask answer is static, so after each test it is set back to "6001" with no
     * callback; otherwise one test's answer would leak into the next.
     */
    @After
    public void unpaidAgain() {
        PayTask.setAnswer("6001", null);
    }

    /**
     * The label shows the first server balance converted to float, so for example 0 prints as
     * "¥0.0" and 12.5 as "¥12.5"; the wait ends once the screen agrees with the server.
     */
    private static ChargeActivity openCharge(int userId) throws Exception {
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        TextView balance = charge.findViewById(R.id.cur_publish_balance);
        idleUntil(() -> balance.getText().toString().equals("当前发布余额：¥" + (float) server().balances(userId)[0]));
        return charge;
    }

    @Test
    public void alipayChargeLeftUnpaidEndsOnFailScreenAndBalanceStays() throws Exception {
        // This test sets no PayTask answer of its own and expects the payment to fail.
        int user = registerAndLogin().id;
        ChargeActivity charge = openCharge(user);
        click(charge.findViewById(R.id.confirm_btn));
        waitForToast("请输入充值金额");

        ((EditText) charge.findViewById(R.id.charge_value_input)).setText("20");
        click(charge.findViewById(R.id.confirm_btn));
        waitForToast("支付失败");
        openNext(charge, ChargeFailActivity.class);
        assertTrue(charge.isFinishing());
        // No money reached the account: the first balance is still 0.
        assertEquals(0.0, server().balances(user)[0], 0.001);
    }

    @Test
    public void wechatChargeWithoutWechatEndsOnFailScreen() throws Exception {
        Account user = registerAndLogin();
        // The user is given a balance so that publishing a task succeeds, which makes the WeChat
        // Pay button appear.
        charge(user, 10);
        publish(user, "下载注册", "微信充值前发布的任务");
        // The balance is read after publishing, so the check at the end compares only the effect
        // of the WeChat charge.
        double before = server().balances(user.id)[0];
        ActivityController<ChargeActivity> controller = Robolectric.buildActivity(ChargeActivity.class).setup();
        ChargeActivity charge = controller.get();
        // WeChat Pay is offered to users who have published a task.
        idleUntil(() -> charge.findViewById(R.id.pay_style_wx_btn).getVisibility() == View.VISIBLE);
        click(charge.findViewById(R.id.pay_style_wx_btn));
        ((EditText) charge.findViewById(R.id.charge_value_input)).setText("15");
        click(charge.findViewById(R.id.confirm_btn));
        // Without WeChat installed, the app shows 您还未安装微信.
        waitForToast("您还未安装微信");
        // The user leaves for another app and comes back: the order is asked after.
        controller.pause().stop().restart().start().resume();
        openNext(charge, ChargeFailActivity.class);
        // The failed WeChat order left the balance exactly as it was before.
        assertEquals(before, server().balances(user.id)[0], 0.001);
    }

    @Test
    public void paidAlipayChargeRaisesThePublishBalance() throws Exception {
        int user = registerAndLogin().id;
        // The callback receives the order string, takes the order id between "orderId=" and the
        // first '&' (for example, "orderId=42&amount=12.5" gives "42") and marks that order paid
        // at the server; markPaid must return true.
        PayTask.setAnswer("9000", orderInfo -> {
            assertTrue(server().markPaid(orderInfo.substring("orderId=".length(), orderInfo.indexOf('&'))));
        });
        ChargeActivity charge = openCharge(user);
        ((EditText) charge.findViewById(R.id.charge_value_input)).setText("12.5");
        click(charge.findViewById(R.id.confirm_btn));
        waitForToast("支付完成");
        ChargeSuccessActivity done = openNext(charge, ChargeSuccessActivity.class);
        // The success screen echoes the amount as typed: "¥12.5".
        assertEquals("充值成功：¥12.5", ((TextView) done.findViewById(R.id.charge_amount_text)).getText().toString());
        assertEquals(12.5, server().balances(user)[0], 0.001);
    }
}
