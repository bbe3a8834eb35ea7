/*
 * Builds a ranking case on the test server and checks both rank screens against it. One publisher
 * posts three tasks, and orders are passed for two workers, two for one and one for the other. The
 * weekly order rank and today's award list must put the two-order worker first and the logged-in
 * worker second. Yesterday's list must show the empty-slot text in both top places.
 */
package com.solberel.rank;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.passOrder;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.refreshProfile;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.storeAdvertisingId;
import static com.solberel.TestSupport.useMainHeaders;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.TestSupport.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RankTest {

    /** The week's order rank and today's award list put the users in the order of their passed orders; yesterday's list is empty. */
    @Test
    public void ranksComeFromPassedOrders() throws Exception {
        useMainHeaders();
        storeAdvertisingId();
        Account boss = publisher();
        Account best = register();
        Account me = register();
        // best gets two passed orders and me gets one, which fixes the order at 2 then 1.
        passOrder(best, boss, publish(boss, "下载注册", "下载注册一"));
        passOrder(best, boss, publish(boss, "下载注册", "下载注册二"));
        passOrder(me, boss, publish(boss, "下载注册", "下载注册三"));
        loginApp(me);
        refreshProfile();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RankActivity.start(from, RankActivity.TYPE_TASK);
        RankActivity rank = openNext(from, RankActivity.class);
        TextView first = rank.findViewById(R.id.rank_1_name);
        idleUntil(() -> best.nickName.equals(first.getText().toString()));
        // The top row shows best's count of 2, and the rank field shows the logged-in user's own
        // place, second.
        assertEquals("2", ((TextView) rank.findViewById(R.id.rank_1_complete_num)).getText().toString());
        assertEquals(me.nickName, ((TextView) rank.findViewById(R.id.rank_2_name)).getText().toString());
        assertEquals("2", ((TextView) rank.findViewById(R.id.rank)).getText().toString());

        DailyAwardActivity.start(from);
        DailyAwardActivity daily = openNext(from, DailyAwardActivity.class);
        TextView dailyFirst = daily.findViewById(R.id.rank_1_name);
        idleUntil(() -> best.nickName.equals(dailyFirst.getText().toString()));
        assertEquals(me.nickName, ((TextView) daily.findViewById(R.id.rank_2_name)).getText().toString());

        // Yesterday nobody passed an order.
        click(daily.findViewById(R.id.yesterday_btn));
        // Both top rows show the empty-slot text when the day has no passed orders.
        idleUntil(() -> "虚位以待".equals(dailyFirst.getText().toString()));
        assertEquals("虚位以待", ((TextView) daily.findViewById(R.id.rank_2_name)).getText().toString());
    }
}
