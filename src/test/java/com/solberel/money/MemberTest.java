/*
 * Drives the member center screens under Robolectric against the test server. A user registers and
 * logs in, the member center loads three products, and the bottom buy button opens a pay dialog
 * whose state depends on the locally stored task balance. The tests check three paths: buying
 * without balance leads to the charge screen, a charge followed by a purchase takes 30 on the
 * server, and a silver member upgrades to platinum for the price difference. Products and balances
 * load asynchronously, so every wait goes through idleUntil.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.TestSupport.Account;
import com.solberel.charge.ChargeActivity;
import com.solberel.common.user.UserStore;
import com.solberel.member.MemberCenterActivity;
import com.solberel.member.MemberUpgradeActivity;
import com.solberel.member.PayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    /**
     * Builds the member center and waits until the server's products fill the container. The first
     * and third rows are checked by name, so a test fails here rather than later if the product
     * list differs. The returned activity is already set up.
     */
    private static MemberCenterActivity openWithProducts() throws InterruptedException {
        MemberCenterActivity center = Robolectric.buildActivity(MemberCenterActivity.class).setup().get();
        ViewGroup products = center.findViewById(R.id.member_product_container);
        idleUntil(() -> products.getChildCount() == 3);
        assertEquals("白银会员", ((TextView) products.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("钻石会员", ((TextView) products.getChildAt(2).findViewById(R.id.name)).getText().toString());
        return center;
    }

    /**
     * Returns the most recently shown PayDialog, or null if none was shown. ShadowDialog keeps
     * every dialog shown in the test, and the loop keeps overwriting, so a later pay dialog wins
     * over an earlier one.
     */
    private static Dialog payDialog() {
        Dialog last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof PayDialog) {
                last = dialog;
            }
        }
        return last;
    }

    @Test
    public void memberListShowsServerProductsAndBuyingWithoutBalanceGoesToCharge() throws Exception {
        int user = registerAndLogin().id;
        MemberCenterActivity center = openWithProducts();
        click(center.findViewById(R.id.bottom_buy_btn));
        Dialog pay = payDialog();
        // The buy button prices the default product at 30, and a new user's stored balance is
        // zero, so the shortfall tip shows.
        assertEquals("¥30.0", ((TextView) pay.findViewById(R.id.pay_value)).getText().toString());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.balance_not_enough_tip).getVisibility());

        // Paying with no balance neither closes the dialog nor changes the server balance.
        click(pay.findViewById(R.id.pay_btn));
        assertTrue(pay.isShowing());
        assertEquals(0.0, server().balances(user)[0], 0.001);

        // The charge button closes the dialog and starts the charge screen.
        click(pay.findViewById(R.id.charge_btn));
        assertFalse(pay.isShowing());
        assertEquals(ChargeActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chargingThenBuyingFromTheBalanceOpensTheMembership() throws Exception {
        Account user = registerAndLogin();
        ActivityController<MemberCenterActivity> controller = Robolectric.buildActivity(MemberCenterActivity.class).setup();
        MemberCenterActivity center = controller.get();
        ViewGroup products = center.findViewById(R.id.member_product_container);
        idleUntil(() -> products.getChildCount() == 3);
        click(center.findViewById(R.id.bottom_buy_btn));
        click(payDialog().findViewById(R.id.charge_btn));

        // The charge is paid (at the payment platform) and the screen comes back from it.
        charge(user, 50);
        // The charge screen started by the charge button is handed back with RESULT_OK. The wait
        // on UserStore then shows that the 50 arrived locally.
        Intent charge = shadowOf(center).getNextStartedActivity();
        shadowOf(center).receiveResult(charge, Activity.RESULT_OK, null);
        idleUntil(() -> UserStore.getInstance(center).getTaskBalance() == 50f);

        click(center.findViewById(R.id.bottom_buy_btn));
        Dialog pay = payDialog();
        // With 50 stored against a price of 30 the tip is hidden. Paying leaves 50 - 30 = 20 on
        // the server, and the status text then begins with the membership end prefix.
        assertEquals(View.GONE, pay.findViewById(R.id.balance_not_enough_tip).getVisibility());
        click(pay.findViewById(R.id.pay_btn));
        idleUntil(() -> server().balances(user.id)[0] == 20.0);
        TextView status = center.findViewById(R.id.member_status_text);
        idleUntil(() -> status.getText().toString().startsWith("会员至："));
    }

    @Test
    public void aSilverMemberUpgradesToPlatinumForThePriceDifference() throws Exception {
        Account user = registerAndLogin();
        charge(user, 100);
        MemberCenterActivity center = openWithProducts();
        // As the mine page, which loaded the balance, left it.
        UserStore.getInstance(center).setTaskBalance(100f);
        click(center.findViewById(R.id.bottom_buy_btn));
        click(payDialog().findViewById(R.id.pay_btn));
        // Buying silver leaves 100 - 30 = 70. The upgrade button is awaited because it shows only
        // after the purchase.
        idleUntil(() -> server().balances(user.id)[0] == 70.0);
        View upgradeButton = center.findViewById(R.id.member_upgrade_btn);
        idleUntil(() -> upgradeButton.getVisibility() == View.VISIBLE);
        click(upgradeButton);

        MemberUpgradeActivity upgrade = openNext(center, MemberUpgradeActivity.class);
        // The upgrade screen is ready once the platinum row is visible and the stored balance
        // reads 70, the remainder after the silver purchase.
        idleUntil(() -> upgrade.findViewById(R.id.baijin_layout).getVisibility() == View.VISIBLE
                && UserStore.getInstance(upgrade).getTaskBalance() == 70f);
        click(upgrade.findViewById(R.id.baijin_radio));
        // Choosing platinum prices the upgrade at 58, and confirming takes it from the 70 left,
        // leaving 70 - 58 = 12.
        assertEquals("¥58.0", ((TextView) upgrade.findViewById(R.id.pre_pay_total)).getText().toString());
        click(upgrade.findViewById(R.id.confirm_btn));
        waitForToast("升级成功");
        assertEquals(12.0, server().balances(user.id)[0], 0.001);
    }
}
