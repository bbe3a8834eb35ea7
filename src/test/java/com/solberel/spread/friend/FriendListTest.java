/*
 * Tests FriendListActivity at the first invite level, run with a plain Application per @Config.
 * Each test registers accounts at the test server, binds them to the account under test, logs that
 * account in and refreshes its profile, then opens the list from a bare Activity. The first test
 * checks the total label, the ids shown in rows, and that a search by id leaves a single row. The
 * second checks that loading more after a search keeps paging the searched list instead of
 * bringing back the full one.
 */
package com.solberel.spread.friend;

import static com.solberel.TestSupport.bind;
import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.refreshProfile;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.storeAdvertisingId;
import static com.solberel.TestSupport.type;
import static com.solberel.TestSupport.useMainHeaders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solberel.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.solberel.TestSupport.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FriendListTest {

    /** Friends who bound my invite code are counted and listed with their ids; a search by ID finds the friend. */
    @Test
    public void boundFriendsAreCountedAndListed() throws Exception {
        useMainHeaders();
        storeAdvertisingId();
        Account me = register();
        Account first = register();
        Account second = register();
        bind(first, me);
        bind(second, me);
        loginApp(me);
        refreshProfile();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FriendListActivity.start(from, InviteLevel.LEVEL_ONE);
        FriendListActivity friends = openNext(from, FriendListActivity.class);
        ListView list = friends.findViewById(R.id.list_view);
        // Rows and total label are filled separately, so each gets its own wait.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        TextView all = friends.findViewById(R.id.friend_total_num_all);
        // The wait only looks at the last character so a label still showing another count is not
        // mistaken for the final text; the exact text is asserted after.
        idleUntil(() -> all.getText().toString().endsWith("2"));
        assertEquals("累积推广（一级）：2", all.getText().toString());

        // Each id gets a trailing space, so a search for "ID12 " cannot match inside "ID123 ".
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            ids.append(((TextView) row.findViewById(R.id.id)).getText()).append(' ');
        }
        // The joined ids are the failure message, showing what the rows held.
        assertTrue(ids.toString(), ids.toString().contains("ID" + first.id + " ") && ids.toString().contains("ID" + second.id + " "));

        // Searching by a friend's ID lists that friend alone.
        View input = friends.findViewById(R.id.search_input);
        input.requestFocus(); // the user taps the box (Robolectric's activity reports the focus a tap gives)
        shadowOf(friends).setCurrentFocus(input);
        // The id is typed as text, as a user would enter it.
        type(input, "" + second.id);
        click(friends.findViewById(R.id.search_btn));
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("ID" + second.id, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.id)).getText().toString());
    }
    /** Loading more after a search pages the searched list, not the whole one (eleven friends make a second page). */
    @Test
    public void loadMoreAfterASearchKeepsTheSearch() throws Exception {
        useMainHeaders();
        storeAdvertisingId();
        Account me = register();
        Account found = null;
        // Eleven bound friends: the first page shows 10, so the full list has a second page while
        // the search matches one; found ends as the last one registered.
        for (int i = 0; i < 11; i++) {
            found = register();
            bind(found, me);
        }
        loginApp(me);
        refreshProfile();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FriendListActivity.start(from, InviteLevel.LEVEL_ONE);
        FriendListActivity friends = openNext(from, FriendListActivity.class);
        ListView list = friends.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        View input = friends.findViewById(R.id.search_input);
        input.requestFocus();
        shadowOf(friends).setCurrentFocus(input);
        type(input, "" + found.id);
        click(friends.findViewById(R.id.search_btn));
        idleUntil(() -> list.getAdapter().getCount() == 1);

        SmartRefreshLayout refresh = friends.findViewById(R.id.pull_to_refresh_layout);
        // The user pulls up: the screen's own load-more listener runs (Robolectric plays no pull animation).
        java.lang.reflect.Field listener = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        listener.setAccessible(true);
        ((OnLoadMoreListener) listener.get(refresh)).onLoadMore(refresh);
        // The wait ends either when the row count changes or on the no-more-data toast; if an
        // unfiltered page were appended, the count would reach 2 and the assert below fails.
        idleUntil(() -> list.getAdapter().getCount() != 1 || "没有更多数据了哦~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getCount());
    }
}
