/*
 * Walks the withdrawal screens: binding Alipay and then identity, with each empty field refused, a
 * withdrawal checked against the publish balance with its history row, and the combined "withdraw
 * and bind" path. Setup that earlier sessions would have done is done directly with server calls
 * through bindAlipayAndIdentity and call. Money comes from charge, and the server's first balance
 * is what withdrawals draw on.
 */
package com.solberel.money;

import static com.solberel.TestSupport.call;
import static com.solberel.TestSupport.charge;
import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.registerAndLogin;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.type;
import static com.solberel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.TestSupport.Account;
import com.solberel.cashout.alipayaccountbind.AlipayAccountBindActivity;
import com.solberel.cashout.history.AccountType;
import com.solberel.cashout.history.BalanceHistoryActivity;
import com.solberel.cashout.history.CashoutHistoryResponse;
import com.solberel.cashout.identity.IdentityActivity;
import com.solberel.cashout.publish.PublishBalanceCashoutActivity;
import com.solberel.common.user.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class CashoutTest {

    /** Alipay account and identity bound at the server, as an earlier session of the user left them. */
    private static void bindAlipayAndIdentity(Account user, String account, String name) throws Exception {
        // Identity goes first, then Alipay; both names are URL-encoded because they are sent in a
        // form body and are Chinese text.
        call(user, "/user/identify", "idNum=110101199003071234&realName=" + URLEncoder.encode(name, "UTF-8"));
        call(user, "/withdraw/bindAlipay", "alipayAccount=" + account + "&alipayName=" + URLEncoder.encode(name, "UTF-8"));
    }

    @Test
    public void bindAlipayThenIdentityRefusingEmptyFields() throws Exception {
        registerAndLogin();
        // Each screen's reload of the user empties its inputs, so typing goes after it; the reload also stores
        // the server's id number (none yet) over this mark.
        UserStore store = UserStore.getInstance(RuntimeEnvironment.getApplication());
        store.setIdNum("-");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlipayAccountBindActivity.class).putExtra("fundtype", 1);
        AlipayAccountBindActivity bind = Robolectric.buildActivity(AlipayAccountBindActivity.class, intent).setup().get();
        // The id number going from "-" to empty shows the user reload has run, so the inputs won't
        // be cleared after typing.
        idleUntil(() -> store.getIdNum().isEmpty() && "绑定支付宝".equals(((TextView) bind.findViewById(R.id.title_text)).getText().toString()));
        // Fields are checked in order: account first (请输入支付宝账号), then name (请输入支付宝姓名).
        click(bind.findViewById(R.id.confirm_btn));
        waitForToast("请输入支付宝账号");
        type(bind.findViewById(R.id.account_input), "pay@example.com");
        click(bind.findViewById(R.id.confirm_btn));
        waitForToast("请输入支付宝姓名");
        type(bind.findViewById(R.id.name_input), "张三");
        click(bind.findViewById(R.id.confirm_btn));
        waitForToast("绑定成功");

        // The mark is set again so the identity screen's own reload can be detected the same way.
        store.setIdNum("-");
        IdentityActivity identity = openNext(bind, IdentityActivity.class);
        // The identity screen pre-fills the name typed on the Alipay screen; only the id number is
        // left to type.
        idleUntil(() -> store.getIdNum().isEmpty() && "张三".equals(((TextView) identity.findViewById(R.id.name_input)).getText().toString()));
        click(identity.findViewById(R.id.confirm_btn));
        waitForToast("请输入身份证号");
        type(identity.findViewById(R.id.id_num_input), "110101199003071234");
        click(identity.findViewById(R.id.confirm_btn));
        waitForToast("认证成功");
        PublishBalanceCashoutActivity cashout = openNext(identity, PublishBalanceCashoutActivity.class);
        idleUntil(() -> "张三".equals(((TextView) cashout.findViewById(R.id.name)).getText().toString()));
        // With both Alipay and identity bound, the cashout button reads 提现.
        assertEquals("提现", ((TextView) cashout.findViewById(R.id.confirm_btn)).getText().toString());
    }

    @Test
    public void cashOutBelowTheBalanceShowsInHistoryAndAboveIsRefused() throws Exception {
        Account user = registerAndLogin();
        charge(user, 100);
        bindAlipayAndIdentity(user, "pay@example.com", "李四");
        // The paytype extra "alipay" selects the Alipay route on the cashout screen.
        PublishBalanceCashoutActivity cashout = Robolectric.buildActivity(PublishBalanceCashoutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishBalanceCashoutActivity.class).putExtra("paytype", "alipay")).setup().get();
        EditText amount = cashout.findViewById(R.id.cashout_value_input);
        // The input hint carries the withdrawable amount, ¥100.00 after the charge.
        idleUntil(() -> "可提现发布余额¥100.00".equals(amount.getHint().toString()));

        // 500 exceeds the 100 available and is refused with 可提现余额不足; 5 is then accepted.
        amount.setText("500");
        click(cashout.findViewById(R.id.confirm_btn));
        waitForToast("可提现余额不足");
        amount.setText("5");
        click(cashout.findViewById(R.id.confirm_btn));
        waitForToast("提现成功");
        // The hint is refreshed after success: 100 − 5 gives ¥95.00.
        idleUntil(() -> "可提现发布余额¥95.00".equals(amount.getHint().toString()));
        assertEquals(95.0, server().balances(user.id)[0], 0.001);

        Intent history = new Intent(RuntimeEnvironment.getApplication(), BalanceHistoryActivity.class).putExtra("account", AccountType.PUBLISH);
        BalanceHistoryActivity list = Robolectric.buildActivity(BalanceHistoryActivity.class, history).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        // After the charge and the withdrawal, the publish-account history holds two rows.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        CashoutHistoryResponse.HistoryItem latest = (CashoutHistoryResponse.HistoryItem) rows.getAdapter().getItem(0);
        assertEquals("提现到支付宝", latest.detail);
        // The newest row is the withdrawal, and its amount is negative.
        assertEquals(-5.0, latest.amount, 0.001);
    }

    @Test
    public void cashOutAndBindBindsTheTypedAlipayAccount() throws Exception {
        Account user = registerAndLogin();
        charge(user, 100);
        // Only identity is bound here, with no Alipay account, which is what makes the screen
        // offer withdraw-and-bind.
        call(user, "/user/identify", "idNum=110101199003071234&realName=" + URLEncoder.encode("王五", "UTF-8"));
        PublishBalanceCashoutActivity cashout = Robolectric.buildActivity(PublishBalanceCashoutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishBalanceCashoutActivity.class).putExtra("paytype", "alipay")).setup().get();
        TextView confirm = cashout.findViewById(R.id.confirm_btn);
        idleUntil(() -> "王五".equals(((TextView) cashout.findViewById(R.id.name_input)).getText().toString()));
        // With no Alipay bound, the button reads 提现并绑定 and an account input is shown.
        assertEquals("提现并绑定", confirm.getText().toString());
        type(cashout.findViewById(R.id.account_input), "wang@example.com");
        type(cashout.findViewById(R.id.cashout_value_input), "5");
        click(confirm);
        waitForToast("提现成功");
        // Once the withdrawal also binds the typed account, the button switches to plain 提现 and
        // the name view shows the identity name.
        idleUntil(() -> "提现".equals(confirm.getText().toString()));
        assertEquals("王五", ((TextView) cashout.findViewById(R.id.name)).getText().toString());
        assertEquals(95.0, server().balances(user.id)[0], 0.001);
    }
}
