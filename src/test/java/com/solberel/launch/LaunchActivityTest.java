/*
 * Robolectric tests of the launch screen's route after the user agreement. Each test starts from
 * freshProcess and sets the server's own-login switch. It then builds LaunchActivity, waits for
 * the agreement dialog and taps agree. Finally it advances the main looper's clock and checks
 * which home activity is started, and when.
 */
package com.solberel.launch;

import static com.solberel.TestSupport.idleUntilWithClockStill;
import static com.solberel.TestSupport.server;
import static com.solberel.clockin.ClockinTestSupport.freshProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solberel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each launch starts from a fresh process.
        freshProcess();
    }

    /**
     * Waits until the latest dialog exists and is showing, then clicks its agree button. Every
     * test calls this before checking what launch starts.
     */
    private static void agree() throws Exception {
        idleUntilWithClockStill(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.agree_btn).performClick();
    }

    @Test
    public void ownLoginSwitchOpensTheCheckinHomeAfterTheAgreement() throws Exception {
        server().setOwnLogin(true);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        agree();
        // The check-in home opens once the splash time is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(shadowOf(launch).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(com.solberel.clockin.home.HomeActivity.class.getName(), next.getComponent().getClassName());
        // Agreeing stores 1 under user_protocol_showed in user_preferences, where 0 is the default
        // read back when the key is absent.
        assertEquals(1, launch.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
                .getInt("user_protocol_showed", 0));
    }

    @Test
    public void switchOffOpensTheMainHome() throws Exception {
        server().setOwnLogin(false);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        agree();
        // No splash ad is filled, so the main home opens at once.
        idleUntilWithClockStill(() -> shadowOf(launch).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, so the peek below sees only
        // activities started after this point.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(com.solberel.home.HomeActivity.class.getName(), next.getComponent().getClassName());
        // The splash time runs out after the home has opened: nothing opens it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(launch).peekNextStartedActivity());
    }
}
