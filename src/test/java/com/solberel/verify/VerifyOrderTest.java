/*
 * Tests the publisher's verify screens on an order that a new worker has submitted on the
 * publisher's fresh task, with the app logged in as the publisher. @Before rebuilds the publisher,
 * worker and order for every test. Each screen is started through a throwaway caller activity and
 * built from the intent it started. Outcomes are checked through toasts, the screen's result code
 * and the order as the worker's list returns it from the server, matched by either id field in
 * workerOrder. With the looper paused, main-thread work runs only when idleUntil or the helpers
 * idle it.
 */
package com.solberel.verify;

import static com.solberel.TestSupport.callJson;
import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openNextForResult;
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
import android.widget.EditText;

import com.solberel.R;
import com.solberel.TestSupport.Account;
import com.solberel.verify.refuse.VerifyRefuseActivity;
import com.solberel.verify.report.VerifyReportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/**
 * The publisher's verify screens on a worker's submitted order: refusing it with a reason, and
 * reporting the worker.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VerifyOrderTest {
    /**
     * These fields are filled by submittedOrder before each test, so every test works on its own
     * order.
     */
    private Account publisher;
    private Account worker;
    private String orderId;

    @Before
    public void submittedOrder() throws Exception {
        useMainHeaders();
        storeAdvertisingId();
        publisher = publisher();
        String taskId = publish(publisher, "下载注册", "拒绝测试" + System.nanoTime());
        worker = register();
        orderId = submitOrder(worker, taskId, "已完成");
        // The verify screens act as the publisher, so the app session is the publisher's, not the
        // worker's.
        loginApp(publisher);
    }

    @Test
    public void refuseWithOwnReason() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VerifyRefuseActivity.launch(caller, 5, orderId);
        // launch starts the screen for a result from the caller, and openNextForResult builds it
        // from that recorded intent.
        VerifyRefuseActivity screen = openNextForResult(caller, VerifyRefuseActivity.class);

        // The own-reason option asks for text before anything is sent.
        click(screen.findViewById(R.id.option_3));
        click(screen.findViewById(R.id.confirm_btn));
        waitForToast("请填写不通过理由");
        // The status still reads 1, the value it had after submission, which shows that nothing
        // reached the server while the reason was empty.
        assertEquals(1, orderStatus());

        ((EditText) screen.findViewById(R.id.reason_input)).setText("截图不是本人账号");
        click(screen.findViewById(R.id.confirm_btn));
        waitForToast("审核成功");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The worker's own view of the order now carries status 3 and the exact reason typed on
        // the screen.
        JSONObject order = workerOrder();
        assertEquals(3, order.getInt("status"));
        assertEquals("截图不是本人账号", order.getString("refuseInfo"));
    }

    @Test
    public void cancellingWhileTheRefusalIsSentLeavesTheScreenCancelled() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VerifyRefuseActivity.launch(caller, 5, orderId);
        // The screen is built through an ActivityController so the test can drive its pause, stop
        // and destroy steps itself.
        ActivityController<VerifyRefuseActivity> screen = Robolectric.buildActivity(VerifyRefuseActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup();
        synchronized (server()) { // the server answers only after the user has cancelled
            // The confirm tap, the cancel tap and the teardown all happen while the server's lock
            // is held. The screen is therefore destroyed before any reply to the refusal can be
            // produced.
            click(screen.get().findViewById(R.id.confirm_btn));
            click(screen.get().findViewById(R.id.cancle_btn));
            screen.pause().stop().destroy();
        }
        // The main looper is idled for three seconds of wall-clock time so that a late reply is
        // delivered and handled. The result code must still be cancelled afterwards.
        long until = System.currentTimeMillis() + 3000;
        idleUntil(() -> System.currentTimeMillis() > until);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.get()).getResultCode());
    }

    @Test
    public void reportWorkerOnce() throws Exception {
        VerifyReportActivity screen = openReport();
        // Nothing is sent before a report type is picked.
        click(screen.findViewById(R.id.confirm_btn));
        waitForToast("请先选择复审举报类型");

        click(screen.findViewById(R.id.option_3));
        ((EditText) screen.findViewById(R.id.reason_input)).setText("提交的截图是盗用的");
        click(screen.findViewById(R.id.confirm_btn));
        waitForToast("举报成功，请耐心等待客服处理");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The server keeps the report: a second one on the same order is turned away on the screen.
        VerifyReportActivity again = openReport();
        click(again.findViewById(R.id.option_1));
        click(again.findViewById(R.id.confirm_btn));
        waitForToast("已提交过，请等待处理");
        // Even after a report, the worker's order keeps status 1.
        assertEquals(1, orderStatus());
    }

    private VerifyReportActivity openReport() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The worker's id is passed as a string, and the remaining arguments are passed through
        // unchanged.
        VerifyReportActivity.start(caller, 6, orderId, "" + worker.id, "positive");
        return openNextForResult(caller, VerifyReportActivity.class);
    }

    /** The order as the worker's my-missions list receives it. */
    private JSONObject workerOrder() throws Exception {
        // Only the first page of up to 50 orders is read. A new worker has only this order, so one
        // page is enough.
        JSONArray list = callJson(worker, "/taskOrder/findAll", "{\"pageNum\":1,\"pageSize\":50}").getJSONArray("resultList");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            // The order may carry its id under either field, so both are compared.
            if (orderId.equals(o.optString("id")) || orderId.equals(o.optString("taskOrderId"))) {
                return o;
            }
        }
        // Failing here, with the whole list in the message, makes a missing order visible instead
        // of a null status.
        throw new AssertionError("order not in the worker's list: " + list);
    }

    private int orderStatus() throws Exception {
        return workerOrder().getInt("status");
    }
}
