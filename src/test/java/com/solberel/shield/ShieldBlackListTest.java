/*
 * Tests the platform black list screen and the user's shield list screen against the test server,
 * with the main looper PAUSED so each test waits on adapter changes with idleUntil. @Before sets
 * headers and an advertising id for every test. The first test blacklists one registered account
 * at the server, logs in a different new account, and reads cause and effect from the list. The
 * second creates two shields through the API, then moves between the task-name and publisher tabs,
 * removes the publisher shield and checks the other one stays.
 */
package com.solberel.shield;

import static com.solberel.TestSupport.call;
import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.storeAdvertisingId;
import static com.solberel.TestSupport.useMainHeaders;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.blacklist.BlackListActivity;
import com.solberel.TestSupport.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The platform's black list shows the users its service punished; a user's shield list shows
 * the task names and publishers the user shielded, and removing one lifts it at the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShieldBlackListTest {

    @Before
    public void headers() throws Exception {
        useMainHeaders();
        storeAdvertisingId();
    }

    @Test
    public void blackListShowsPunishedUsers() throws Exception {
        Account cheat = register();
        server().blacklist(cheat.id, "多次提交虚假截图", "禁止接单", 7);
        // The viewer is a second new account, so the blacklisted one is not the one logged in.
        loginApp(register());

        // As the login screen opens it for a refused login.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BlackListActivity.launch(caller, 1);
        BlackListActivity screen = openNext(caller, BlackListActivity.class);
        ListView list = screen.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The last row is read, not the first: the list may also hold entries other tests added to
        // the same server.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("多次提交虚假截图", ((TextView) row.findViewById(R.id.cause)).getText().toString());
        assertEquals("禁止接单", ((TextView) row.findViewById(R.id.effect)).getText().toString());
    }

    @Test
    public void removeShieldedPublisher() throws Exception {
        Account publisher = register();
        Account user = loginApp(register());
        // What the shield dialog sends: a task name (type 1) and a publisher (type 2).
        call(user, "/shield/create", "type=1&val=" + java.net.URLEncoder.encode("某某应用", "UTF-8"));
        call(user, "/shield/create", "type=2&val=" + publisher.id);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShieldActivity.start(caller);
        ShieldActivity screen = openNext(caller, ShieldActivity.class);
        ListView list = screen.findViewById(R.id.list_view);
        // The screen opens on the task-name tab, which holds exactly the one task-name shield.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("某某应用", value(list));

        click(screen.findViewById(R.id.merchant_btn));
        // Count and value are both awaited: the adapter still holds the task-name tab's single row
        // right after the click, so a count of 1 alone would pass before the tab switched.
        idleUntil(() -> list.getAdapter().getCount() == 1 && ("" + publisher.id).equals(value(list)));
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.remove_btn));
        idleUntil(() -> list.getAdapter().getCount() == 0 && screen.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);

        // The task-name shield stays.
        click(screen.findViewById(R.id.task_name_btn));
        // Removing the publisher shield left the shield of the other type in place.
        idleUntil(() -> list.getAdapter().getCount() == 1 && "某某应用".equals(value(list)));
    }

    /**
     * Builds the first row through the adapter and returns the text of its val view; the caller
     * must make sure the adapter has at least one row.
     */
    private static String value(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.val)).getText().toString();
    }
}
