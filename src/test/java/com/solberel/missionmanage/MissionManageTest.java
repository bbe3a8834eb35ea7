/*
 * Robolectric tests that drive the mission-manage screens in a paused looper against the test
 * server. Each one logs in a publisher and publishes a task, then opens the running-task list
 * through openManage and clicks through the row's or detail's buttons. After each server toast it
 * reads the publish balance back from server().balances. The balances chain from step to step, so
 * the order of steps in addCountRefreshAndStop matters.
 */
package com.solberel.missionmanage;

import static com.solberel.TestSupport.call;
import static com.solberel.TestSupport.callJson;
import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.openNextForResult;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.storeAdvertisingId;
import static com.solberel.TestSupport.useMainHeaders;
import static com.solberel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.user.UserStore;
import com.solberel.TestSupport.Account;
import com.solberel.missionmanage.detail.MissionManageDetailActivity;
import com.solberel.missionmanage.detail.StopSuccessDialog;
import com.solberel.missionmanage.modify.MissionModifyActivity;
import com.solberel.refresh.RefreshProductListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Mission manage lists the publisher's running task; from its row the publisher modifies it, adds
 * count and refreshes it, and from its detail stops it. Each step moves the publish balance by the server's rule.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MissionManageTest {

    /**
     * Runs before every test: the main request headers are set and an advertising id is stored.
     */
    @Before
    public void headers() throws Exception {
        useMainHeaders();
        storeAdvertisingId();
    }

    @Test
    public void addCountRefreshAndStop() throws Exception {
        Account publisher = loginApp(publisher());
        String title = "管理" + System.nanoTime() % 100000;
        publish(publisher, "下载注册", title);
        // Index 0 of balances is the publish balance, which holds 195.0 once the task is
        // published.
        assertEquals(195.0, server().balances(publisher.id)[0], 0.001);

        MissionManageActivity manage = openManage();
        ListView list = manage.findViewById(R.id.list_view);
        // The row view is built once, and its add, refresh and item clicks below all go through
        // this same view.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.task_name)).getText().toString());

        click(row.findViewById(R.id.add_btn));
        MissionAddAmountActivity add = openNext(manage, MissionAddAmountActivity.class);
        ((EditText) add.findViewById(R.id.added_amount_input)).setText("3");
        click(add.findViewById(R.id.confirm_btn));
        waitForToast("加量成功");
        // Adding 3 tasks takes 3.0 from the balance: 195 - 3 = 192.
        assertEquals(192.0, server().balances(publisher.id)[0], 0.001);

        click(row.findViewById(R.id.refresh_btn));
        // The refresh button's start happens asynchronously, so the test waits for the started
        // intent before opening it.
        idleUntil(() -> shadowOf(manage).peekNextStartedActivity() != null);
        MissionRefreshActivity refresh = openNext(manage, MissionRefreshActivity.class);
        TextView balance = refresh.findViewById(R.id.balance_remain);
        // The refresh screen shows the balance left after adding count, 192.
        idleUntil(() -> balance.getText().toString().contains("192"));
        // One refresh costs what the screen shows; the packs show their prices a refresh, and the pack's.
        assertEquals("-¥1.00", ((TextView) refresh.findViewById(R.id.balance_deduct)).getText().toString());
        click(refresh.findViewById(R.id.buy_refresh_package_btn));
        // The pack list is opened as started for result from the refresh screen.
        ListView packs = openNextForResult(refresh, RefreshProductListActivity.class).findViewById(R.id.list_view);
        idleUntil(() -> packs.getAdapter().getCount() == 2);
        View pack = packs.getAdapter().getView(0, null, packs);
        assertEquals("0.5元/次", ((TextView) pack.findViewById(R.id.per_price)).getText().toString());
        assertEquals("¥ 10.0", ((TextView) pack.findViewById(R.id.total_origin_price)).getText().toString());
        assertEquals("¥ 5.0", ((TextView) pack.findViewById(R.id.total_price)).getText().toString());
        click(refresh.findViewById(R.id.confirm_btn));
        waitForToast("刷新成功");
        // Confirming one refresh takes the ¥1.00 shown: 192 - 1 = 191.
        assertEquals(191.0, server().balances(publisher.id)[0], 0.001);

        list.performItemClick(row, 0, 0);
        MissionManageDetailActivity detail = openNext(manage, MissionManageDetailActivity.class);
        View finish = detail.findViewById(R.id.going_tip_finish_btn);
        // The finish button appears only once the detail has loaded.
        idleUntil(finish::isShown);
        click(finish);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof StopSuccessDialog);
        // The eight untaken tasks go back to the publish balance.
        assertEquals(199.0, server().balances(publisher.id)[0], 0.001);
    }

    @Test
    public void leavingThePackScreenBeforeItsAnswersLeavesItUntouched() throws Exception {
        loginApp(publisher());
        ActivityController<RefreshProductListActivity> packs;
        // The server's lock is held until the activity is destroyed, so its request cannot be
        // answered while the screen is alive.
        synchronized (server()) { // the server answers only after the user has left
            packs = Robolectric.buildActivity(RefreshProductListActivity.class).setup();
            packs.pause().stop().destroy();
        }
        // The loopers run for 3 seconds of wall time so a late answer has time to arrive. The list
        // must still be empty afterwards.
        long until = System.currentTimeMillis() + 3000;
        idleUntil(() -> System.currentTimeMillis() > until);
        assertEquals(0, ((ListView) packs.get().findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void addPricePaysTheRiseForTheOrdersInProgressAndLeft() throws Exception {
        Account publisher = loginApp(publisher());
        publish(publisher, "下载注册", "加价" + System.nanoTime() % 100000);
        MissionManageActivity manage = openManage();
        ListView list = manage.findViewById(R.id.list_view);
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.add_price_btn));
        AddPriceActivity addPrice = openNext(manage, AddPriceActivity.class);
        TextView orders = addPrice.findViewById(R.id.order_count);
        // The screen must have loaded both the order counts (0 in progress, 5 left) and the stored
        // task balance of 195 before a price is typed.
        idleUntil(() -> "进行中0 + 剩余5".equals(orders.getText().toString())
                && UserStore.getInstance(addPrice).getTaskBalance() == 195f);

        ((EditText) addPrice.findViewById(R.id.price_input)).setText("1.5");
        click(addPrice.findViewById(R.id.confirm_btn));
        waitForToast("加价成功");
        // 0.5 more for each of the five orders left, and the 10% service charge on it.
        assertEquals(192.25, server().balances(publisher.id)[0], 0.001);
        // The result intent hands the new unit price of 1.5 back to the caller under add_price.
        assertEquals(1.5f, shadowOf(addPrice).getResultIntent().getFloatExtra("add_price", 0f), 0.001f);
    }

    @Test
    public void modifyExplainKeepsLinkDescription() throws Exception {
        Account publisher = loginApp(publisher());
        // A link task as the publish form sends it, with a text-verify step.
        JSONObject task = new JSONObject().put("taskType", "下载注册").put("taskName", "某某应用")
                .put("taskTitle", "修改" + System.nanoTime() % 100000).put("taskPerPrice", 1.0).put("taskTotalNum", 10)
                .put("completeLimit", 60).put("verifyLimit", 24).put("taskExplain", "下载并注册")
                .put("openType", 1).put("openUrl", "https://example.com/app").put("openDesc", "浏览器打开")
                .put("taskStepList", new JSONArray().put(new JSONObject().put("type", "verify")
                        .put("stepContent", "填写注册手机号").put("stepOrder", "1")));
        // The task is created through the API rather than the publish screen, so the fields
        // openDesc and taskStepList are set exactly.
        String taskId = callJson(publisher, "/task/create", task.toString()).getString("taskId");

        MissionManageActivity manage = openManage();
        ListView list = manage.findViewById(R.id.list_view);
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.modify_btn));
        MissionModifyActivity modify = openNext(manage, MissionModifyActivity.class);
        EditText explain = modify.findViewById(R.id.explain_input);
        // The explain field is filled from the server asynchronously, and it must hold the old
        // text before it is overwritten.
        idleUntil(() -> "下载并注册".contentEquals(explain.getText()));
        EditText linkDesc = modify.findViewById(R.id.open_type_link_desc_input);
        assertEquals("浏览器打开", linkDesc.getText().toString());
        explain.setText("下载注册并登录一次");
        click(modify.findViewById(R.id.commit_mission_btn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        // The modify screen finishes once the confirmed commit succeeds.
        idleUntil(modify::isFinishing);

        // The server's detail shows that only taskExplain changed, while openDesc and the verify
        // step's content came through the modify round trip intact.
        JSONObject detail = call(publisher, "/task/detail/" + taskId, "");
        assertEquals("下载注册并登录一次", detail.getJSONObject("task").getString("taskExplain"));
        assertEquals("浏览器打开", detail.getJSONObject("task").getString("openDesc"));
        assertEquals("填写注册手机号", detail.getJSONArray("taskStepList").getJSONObject(0).getString("stepContent"));
    }

    /** As the mine tab opens it, with the running tasks' list loaded. */
    private static MissionManageActivity openManage() throws Exception {
        // A plain activity serves as the caller so that startWithStatus can be checked through
        // openNext, the same way the app starts it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MissionManageActivity.startWithStatus(caller, MissionStatus.ON_GOING);
        MissionManageActivity manage = openNext(caller, MissionManageActivity.class);
        ListView list = manage.findViewById(R.id.list_view);
        // The list must hold exactly one row, the task each calling test published before opening
        // it.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return manage;
    }
}
