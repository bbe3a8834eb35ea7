package com.solberel.order;

import static com.solberel.home.HomeTestSupport.click;
import static com.solberel.home.HomeTestSupport.idleUntil;
import static com.solberel.home.HomeTestSupport.loginApp;
import static com.solberel.home.HomeTestSupport.publish;
import static com.solberel.home.HomeTestSupport.publisher;
import static com.solberel.home.HomeTestSupport.register;
import static com.solberel.home.HomeTestSupport.server;
import static com.solberel.home.HomeTestSupport.useMainHeaders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.home.HomeTestSupport.Account;
import com.solberel.mymission.MissionTabs;
import com.solberel.mymission.MyMissionActivity;
import com.solberel.order.detail.OrderDetailActivity;
import com.solberel.home.HomeTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /** A refused order that its taker complains about opens, from 我的任务's 商家投诉 tab, in the order detail. */
    @Test
    public void complainedOrderOpensItsDetail() throws Exception {
        useMainHeaders();
        Account boss = publisher();
        String title = "申诉" + System.nanoTime() % 1000000L;
        String taskId = publish(boss, "下载注册", title);
        Account worker = register();
        String orderId = send(worker, "/taskOrder/accept", "application/x-www-form-urlencoded", "taskId=" + taskId)
                .getJSONObject("data").getString("taskOrderId");
        send(worker, "/taskOrder/task", "application/json", new JSONArray().put(new JSONObject()
                .put("taskOrderId", orderId).put("stepId", "1").put("stepOrder", 1).put("stepType", "1")
                .put("stepContent", "已完成")).toString());
        send(boss, "/task/taskOrder/audit", "application/x-www-form-urlencoded",
                "taskOrderId=" + orderId + "&orderEnum=REFUSE&refuseInfo=" + URLEncoder.encode("截图不对", "UTF-8"));
        send(worker, "/task/complaint", "application/x-www-form-urlencoded",
                "taskOrderId=" + orderId + "&complaintContent=" + URLEncoder.encode("已按步骤完成", "UTF-8"));
        loginApp(worker);

        com.solberel.home.HomeActivity home = Robolectric.buildActivity(com.solberel.home.HomeActivity.class).setup().get();
        MyMissionActivity.start(home, MissionTabs.商家投诉);
        MyMissionActivity missions = HomeTestSupport.openNext(home, MyMissionActivity.class);
        ListView list = missions.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.task_name)).getText().toString());

        click(row.findViewById(R.id.detail_btn));
        OrderDetailActivity detail = HomeTestSupport.openNext(missions, OrderDetailActivity.class);
        idleUntil(() -> shows(detail.getWindow().getDecorView(), title));
        assertTrue(shows(detail.getWindow().getDecorView(), "已按步骤完成"));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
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
