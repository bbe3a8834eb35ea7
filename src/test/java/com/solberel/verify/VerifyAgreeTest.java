/*
 * Tests the publisher's review of a worker's submitted order with the main looper PAUSED. @Before
 * sets headers, publishes a task, has a new worker submit an order on it and logs the publisher
 * in, keeping both accounts and the task id in fields the tests share. One test agrees in
 * VerifyManageActivity, checks the worker's balance at the server, then logs in as the worker and
 * checks the passed tab of MyMissionActivity. The other passes the order through the API, opens
 * ExportActivity, picks a time window through the picker dialogs, and checks the .xls file and the
 * intent that opens it.
 */
package com.solberel.verify;

import static com.solberel.TestSupport.call;
import static com.solberel.TestSupport.callJson;
import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.storeAdvertisingId;
import static com.solberel.TestSupport.submitOrder;
import static com.solberel.TestSupport.useMainHeaders;
import static com.solberel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.common.storage.StorageUtils;
import com.solberel.TestSupport.Account;
import com.solberel.mymission.MissionTabs;
import com.solberel.mymission.MyMissionActivity;
import com.solberel.verify.export.ExportActivity;
import com.solberel.verify.manage.VerifyManageActivity;
import com.solberel.verify.manage.VerifyManageConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The publisher's verify screen on a worker's submitted order: agreeing pays the worker, whose
 * my-missions then shows the order passed; the passed orders export as a sheet.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VerifyAgreeTest {
    private Account publisher;
    private Account worker;
    private String taskId;

    @Before
    public void submittedOrder() throws Exception {
        useMainHeaders();
        storeAdvertisingId();
        publisher = publisher();
        // The title suffix is nanoTime modulo 100000, so it has at most five digits.
        taskId = publish(publisher, "下载注册", "通过" + System.nanoTime() % 100000);
        worker = register();
        // The order is submitted before the publisher logs in, so the app session belongs to the
        // publisher when a test starts.
        submitOrder(worker, taskId, "已注册账号");
        loginApp(publisher);
    }

    @Test
    public void agreeShowsInWorkersMissions() throws Exception {
        VerifyManageActivity verify = openVerify();
        ListView list = verify.findViewById(R.id.list_view);
        // The single order submitted in @Before.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.agree_btn));
        // The first agree asks to confirm once.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        // The passed order leaves the list, and the worker is paid.
        idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(1.0, server().balances(worker.id)[1], 0.001);

        // Switching login makes the missions screen load the worker's orders, not the publisher's.
        loginApp(worker);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MyMissionActivity.start(caller, MissionTabs.审核通过);
        MyMissionActivity missions = openNext(caller, MyMissionActivity.class);
        ListView mine = missions.findViewById(R.id.list_view);
        idleUntil(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        View row = mine.getAdapter().getView(0, null, mine);
        assertEquals("已通过", ((TextView) row.findViewById(R.id.status_tip)).getText().toString());
    }

    @Test
    public void exportPassedOrders() throws Exception {
        // Passed a second after the task was published, so inside a window that starts then.
        Thread.sleep(1100);
        // The order is passed through the API instead of the screen; firstOrderId supplies its id.
        call(publisher, "/task/taskOrder/audit", "taskOrderId=" + firstOrderId() + "&orderEnum=AGREE");
        VerifyManageActivity verify = openVerify();
        click(verify.findViewById(R.id.title_download_btn));
        ExportActivity export = openNext(verify, ExportActivity.class);

        // Nothing is fetched before a time window is picked.
        click(export.findViewById(R.id.download_btn));
        waitForToast("请选择开始时间");

        // The window: every wheel turned to its earliest, which the picker keeps at the task's
        // start (once the task has loaded); the end keeps the picker's default, a day later.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(200);
            idleUntil(() -> true);
        }
        click(export.findViewById(R.id.start_time_layout));
        AlertDialog start = ShadowAlertDialog.getLatestAlertDialog();
        // Turns every wheel in the start dialog's view tree to its minimum.
        earliest(start.getWindow().getDecorView());
        click(start.getButton(AlertDialog.BUTTON_POSITIVE));
        click(export.findViewById(R.id.end_time_layout));
        // The end dialog is confirmed without touching its wheels, keeping the default.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        click(export.findViewById(R.id.download_btn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        waitForToast("导出成功");

        // Only .xls files are counted, and exactly one is expected, so the storage directory must
        // hold no other sheet.
        File[] sheets = StorageUtils.getStorageDir(export).listFiles((dir, name) -> name.endsWith(".xls"));
        assertEquals(1, sheets.length);
        String sheet = new String(Files.readAllBytes(sheets[0].toPath()), StandardCharsets.UTF_8);
        // The worker id followed by a tab means a cell ends with the id, not just that the digits
        // appear somewhere.
        assertTrue(sheet, sheet.contains(worker.id + "\t") && sheet.contains("已注册账号"));
        Intent open = shadowOf(export).getNextStartedActivity();
        assertEquals("application/vnd.ms-excel", open.getType());
    }

    /**
     * Depth-first walk: every NumberPicker found is set to its minimum value, other leaf views are
     * skipped, and groups are searched through all their children.
     */
    private static void earliest(View view) {
        if (view instanceof NumberPicker) {
            ((NumberPicker) view).setValue(((NumberPicker) view).getMinValue());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                earliest(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** As mission manage opens it for a task's orders. */
    private VerifyManageActivity openVerify() throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VerifyManageActivity.launch(caller, VerifyManageConstants.DEFAULT_MODE, taskId);
        return openNext(caller, VerifyManageActivity.class);
    }

    private String firstOrderId() throws Exception {
        return callJson(worker, "/taskOrder/findAll", "{\"pageNum\":1,\"pageSize\":10}")
                .getJSONArray("resultList").getJSONObject(0).getString("id");
    }
}
