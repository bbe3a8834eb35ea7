package com.solberel.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.quarinia.dm.networklib.NetworkManager;
import com.solberel.common.net.RequestHeaders;
import com.solberel.common.user.UserInfoParser;
import com.solberel.common.user.UserStore;
import com.solberel.stubserver.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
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
 * Shared steps of the social tests: one backend replacement per test JVM, users registered at the
 * server as other phones would, the app logged in as one of them.
 */
public final class SocialTestSupport {
    private static BackendServer server;
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 900000));

    private SocialTestSupport() {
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

    /** A user registered at the server. */
    public static final class Account {
        public final String token;
        public final int id;
        public final String inviteCode;
        public final String nickName;

        Account(String token, int id, String inviteCode, String nickName) {
            this.token = token;
            this.id = id;
            this.inviteCode = inviteCode;
            this.nickName = nickName;
        }
    }

    public static Account register() throws Exception {
        String phone = "136" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
        String nick = "用户" + phone.substring(7);
        JSONObject data = call(null, "/daka/user/register/phone",
                "phoneNumber=" + phone + "&password=123456&nickName=" + URLEncoder.encode(nick, "UTF-8"));
        JSONObject user = data.getJSONObject("user");
        return new Account(data.getJSONObject("token").getString("token"), user.getInt("id"),
                user.optString("inviteCode"), nick);
    }

    /**
     * Logs the app in as {@code account}, as the login screen leaves it: token and id stored, then
     * the request headers LaunchActivity installs. Singletons made for an earlier test's
     * Application are dropped first.
     */
    public static Account loginApp(Account account) throws Exception {
        server();
        for (Class<?> singleton : new Class<?>[] {UserStore.class, RequestHeaders.class}) {
            java.lang.reflect.Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The device's advertising id, which the OAID SDK leaves in the preferences on a phone.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_preferences", 0).edit().putString("oaid", "test-oaid").commit();
        NetworkManager.getInstance().setHeaders(RequestHeaders.getInstance(RuntimeEnvironment.getApplication()));
        UserStore store = UserStore.getInstance(RuntimeEnvironment.getApplication());
        store.setToken(account.token);
        store.setUserId(account.id);
        JSONObject info = call(account, "/user/info", "");
        store.copyFrom(new UserInfoParser().parse(new JSONObject().put("code", 0).put("data", info).toString()));
        store.markLoggedIn();
        return account;
    }

    /** {@code child} fills in {@code parent}'s invite code, as its own app would. */
    public static void bind(Account child, Account parent) throws Exception {
        call(child, "/userInvite/inviteCode", "inviteCode=" + parent.inviteCode);
    }

    /** A publisher with a charged publish balance. */
    public static Account publisher() throws Exception {
        Account account = register();
        JSONObject order = call(account, "/credit/create", "amount=200&payType=ALIPAY");
        assertTrue(server().markPaid(order.getString("orderId")));
        return account;
    }

    /** Publishes a running task, as the publish screen sends it; returns its id. */
    public static String publish(Account publisher, String title) throws Exception {
        JSONObject body = new JSONObject()
                .put("taskType", "1").put("taskName", title).put("taskTitle", title)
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

    public static JSONObject call(Account account, String path, String form) throws Exception {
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
}
