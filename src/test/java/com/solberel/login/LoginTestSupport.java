package com.solberel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quarinia.dm.networklib.NetworkManager;
import com.solberel.common.net.RequestHeaders;
import com.solberel.common.user.UserStore;
import com.solberel.home.HomeTestSupport;
import com.solberel.stubserver.BackendServer;

import org.json.JSONObject;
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
 * Steps shared by the login-area tests: the backend replacement, a fresh app session, users
 * registered at the server the way another phone would, and waiting on the main looper.
 */
public final class LoginTestSupport {
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private LoginTestSupport() {
    }

    /** The one backend replacement of the test run, shared with the main home's tests: the app keeps the address it read first. */
    public static BackendServer server() throws Exception {
        return HomeTestSupport.server();
    }

    /** A new app session with the request headers LaunchActivity installs, nobody logged in. */
    public static void newSession() throws Exception {
        server();
        for (Class<?> singleton : new Class<?>[] {UserStore.class, RequestHeaders.class}) {
            java.lang.reflect.Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        NetworkManager.getInstance().setHeaders(RequestHeaders.getInstance(RuntimeEnvironment.getApplication()));
    }

    public static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
    }

    /** Registers a user at the server by SMS code and logs the app in as it; returns the user's id. */
    public static int registerAndLogin(String phone) throws Exception {
        post(null, "/sendMessage", "phone=" + phone + "&type=1&sign=x");
        JSONObject data = post(null, "/user/register/phone", "phoneNumber=" + phone + "&code=" + server().lastSmsCode(phone) + "&inviteCode=");
        String token = data.getJSONObject("token").getString("token");
        int id = data.getJSONObject("user").getInt("id");
        UserStore store = UserStore.getInstance(RuntimeEnvironment.getApplication());
        store.setToken(token);
        store.setUserId(id);
        // The app's login stores the profile before any screen reads it (PersonalInfoActivity reads the registration time).
        store.setCreateTime(data.getJSONObject("user").getLong("createTime"));
        store.markLoggedIn();
        return id;
    }

    /** The logged-in user's profile as the server holds it. */
    public static JSONObject userInfo() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server().baseUrl() + "/user/info").openConnection();
        conn.setRequestProperty("Authorization", UserStore.getInstance(RuntimeEnvironment.getApplication()).getToken());
        return read(conn);
    }

    private static JSONObject post(String token, String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            conn.setRequestProperty("Authorization", token);
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(conn);
    }

    private static JSONObject read(HttpURLConnection conn) throws Exception {
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            JSONObject json = new JSONObject(s.useDelimiter("\\A").next());
            assertEquals(json.toString(), 0, json.getInt("code"));
            Object data = json.opt("data");
            return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        }
    }

    /** Runs the main looper until the condition holds; requests answer on other threads. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    public static void waitForToast(String text) throws InterruptedException {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void click(View view) {
        assertNotNull(view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(View view, String text) {
        ((TextView) view).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
