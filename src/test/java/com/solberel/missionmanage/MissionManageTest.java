package com.solberel.missionmanage;

import static com.solberel.home.HomeTestSupport.click;
import static com.solberel.home.HomeTestSupport.idleUntil;
import static com.solberel.home.HomeTestSupport.loginApp;
import static com.solberel.home.HomeTestSupport.openNext;
import static com.solberel.home.HomeTestSupport.publish;
import static com.solberel.home.HomeTestSupport.publisher;
import static com.solberel.home.HomeTestSupport.server;
import static com.solberel.home.HomeTestSupport.useMainHeaders;
import static com.solberel.home.HomeTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.home.HomeTestSupport.Account;
import com.solberel.missionmanage.detail.MissionManageDetailActivity;
import com.solberel.missionmanage.detail.StopSuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Mission manage lists the publisher's running task; from its row the publisher adds count and
 * refreshes it, and from its detail stops it. Each step moves the publish balance by the server's rule.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MissionManageTest {

    @Test
    public void addCountRefreshAndStop() throws Exception {
        useMainHeaders();
        // The device's advertising id, as the app stores it once fetched (a request header).
        RuntimeEnvironment.getApplication().getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
                .edit().putString("oaid", "00000000-0000-0000-0000-000000000000").commit();
        Account publisher = loginApp(publisher());
        String title = "管理" + System.nanoTime() % 100000;
        publish(publisher, "下载注册", title);
        assertEquals(195.0, server().balances(publisher.id)[0], 0.001);

        // As the mine tab opens it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MissionManageActivity.startWithStatus(caller, MissionStatus.ON_GOING);
        MissionManageActivity manage = openNext(caller, MissionManageActivity.class);
        ListView list = manage.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.task_name)).getText().toString());

        click(row.findViewById(R.id.add_btn));
        MissionAddAmountActivity add = openNext(manage, MissionAddAmountActivity.class);
        ((EditText) add.findViewById(R.id.added_amount_input)).setText("3");
        click(add.findViewById(R.id.confirm_btn));
        waitForToast("加量成功");
        assertEquals(192.0, server().balances(publisher.id)[0], 0.001);

        click(row.findViewById(R.id.refresh_btn));
        idleUntil(() -> shadowOf(manage).peekNextStartedActivity() != null);
        MissionRefreshActivity refresh = openNext(manage, MissionRefreshActivity.class);
        TextView balance = refresh.findViewById(R.id.balance_remain);
        idleUntil(() -> balance.getText().toString().contains("192"));
        click(refresh.findViewById(R.id.confirm_btn));
        waitForToast("刷新成功");
        assertEquals(191.8, server().balances(publisher.id)[0], 0.001);

        list.performItemClick(row, 0, 0);
        MissionManageDetailActivity detail = openNext(manage, MissionManageDetailActivity.class);
        View finish = detail.findViewById(R.id.going_tip_finish_btn);
        idleUntil(finish::isShown);
        click(finish);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof StopSuccessDialog);
        // The eight untaken tasks go back to the publish balance.
        assertEquals(199.8, server().balances(publisher.id)[0], 0.001);
    }
}
