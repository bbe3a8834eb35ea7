package com.solberel.verify;

import static com.solberel.home.HomeTestSupport.click;
import static com.solberel.home.HomeTestSupport.loginApp;
import static com.solberel.home.HomeTestSupport.publish;
import static com.solberel.home.HomeTestSupport.publisher;
import static com.solberel.home.HomeTestSupport.register;
import static com.solberel.home.HomeTestSupport.server;
import static com.solberel.home.HomeTestSupport.useMainHeaders;
import static com.solberel.home.HomeTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.solberel.R;
import com.solberel.home.HomeTestSupport.Account;
import com.solberel.verify.refuse.VerifyRefuseActivity;
import com.solberel.verify.report.VerifyReportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The publisher's verify screens on a worker's submitted order: refusing it with a reason, and
 * reporting the worker.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VerifyOrderTest {
    private Account publisher;
    private Account worker;
    private String orderId;

    @Before
    public void submittedOrder() throws Exception {
        useMainHeaders();
        // The device's advertising id, as the app stores it once fetched (a request header).
        RuntimeEnvironment.getApplication().getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
                .edit().putString("oaid", "00000000-0000-0000-0000-000000000000").commit();
        publisher = publisher();
        String taskId = publish(publisher, "下载注册", "拒绝测试" + System.nanoTime());
        worker = register();
        orderId = send(worker, "/taskOrder/accept", "application/x-www-form-urlencoded", "taskId=" + taskId)
                .getJSONObject("data").getString("taskOrderId");
        send(worker, "/taskOrder/task", "application/json", new JSONArray().put(new JSONObject()
                .put("taskOrderId", orderId).put("stepId", "1").put("stepOrder", 1).put("stepType", "1")
                .put("stepContent", "已完成")).toString());
        loginApp(publisher);
    }

    @Test
    public void refuseWithOwnReason() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VerifyRefuseActivity.launch(caller, 5, orderId);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        VerifyRefuseActivity screen = Robolectric.buildActivity(VerifyRefuseActivity.class, intent).setup().get();

        // The own-reason option asks for text before anything is sent.
        click(screen.findViewById(R.id.option_3));
        click(screen.findViewById(R.id.confirm_btn));
        waitForToast("请填写不通过理由");
        assertEquals(1, orderStatus());

        ((EditText) screen.findViewById(R.id.reason_input)).setText("截图不是本人账号");
        click(screen.findViewById(R.id.confirm_btn));
        waitForToast("审核成功");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        JSONObject order = workerOrder();
        assertEquals(3, order.getInt("status"));
        assertEquals("截图不是本人账号", order.getString("refuseInfo"));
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
        assertEquals(1, orderStatus());
    }

    private VerifyReportActivity openReport() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VerifyReportActivity.start(caller, 6, orderId, "" + worker.id, "positive");
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(VerifyReportActivity.class, intent).setup().get();
    }

    /** The order as the worker's my-missions list receives it. */
    private JSONObject workerOrder() throws Exception {
        JSONArray list = send(worker, "/taskOrder/findAll", "application/json", "{\"pageNum\":1,\"pageSize\":50}")
                .getJSONObject("data").getJSONArray("resultList");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (orderId.equals(o.optString("id")) || orderId.equals(o.optString("taskOrderId"))) {
                return o;
            }
        }
        throw new AssertionError("order not in the worker's list: " + list);
    }

    private int orderStatus() throws Exception {
        return workerOrder().getInt("status");
    }

    private static JSONObject send(Account account, String path, String type, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", type);
        conn.setRequestProperty("Authorization", account.token);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            JSONObject json = new JSONObject(s.useDelimiter("\\A").next());
            assertEquals(json.toString(), 0, json.getInt("code"));
            return json;
        }
    }
}
