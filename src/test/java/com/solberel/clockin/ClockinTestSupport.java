package com.solberel.clockin;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.fillHeaders;
import static com.solberel.TestSupport.freshSingletons;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.newPhone;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.quarinia.dm.networklib.NetworkManager;
import com.solberel.R;
import com.solberel.clockin.home.HomeActivity;
import com.solberel.clockin.login.LoginActivity;
import com.solberel.common.user.UserPrefs;
import com.solberel.common.user.UserStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Steps of the check-in app's tests (the shared ones are in com.solberel.TestSupport): the
 * singletons and headers LaunchActivity sets up for the check-in home, and its own register screen.
 */
public final class ClockinTestSupport {

    private ClockinTestSupport() {
    }

    /**
     * The app's singletons keep the Application they were made with, so each test starts them
     * afresh as a new process would.
     */
    public static void freshProcess() throws Exception {
        // Any further singleton that keeps the Application has to be listed here too.
        freshSingletons(UserPrefs.class, UserStore.class, RequestHeaderProvider.class);
    }

    /** What LaunchActivity does before it opens the check-in home. */
    public static void useCheckinHeaders() throws Exception {
        server().setOwnLogin(true);
        freshProcess();
        // Set after freshProcess, so the network layer holds the new provider rather than one tied
        // to an earlier test's Application.
        NetworkManager.getInstance().setHeaders(
                RequestHeaderProvider.getInstance(RuntimeEnvironment.getApplication()));
        fillHeaders();
    }

    /** The check-in home with a user who just registered through the app's login screen. */
    public static ActivityController<HomeActivity> openHomeLoggedIn() throws Exception {
        useCheckinHeaders();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        click(home.findViewById(R.id.daka_btn));
        // The login screen the home opened: a new phone number registers on it, and it closes with its result.
        LoginActivity login = openNext(home, LoginActivity.class);
        String phone = newPhone();
        type(login.findViewById(R.id.phone_input), phone);
        type(login.findViewById(R.id.password_input), "123456");
        // The nickname ends with the digits from index 7 on; for "13912345678" that is "打卡5678".
        type(login.findViewById(R.id.nick_name_input), "打卡" + phone.substring(7));
        // Without agreeing to the protocol the screen refuses to register.
        click(login.findViewById(R.id.protocol_status_btn));
        click(login.findViewById(R.id.next_btn));
        idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Coming back, the home reloads the user and writes the count anew: wait for that reply.
        TextView count = home.findViewById(R.id.daka_num);
        // Cleared first, so the wait below cannot pass on the count shown before login.
        count.setText("");
        // Pausing and resuming runs the home's resume path, which reloads the user.
        controller.pause().resume();
        // Both conditions are needed: the stored user id and the count written from the reply.
        idleUntil(() -> !UserPrefs.getInstance(home).getUserId().isEmpty() && count.length() > 0);
        return controller;
    }
}
