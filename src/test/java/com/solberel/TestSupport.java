package com.solberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.quarinia.dm.networklib.NetworkManager;
import com.solberel.common.net.RequestHeaders;
import com.solberel.common.user.UserInfoParser;
import com.solberel.common.user.UserStore;
import com.solberel.home.HomeActivity;
import com.solberel.lobby.LobbyFragment;
import com.solberel.stubserver.BackendServer;
import com.solberel.task.TaskItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Shared steps of the tests: one backend replacement for the test JVM (each test class runs in its
 * own JVM, and the app reads the server's address once), the request headers LaunchActivity
 * installs, users made at the server as other phones would, tasks and orders they make there, and
 * waiting on and tapping the screens.
 */
public final class TestSupport {
    /**
     * Started once per JVM; every test class in the JVM shares it.
     */
    private static BackendServer server;
    /**
     * Seeded from the clock, below 900000, so phone numbers differ between runs that share a
     * server.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 900000));

    private TestSupport() {
    }

    /**
     * synchronized so two threads cannot start two servers.
     */
    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start();
            } catch (Exception e) {
                // Wrapped so callers need not declare the checked exception.
                throw new IllegalStateException(e);
            }
            // Set right after start, before any app code reads them.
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
        // Both are dropped so they are rebuilt with this test's Application.
        freshSingletons(UserStore.class, RequestHeaders.class);
        // The same headers object the launch installs.
        NetworkManager.getInstance().setHeaders(RequestHeaders.getInstance(RuntimeEnvironment.getApplication()));
        fillHeaders();
    }

    /**
     * The launch's first request fills the one header map that every request shares, before any screen asks
     * on several threads at once (the map is a plain HashMap: keys added on two threads at once lose headers).
     */
    public static void fillHeaders() {
        // With no headers installed there is nothing to fill.
        if (NetworkManager.getInstance().getHeaders() != null) {
            // The result is unused; the call is made only to fill the shared map.
            NetworkManager.getInstance().getHeaders().getHeaders();
        }
    }

    /** Drops the singletons' instances, so that the app makes them anew as a new process would. */
    public static void freshSingletons(Class<?>... singletons) throws Exception {
        for (Class<?> singleton : singletons) {
            // Each class must have a static field named exactly "instance", otherwise this throws
            // NoSuchFieldException.
            java.lang.reflect.Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            // The target is null because the field is static.
            field.set(null, null);
        }
    }

    /** The device's advertising id, as the app stores it once fetched (a request header). */
    public static void storeAdvertisingId() {
        // commit() writes synchronously, so the value is stored before fillHeaders runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_preferences", 0).edit()
                .putString("oaid", "00000000-0000-0000-0000-000000000000").commit();
        fillHeaders();
    }

    public static String newPhone() {
        // Always 11 digits: 139, then the counter modulo 10^8, zero-padded. A counter of 42 gives
        // 13900000042.
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
    }

    /** A user registered at the server. */
    public static final class Account {
        public final String token;
        public final int id;
        public final String inviteCode;
        public final String nickName;

        /** From the server's answer to a registration. */
        Account(JSONObject data) throws Exception {
            JSONObject user = data.getJSONObject("user");
            // The token is nested as token.token in the answer.
            this.token = data.getJSONObject("token").getString("token");
            // getInt throws when id is missing; optString below gives "" instead.
            this.id = user.getInt("id");
            this.inviteCode = user.optString("inviteCode");
            this.nickName = user.optString("nickName");
        }
    }

    /** A user registered with a password at the server, as another phone would. */
    public static Account register() throws Exception {
        String phone = newPhone();
        // The nick name is 用户 plus the phone's last four digits, URL-encoded for the form.
        return new Account(call(null, "/daka/user/register/phone",
                "phoneNumber=" + phone + "&password=123456&nickName=" + URLEncoder.encode("用户" + phone.substring(7), "UTF-8")));
    }

    /** Logs the app in as {@code account}, as the login screen leaves it. */
    public static Account loginApp(Account account) throws Exception {
        UserStore store = UserStore.getInstance(RuntimeEnvironment.getApplication());
        store.setToken(account.token);
        store.setUserId(account.id);
        store.markLoggedIn();
        return account;
    }

    /** A new app session in which a new phone signs in by the server's SMS code, as the login screen leaves it. */
    public static Account registerAndLogin() throws Exception {
        // A fresh session: new singletons and filled headers before the register calls.
        useMainHeaders();
        String phone = newPhone();
        call(null, "/sendMessage", "phone=" + phone + "&type=1&sign=x");
        // The code is read back from the server, since no SMS reaches a test.
        JSONObject data = call(null, "/user/register/phone", "phoneNumber=" + phone + "&code=" + server().lastSmsCode(phone) + "&inviteCode=");
        // The app's login stores the profile before any screen reads it (PersonalInfoActivity reads the registration time).
        UserStore.getInstance(RuntimeEnvironment.getApplication()).setCreateTime(data.getJSONObject("user").getLong("createTime"));
        return loginApp(new Account(data));
    }

    /** The logged-in user's profile as the server holds it. */
    public static JSONObject userInfo() throws Exception {
        // The token comes from the app's store, so call this only after a login.
        return send(UserStore.getInstance(RuntimeEnvironment.getApplication()).getToken(), "/user/info", "application/x-www-form-urlencoded", "");
    }

    /** Stores the logged-in user's profile as the server holds it, as the app's screens do with the user info they load. */
    public static void refreshProfile() throws Exception {
        // Wrapped as {code: 0, data: …} so the app's own parser reads it like a server answer.
        UserStore.getInstance(RuntimeEnvironment.getApplication())
                .copyFrom(new UserInfoParser().parse(new JSONObject().put("code", 0).put("data", userInfo()).toString()));
    }

    /** {@code child} fills in {@code parent}'s invite code, as its own app would. */
    public static void bind(Account child, Account parent) throws Exception {
        call(child, "/userInvite/inviteCode", "inviteCode=" + parent.inviteCode);
    }

    /** A paid charge of the publish balance, as another phone of the same user would make it. */
    public static void charge(Account account, double amount) throws Exception {
        JSONObject order = call(account, "/credit/create", "amount=" + amount + "&payType=ALIPAY");
        // Fails unless the server reports the order as marked paid.
        assertTrue(server().markPaid(order.getString("orderId")));
    }

    /** A publisher with a charged publish balance. */
    public static Account publisher() throws Exception {
        Account account = register();
        // 200 covers one default task: 5 orders × 1.0.
        charge(account, 200);
        return account;
    }

    /** Publishes a running task of the category named {@code type}, as the publish screen sends it; returns its id. */
    public static String publish(Account publisher, String type, String title) throws Exception {
        return callJson(publisher, "/task/create", taskBody(type, title).toString()).getString("taskId");
    }

    /** What the publish form sends for a task of {@code type}: five orders at 1.0, one step; callers may put more. */
    public static JSONObject taskBody(String type, String title) throws Exception {
        // Step type "1" and stepOrder 1 must match what submitOrder sends for the step.
        return new JSONObject()
                .put("taskType", type).put("taskName", title).put("taskTitle", title)
                .put("taskPerPrice", 1.0).put("taskTotalNum", 5).put("completeLimit", 60).put("verifyLimit", 24)
                .put("taskStepList", new JSONArray().put(new JSONObject().put("type", "1").put("stepTitle", "打开")
                        .put("stepContent", "打开并注册").put("stepOrder", 1)));
    }

    /** {@code worker} takes the task and submits its step with {@code content}; returns the order's id. */
    public static String submitOrder(Account worker, String taskId, String content) throws Exception {
        String orderId = call(worker, "/taskOrder/accept", "taskId=" + taskId).getString("taskOrderId");
        // The body is a JSON array with one entry per submitted step.
        callJson(worker, "/taskOrder/task", new JSONArray().put(new JSONObject().put("taskOrderId", orderId)
                .put("stepId", "1").put("stepOrder", 1).put("stepType", "1").put("stepContent", content)).toString());
        return orderId;
    }

    /** {@code worker} takes the task, submits it and the publisher passes it. */
    public static void passOrder(Account worker, Account publisher, String taskId) throws Exception {
        // AGREE passes the order that submitOrder just made.
        call(publisher, "/task/taskOrder/audit", "taskOrderId=" + submitOrder(worker, taskId, "已完成") + "&orderEnum=AGREE");
    }

    /** Posts a form to the server as {@code account} (null: nobody) and returns the answer's data. */
    public static JSONObject call(Account account, String path, String form) throws Exception {
        return send(account == null ? null : account.token, path, "application/x-www-form-urlencoded", form);
    }

    public static JSONObject callJson(Account account, String path, String json) throws Exception {
        // account must not be null; unlike call, this has no anonymous form.
        return send(account.token, path, "application/json", json);
    }

    private static JSONObject send(String token, String path, String type, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        // Every request sent this way is a POST.
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", type);
        // With a null token the Authorization header is left out entirely.
        if (token != null) {
            conn.setRequestProperty("Authorization", token);
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for a status of 400 and up. The \A delimiter reads the whole
        // stream as one token.
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            JSONObject json = new JSONObject(s.useDelimiter("\\A").next());
            // Fails with the whole answer as the message unless code is 0.
            assertEquals(json.toString(), 0, json.getInt("code"));
            Object data = json.opt("data");
            // When data is absent or not an object, such as an array, the caller gets an empty
            // object.
            return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        }
    }

    /** The body of a GET, as a browser would load it. */
    public static byte[] get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // A status other than 200 fails here, before the body is read.
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; requests answer on other threads. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        idleUntil(condition, true);
    }

    /** Runs the main looper, its clock standing still, until the condition holds: for waits that no timer may end. */
    public static void idleUntilWithClockStill(BooleanSupplier condition) throws InterruptedException {
        idleUntil(condition, false);
    }

    private static void idleUntil(BooleanSupplier condition, boolean advanceClock) throws InterruptedException {
        // 30 s of wall time, however far the looper's clock moves.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            if (advanceClock) {
                // Each turn moves the looper's clock 100 ms, so delayed posts and timers fire.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } else {
                // idle() runs only what is due now; the clock does not move.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Checked after idling, so the looper runs at least once even when the condition
            // already holds.
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep gives the network threads time to answer.
            Thread.sleep(20);
        }
        // The last toast is named to help find why the wait ran out.
        throw new AssertionError("condition not met in time; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    public static void waitForToast(String text) throws InterruptedException {
        // Exact text match, with the clock moving.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void click(View view) {
        assertNotNull(view);
        // performClick returns false when the view has no click listener, so tapping a view
        // without one fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(View view, String text) {
        ((TextView) view).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that {@code from} asked for, once it has asked (a screen may ask after a request answers). */
    public static <T extends Activity> T openNext(Activity from, Class<T> screen) throws InterruptedException {
        // peek leaves the intent queued; get below takes it off the queue.
        if (shadowOf(from).peekNextStartedActivity() == null) {
            idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the screen asked for a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that {@code from} just asked a result of. */
    public static <T extends Activity> T openNextForResult(Activity from, Class<T> screen) {
        // The request must already have been made; with none, the shadow returns null and this
        // line throws.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The user picks a picture in the picker that {@code screen} just opened. */
    public static void pickPicture(Activity screen) throws Exception {
        // nanoTime keeps file names distinct across calls.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
        // A 40×60 blank JPEG; the 40 and 60 passed to Photo below repeat its size.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ArrayList<Photo> picked = new ArrayList<>();
        picked.add(new Photo(picture.getName(), Uri.fromFile(picture), picture.getAbsolutePath(), 0, 40, 60, picture.length(), 0, "image/jpeg"));
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Answered under the EasyPhotos result key, with the picture as the one item picked.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", picked));
    }

    /** The first view under {@code view} that shows exactly {@code text}, or null. */
    public static View withText(View view, String text) {
        // Exact match on the text; depth-first, so the first match in child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The titles of the tasks a task list shows. */
    public static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows of any other type are skipped.
            if (item instanceof TaskItem) {
                out.add(((TaskItem) item).title);
            }
        }
        return out;
    }

    /** Taps the category named {@code name} in a category panel, once the server's task types show in it. */
    public static void pickCategory(ViewGroup categories, String name) throws InterruptedException {
        idleUntil(() -> withText(categories, name) != null);
        View item = withText(categories, name);
        // Climbs from the text view to the panel's direct child and taps that child instead of the
        // text itself.
        while (item.getParent() != categories) {
            item = (View) item.getParent();
        }
        click(item);
    }

    /** The main home opened on its lobby tab; returns the lobby's view. */
    public static View openLobby() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tapped through click(), so the tab must have a click listener.
        click(home.findViewById(R.id.tab_lobby));
        View lobby = null;
        // If more than one LobbyFragment is attached, the last one's view is used.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LobbyFragment) {
                lobby = fragment.getView();
            }
        }
        assertNotNull(lobby);
        return lobby;
    }
}
