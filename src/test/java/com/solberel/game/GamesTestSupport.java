package com.solberel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.quarinia.dm.networklib.NetworkManager;
import com.solberel.balance.BalanceApi;
import com.solberel.common.net.RequestHeaders;
import com.solberel.common.user.UserStore;
import com.solberel.stubserver.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the games and levels tests: one backend replacement per test class, users made
 * at the server as other phones would, the app logged in as one of them, and passed orders.
 */
public final class GamesTestSupport {
    private static BackendServer server;
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 900000));

    private GamesTestSupport() {
    }

    public static synchronized BackendServer server() throws Exception {
        if (server == null) {
            server = BackendServer.start();
            System.setProperty("solberel.api", server.baseUrl());
            System.setProperty("solberel.socket", server.socketUrl());
        }
        return server;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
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
        String phone = "136" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
        JSONObject data = call(null, "/daka/user/register/phone", "phoneNumber=" + phone + "&password=123456&nickName=u" + phone.substring(7));
        return new Account(data.getJSONObject("token").getString("token"), data.getJSONObject("user").getInt("id"));
    }

    /**
     * Logs the app in as {@code account}, with the request headers LaunchActivity installs. The
     * app's singletons keep the Application they were made with, so they start afresh here.
     */
    public static Account loginApp(Account account) throws Exception {
        for (Class<?> singleton : new Class<?>[] {UserStore.class, RequestHeaders.class}) {
            java.lang.reflect.Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        UserStore store = UserStore.getInstance(RuntimeEnvironment.getApplication());
        store.setToken(account.token);
        store.setUserId(account.id);
        store.markLoggedIn();
        NetworkManager.getInstance().setHeaders(RequestHeaders.getInstance(RuntimeEnvironment.getApplication()));
        return account;
    }

    /** Refreshes the stored profile from the server, as the app's screens do with the user info they load. */
    public static void refreshProfile() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        new BalanceApi().fetchUserInfo().subscribe(info -> {
            UserStore.getInstance(RuntimeEnvironment.getApplication()).copyFrom(info);
            done.set(true);
        });
        idleUntil(done::get);
    }

    /** {@code worker} takes a task of a charged publisher, submits it and the publisher passes it. */
    public static void passOrder(Account worker) throws Exception {
        Account publisher = register();
        assertTrue(server().markPaid(call(publisher, "/credit/create", "amount=20&payType=ALIPAY").getString("orderId")));
        JSONObject task = new JSONObject()
                .put("taskType", "下载注册").put("taskName", "注册").put("taskTitle", "注册" + System.nanoTime())
                .put("taskPerPrice", 1.0).put("taskTotalNum", 5).put("completeLimit", 60).put("verifyLimit", 24)
                .put("taskStepList", new JSONArray().put(new JSONObject().put("type", "1").put("stepTitle", "打开")
                        .put("stepContent", "打开并注册").put("stepOrder", 1)));
        String taskId = send(publisher, "/task/create", "application/json", task.toString()).getString("taskId");
        String orderId = call(worker, "/taskOrder/accept", "taskId=" + taskId).getString("taskOrderId");
        send(worker, "/taskOrder/task", "application/json", new JSONArray().put(new JSONObject().put("taskOrderId", orderId)
                .put("stepId", "1").put("stepOrder", 1).put("stepType", "1").put("stepContent", "已完成")).toString());
        call(publisher, "/task/taskOrder/audit", "taskOrderId=" + orderId + "&orderEnum=AGREE");
    }

    public static JSONObject call(Account account, String path, String form) throws Exception {
        return send(account, path, "application/x-www-form-urlencoded", form);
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

    /** The body of a GET, as a browser would load it. */
    public static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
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

    public static void click(View view) {
        assertNotNull(view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
