package com.solberel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quarinia.dm.networklib.NetworkManager;
import com.solberel.common.net.RequestHeaders;
import com.solberel.common.user.UserStore;
import com.solberel.stubserver.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the main home's tests: one backend replacement for the test JVM, the request
 * headers LaunchActivity installs, users made at the server as other phones would, and tasks they
 * publish there.
 */
public final class HomeTestSupport {
    private static BackendServer server;
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 900000));

    private HomeTestSupport() {
    }

    public static synchronized BackendServer server() throws Exception {
        if (server == null) {
            server = BackendServer.start();
            System.setProperty("solberel.api", server.baseUrl());
            System.setProperty("solberel.socket", server.socketUrl());
        }
        return server;
    }

    /**
     * What LaunchActivity does before it opens the main home. The app's singletons keep the
     * Application they were made with, so each test starts them afresh as a new process would.
     */
    public static void useMainHeaders() throws Exception {
        server();
        for (Class<?> singleton : new Class<?>[] {UserStore.class, RequestHeaders.class}) {
            java.lang.reflect.Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        NetworkManager.getInstance().setHeaders(RequestHeaders.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** A user registered at the server: {token, id}. */
    public static final class Account {
        public final String token;
        public final int id;

        Account(String token, int id) {
            this.token = token;
            this.id = id;
        }
    }

    public static Account register() throws Exception {
        String phone = "137" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
        JSONObject data = call(null, "/daka/user/register/phone",
                "phoneNumber=" + phone + "&password=123456&nickName=" + URLEncoder.encode("发布者" + phone.substring(7), "UTF-8"));
        return new Account(data.getJSONObject("token").getString("token"), data.getJSONObject("user").getInt("id"));
    }

    /** Logs the app in as {@code account}, as the login screen leaves it. */
    public static Account loginApp(Account account) throws Exception {
        UserStore store = UserStore.getInstance(RuntimeEnvironment.getApplication());
        store.setToken(account.token);
        store.setUserId(account.id);
        store.markLoggedIn();
        return account;
    }

    /** A publisher with a charged publish balance. */
    public static Account publisher() throws Exception {
        Account account = register();
        JSONObject order = call(account, "/credit/create", "amount=200&payType=ALIPAY");
        assertTrue(server().markPaid(order.getString("orderId")));
        return account;
    }

    /** Publishes a running task of the category named {@code type}, as the publish screen sends it; returns its id. */
    public static String publish(Account publisher, String type, String title) throws Exception {
        JSONObject body = new JSONObject()
                .put("taskType", type).put("taskName", title).put("taskTitle", title)
                .put("taskPerPrice", 1.0).put("taskTotalNum", 5).put("completeLimit", 60).put("verifyLimit", 24)
                .put("taskStepList", new JSONArray().put(new JSONObject().put("type", "1").put("stepTitle", "打开")
                        .put("stepContent", "打开并注册").put("stepOrder", 1)));
        return callJson(publisher, "/task/create", body.toString()).getString("taskId");
    }

    /** {@code worker} takes the task, submits it and the publisher passes it. */
    public static void passOrder(Account worker, Account publisher, String taskId) throws Exception {
        String orderId = call(worker, "/taskOrder/accept", "taskId=" + taskId).getString("taskOrderId");
        callJson(worker, "/taskOrder/task", new JSONArray().put(new JSONObject().put("taskOrderId", orderId)
                .put("stepId", "1").put("stepOrder", 1).put("stepType", "1").put("stepContent", "已完成")).toString());
        call(publisher, "/task/taskOrder/audit", "taskOrderId=" + orderId + "&orderEnum=AGREE");
    }

    private static JSONObject call(Account account, String path, String form) throws Exception {
        return send(account, path, "application/x-www-form-urlencoded", form);
    }

    private static JSONObject callJson(Account account, String path, String json) throws Exception {
        return send(account, path, "application/json", json);
    }

    private static JSONObject send(Account account, String path, String type, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", type);
        if (account != null) {
            conn.setRequestProperty("Authorization", account.token);
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            JSONObject json = new JSONObject(s.useDelimiter("\\A").next());
            assertEquals(json.toString(), 0, json.getInt("code"));
            Object data = json.opt("data");
            return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; requests answer on other threads. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    public static void waitForToast(String text) throws InterruptedException {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void click(View view) {
        assertNotNull(view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that {@code from} just asked for. */
    public static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
