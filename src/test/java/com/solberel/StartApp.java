/*
 * Drives the app end to end against the local backend replacement. start() owns the server's
 * lifetime. run() walks from the launch screen through the privacy dialog to whichever home opens,
 * then hands over to checkIn() or mainHome() by the home's class. Waits keep the clock still, so
 * delayed work runs only where idleFor moves it on purpose. show() follows each step and numbers
 * its screenshots in call order.
 */
package com.solberel;

import static com.solberel.TestSupport.idleUntilWithClockStill;
import static com.solberel.TestSupport.newPhone;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.server;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solberel.stubserver.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command's runner (not one of the tests; surefire's default names leave it out):
 * starts the backend replacement, launches LaunchActivity under Robolectric, agrees to the privacy
 * dialog and goes on where the app goes, printing each screen's visible texts and writing a PNG of
 * each window to target/ (the last one also as target/screen.png).
 * {@code -Dsolberel.ownLogin=false} lets the version switch send the app to the main home instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int shot = 0;

    @Test
    public void start() throws Exception {
        BackendServer server = server();
        // Own login stays on unless the property is exactly false; any other value, or none, keeps
        // it on.
        server.setOwnLogin(!"false".equals(System.getProperty("solberel.ownLogin")));
        System.out.println("backend replacement at " + server.baseUrl());
        try {
            run();
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private void run() throws Exception {
        Class<? extends Activity> launchClass;
        try {
            // Loaded by name, so a class that cannot be found fails the run with the
            // AssertionError below rather than a ClassNotFoundException.
            launchClass = (Class<? extends Activity>) Class.forName("com.solberel.launch.LaunchActivity");
        } catch (ClassNotFoundException e) {
            throw new AssertionError("LaunchActivity is not in the build yet: what it reaches"
                    + " (com.solberel.home.HomeActivity and its screens) does not all compile yet");
        }
        // Another phone has published a task, so the lists have something to show.
        publish(publisher(), "下载注册", "注册领红包");
        Activity launch = Robolectric.buildActivity(launchClass).setup().get();
        show("LaunchActivity", launch.getWindow().getDecorView());

        // The clock stands still here, so the splash delay cannot run out before the dialog is
        // agreed to.
        idleUntilWithClockStill(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        show("privacy dialog", dialog.getWindow().getDecorView());
        System.out.println("-> tap 同意 (agree)");
        dialog.findViewById(R.id.agree_btn).performClick();

        // The launch screen waits out its splash time before it opens a home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // getNextStartedActivity removes the intent from the queue; null means nothing was started
        // during the 5 seconds.
        Intent next = shadowOf(launch).getNextStartedActivity();
        if (next == null) {
            show("LaunchActivity (no home opened)", launch.getWindow().getDecorView());
            throw new AssertionError("LaunchActivity opened no home");
        }
        ActivityController<? extends Activity> home = open(next);
        show(home.get().getClass().getName(), home.get().getWindow().getDecorView());

        // The home's class decides the walk: the check-in home gets the login flow, and any other
        // home is treated as the main home.
        if (home.get() instanceof com.solberel.clockin.home.HomeActivity) {
            checkIn(home);
        } else {
            mainHome(home.get());
        }
    }

    /** On the check-in home: 立即打卡 asks for a login, the login registers, and the check-in counts. */
    private void checkIn(ActivityController<? extends Activity> homeController) throws Exception {
        Activity home = homeController.get();
        System.out.println("-> tap 立即打卡");
        home.findViewById(R.id.daka_btn).performClick();
        // The first tap, made while no user is logged in, is taken to start the login screen,
        // which open() builds from that intent.
        Activity login = open(shadowOf(home).getNextStartedActivity()).get();
        // A new number from the shared counter, so the registration does not meet one already used
        // in this JVM.
        String phone = newPhone();
        ((EditText) login.findViewById(R.id.phone_input)).setText(phone);
        ((EditText) login.findViewById(R.id.password_input)).setText("123456");
        ((EditText) login.findViewById(R.id.nick_name_input)).setText("小明");
        if (!com.solberel.util2.StringUtils.isProtocolAgreed(login)) {
            // Ticked already when the launch's agreement was given.
            login.findViewById(R.id.protocol_status_btn).performClick();
        }
        show("check-in login, filled in", login.getWindow().getDecorView());
        System.out.println("-> tap 登录 (register " + phone + ")");
        login.findViewById(R.id.next_btn).performClick();
        // The login finishing itself is the sign that registration answered.
        idleUntilWithClockStill(login::isFinishing);

        homeController.pause().resume();
        // The home reloads the user from the server when it comes back.
        idleUntilWithClockStill(() -> !com.solberel.common.user.UserPrefs.getInstance(home).getUserId().isEmpty());
        show("check-in home, logged in", home.getWindow().getDecorView());
        System.out.println("-> tap 立即打卡");
        home.findViewById(R.id.daka_btn).performClick();
        // The second tap, now logged in, must end in the success toast; any other text makes the
        // wait time out after 30 seconds.
        idleUntilWithClockStill(() -> "打卡成功~".equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        show("check-in home after checking in", home.getWindow().getDecorView());
    }

    /** On the main home: the banners, the notices and the task list come from the server. */
    private void mainHome(Activity home) throws Exception {
        android.widget.ListView list = home.findViewById(R.id.list_view);
        // The list counts as loaded once its adapter has at least one row, which the task
        // published in run() provides.
        idleUntilWithClockStill(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        show("main home with the server's tasks", home.getWindow().getDecorView());
    }

    /**
     * Builds the activity named in the intent's component and idles once, so work posted during
     * creation has run before the caller looks.
     */
    private ActivityController<? extends Activity> open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private void show(String title, View root) throws Exception {
        // Idles first so pending layout and posted updates show in both the text dump and the
        // image.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("==== " + title + " ====");
        for (String t : texts) {
            System.out.println("  " + t);
        }
        // A root that was never laid out reports width 0. It is then measured 1080 wide and at
        // most 1920 tall, and laid out to its own height (at least 1, since a bitmap cannot be
        // zero high). For example, content 640 high gives a 1080x640 image.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, width, Math.max(1, root.getMeasuredHeight()));
            height = Math.max(1, root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target");
        dir.mkdirs();
        // shot counts every call, so files run screen-1.png, screen-2.png and so on, and
        // screen.png is overwritten each time.
        File file = new File(dir, "screen-" + (++shot) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  [" + file.getPath() + "]");
    }

    private static void collect(View view, List<String> texts) {
        // GONE and INVISIBLE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is one. It shows its text in brackets, or
        // its hint when empty, which prints [null] if no hint is set.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            texts.add(edit.getText().length() > 0 ? "[" + edit.getText() + "]" : "[" + edit.getHint() + "]");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty labels are left out; buttons, being TextViews, appear here too.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        // Depth first in child index order, which is the order the texts print in.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
