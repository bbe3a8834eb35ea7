/*
 * Tests the check-in home. After registration through the login screen, the count starts at 0, and
 * a check-in raises it to 1 and swaps the go button for the done button. A pause and resume must
 * then read a one-day streak back from the server. With no logged-in user, the rank button must
 * open the login screen instead.
 */
package com.solberel.clockin.home;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.waitForToast;
import static com.solberel.clockin.ClockinTestSupport.openHomeLoggedIn;
import static com.solberel.clockin.ClockinTestSupport.useCheckinHeaders;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.clockin.login.LoginActivity;
import com.solberel.common.user.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Reads the current text of a TextView on the home, looked up by id.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void checkInRaisesTheCount() throws Exception {
        ActivityController<HomeActivity> controller = openHomeLoggedIn();
        HomeActivity home = controller.get();
        assertEquals("0", text(home, R.id.daka_num));

        click(home.findViewById(R.id.daka_btn));
        // The count and the buttons are checked only after the success toast shows, so the reply
        // has been applied.
        waitForToast("打卡成功~");
        assertEquals("1", text(home, R.id.daka_num));
        assertEquals(View.VISIBLE, home.findViewById(R.id.daka_done_btn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.go_to_daka_btn).getVisibility());

        // Coming back reads the streak the server now keeps.
        controller.pause().resume();
        // Waits until the reload has stored a streak of 1 in UserPrefs, then checks that the label
        // still reads 1.
        idleUntil(() -> UserPrefs.getInstance(home).getContinueDays() == 1);
        assertEquals("1", text(home, R.id.daka_num));
    }

    @Test
    public void buttonsAskForLoginFirst() throws Exception {
        // Only the headers and singletons are set up and nobody registers, so no user is stored
        // when the rank button is clicked.
        useCheckinHeaders();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.go_to_rank_btn));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
