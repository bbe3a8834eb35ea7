package com.solberel.rank;

import static com.solberel.social.SocialTestSupport.idleUntil;
import static com.solberel.social.SocialTestSupport.loginApp;
import static com.solberel.social.SocialTestSupport.passOrder;
import static com.solberel.social.SocialTestSupport.publish;
import static com.solberel.social.SocialTestSupport.publisher;
import static com.solberel.social.SocialTestSupport.register;
import static com.solberel.social.SocialTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.social.SocialTestSupport;
import com.solberel.social.SocialTestSupport.Account;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RankTest {

    @BeforeClass
    public static void startServer() throws Exception {
        server();
    }

    @AfterClass
    public static void stopServer() {
        SocialTestSupport.stop();
    }

    /** The week's order rank and today's award list put the users in the order of their passed orders. */
    @Test
    public void ranksComeFromPassedOrders() throws Exception {
        Account boss = publisher();
        Account best = register();
        Account me = register();
        passOrder(best, boss, publish(boss, "下载注册一"));
        passOrder(best, boss, publish(boss, "下载注册二"));
        passOrder(me, boss, publish(boss, "下载注册三"));
        loginApp(me);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RankActivity.start(from, RankActivity.TYPE_TASK);
        RankActivity rank = Robolectric.buildActivity(RankActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        TextView first = rank.findViewById(R.id.rank_1_name);
        idleUntil(() -> best.nickName.equals(first.getText().toString()));
        assertEquals("2", ((TextView) rank.findViewById(R.id.rank_1_complete_num)).getText().toString());
        assertEquals(me.nickName, ((TextView) rank.findViewById(R.id.rank_2_name)).getText().toString());
        assertEquals("2", ((TextView) rank.findViewById(R.id.rank)).getText().toString());

        DailyAwardActivity.start(from);
        DailyAwardActivity daily = Robolectric.buildActivity(DailyAwardActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        TextView dailyFirst = daily.findViewById(R.id.rank_1_name);
        idleUntil(() -> best.nickName.equals(dailyFirst.getText().toString()));
        assertEquals(me.nickName, ((TextView) daily.findViewById(R.id.rank_2_name)).getText().toString());
    }
}
