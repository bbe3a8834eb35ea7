package com.solberel.money;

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

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the money tests: one backend replacement for the test JVM, a user who signs in
 * by the server's SMS flow, and the request headers the app installs at launch.
 */
public final class MoneyTestSupport {
    private static BackendServer server;
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 90000000));

    private MoneyTestSupport() {
    }

    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("solberel.api", server.baseUrl());
            System.setProperty("solberel.socket", server.socketUrl());
        }
        return server;
    }

    /** Signs a new phone in by SMS code and leaves the app logged in as it; returns the user id. */
    public static int login() throws Exception {
        server();
        String phone = "159" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
        post(null, "/sendMessage", "phone=" + phone + "&sign=test");
        JSONObject data = post(null, "/user/register/phone", "phoneNumber=" + phone + "&code=" + server.lastSmsCode(phone));
        for (Class<?> singleton : new Class<?>[] {UserStore.class, RequestHeaders.class}) {
            java.lang.reflect.Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        UserStore store = UserStore.getInstance(RuntimeEnvironment.getApplication());
        store.setToken(data.getJSONObject("token").getString("token"));
        store.setUserId(data.getJSONObject("user").getInt("id"));
        store.markLoggedIn();
        NetworkManager.getInstance().setHeaders(RequestHeaders.getInstance(RuntimeEnvironment.getApplication()));
        return data.getJSONObject("user").getInt("id");
    }

    /** The publish balance charged by a paid order, as another phone of the same user would. */
    public static void chargePublishBalance(double amount) throws Exception {
        JSONObject order = post(UserStore.getInstance(RuntimeEnvironment.getApplication()).getToken(),
                "/credit/create", "amount=" + amount + "&payType=ALIPAY_APP");
        assertTrue(server.markPaid(order.getString("orderId")));
    }

    /** Alipay account and identity bound at the server, as an earlier session of the user left them. */
    public static void bindAlipayAndIdentity(String account, String name) throws Exception {
        String token = UserStore.getInstance(RuntimeEnvironment.getApplication()).getToken();
        post(token, "/user/identify", "idNum=110101199003071234&realName=" + java.net.URLEncoder.encode(name, "UTF-8"));
        post(token, "/withdraw/bindAlipay", "alipayAccount=" + account + "&alipayName=" + java.net.URLEncoder.encode(name, "UTF-8"));
    }

    /** A task the user publishes (from another phone), paid from the publish balance. */
    public static void publishTask(String title) throws Exception {
        String body = new JSONObject().put("taskType", "下载注册").put("taskName", title).put("taskTitle", title)
                .put("taskPerPrice", 1.0).put("taskTotalNum", 5).put("completeLimit", 60).put("verifyLimit", 24)
                .put("taskStepList", new org.json.JSONArray().put(new JSONObject().put("type", "1").put("stepTitle", "打开")
                        .put("stepContent", "打开并注册").put("stepOrder", 1))).toString();
        send(UserStore.getInstance(RuntimeEnvironment.getApplication()).getToken(), "/task/create", "application/json", body);
    }

    private static JSONObject post(String token, String path, String form) throws Exception {
        return send(token, path, "application/x-www-form-urlencoded", form);
    }

    private static JSONObject send(String token, String path, String type, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", type);
        if (token != null) {
            conn.setRequestProperty("Authorization", token);
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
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
        try {
            idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast \"" + text + "\" not shown; last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    public static void click(View view) {
        assertNotNull(view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that {@code from} asked for last. */
    public static <T extends Activity> T openNext(Activity from, Class<T> screen) throws InterruptedException {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
