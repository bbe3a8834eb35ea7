package com.solberel.clockin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.quarinia.dm.networklib.NetworkManager;
import com.solberel.R;
import com.solberel.clockin.home.HomeActivity;
import com.solberel.clockin.login.LoginActivity;
import com.solberel.common.user.UserPrefs;
import com.solberel.common.user.UserStore;
import com.solberel.stubserver.BackendServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the check-in app's tests: one backend replacement for the test JVM (the app reads
 * its address once), the headers LaunchActivity installs, and the app's own register screen.
 */
public final class ClockinTestSupport {
    private static BackendServer server;
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 900000));

    private ClockinTestSupport() {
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
     * The app's singletons keep the Application they were made with, so each test starts them
     * afresh as a new process would.
     */
    public static void freshProcess() throws Exception {
        for (Class<?> singleton : new Class<?>[] {UserPrefs.class, UserStore.class, RequestHeaderProvider.class}) {
            java.lang.reflect.Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** What LaunchActivity does before it opens the check-in home. */
    public static void useCheckinHeaders() throws Exception {
        server().setOwnLogin(true);
        freshProcess();
        NetworkManager.getInstance().setHeaders(
                RequestHeaderProvider.getInstance(RuntimeEnvironment.getApplication()));
    }

    public static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
    }

    /** Runs the main looper until the condition holds; requests answer on other threads. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Takes the login screen that {@code from} just opened, registers a new phone number on it and
     * returns once it closed with its result.
     */
    public static String registerThroughLoginScreen(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        String phone = newPhone();
        type(login, R.id.phone_input, phone);
        type(login, R.id.password_input, "123456");
        type(login, R.id.nick_name_input, "打卡" + phone.substring(7));
        click(login, R.id.protocol_status_btn);
        click(login, R.id.next_btn);
        idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        return phone;
    }

    /** Registers a user straight at the server, as another phone would; returns its "user" object. */
    public static JSONObject registerElsewhere(String phone, String nickName) throws Exception {
        URL url = new URL(server().baseUrl() + "/daka/user/register/phone");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = "phoneNumber=" + phone + "&password=123456&nickName="
                + URLEncoder.encode(nickName, "UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            JSONObject json = new JSONObject(s.useDelimiter("\\A").next());
            assertEquals(0, json.getInt("code"));
            return json.getJSONObject("data").getJSONObject("user");
        }
    }

    /** The check-in home with a user who just registered through the app's login screen. */
    public static ActivityController<HomeActivity> openHomeLoggedIn() throws Exception {
        useCheckinHeaders();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        click(home, R.id.daka_btn);
        registerThroughLoginScreen(home);
        controller.pause().resume();
        idleUntil(() -> !UserPrefs.getInstance(home).getUserId().isEmpty());
        return controller;
    }

    /** Starts the screen that {@code from} just asked for. */
    public static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
