/*
 * Robolectric tests of the game menu. Each test uses the main headers and logs in a freshly
 * registered account. The first waits for the menu's level from the server and checks which wall
 * buttons start no activity and which start PointActivity. It then builds that activity from the
 * captured intent and follows its WebView's URL to the test server's point page. The second opens
 * the level detail list from the menu and checks its twelve rows, the user's mark on the first
 * row, and the introduction button.
 */
package com.solberel.game;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.get;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.useMainHeaders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.point.DownloaderHolder;
import com.android.point.PointActivity;
import com.android.point.widget.RewardPointView;
import com.solberel.R;
import com.solberel.TestSupport.Account;
import com.solberel.game.detail.GameLevelDetailActivity;
import com.solberel.game.introduction.GameLevelIntroduceActivity;
import com.solberel.game.menu.GameMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GameMenuActivityTest {

    @Test
    public void menuShowsGameLevelAndEachWallOpensItsStandInWithThePointPageFromTheServer() throws Exception {
        useMainHeaders();
        Account me = loginApp(register());
        // What LaunchActivity sets up at start for the point wall.
        DownloaderHolder.getInstance().init(RuntimeEnvironment.getApplication(), "YOUR_POINT_APP_ID", "YOUR_POINT_APP_KEY", false);

        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        TextView levelText = menu.findViewById(R.id.level_text);
        TextView levelName = menu.findViewById(R.id.level_name);
        // The menu fills its level name after setup, so the name is awaited before the level text
        // is asserted.
        idleUntil(() -> "青铜".equals(levelName.getText().toString()));
        assertEquals("LV1", levelText.getText().toString());

        // The duoyou, taojin and xianwan walls are stand-ins that open no screen.
        click(menu.findViewById(R.id.game_3_btn));
        click(menu.findViewById(R.id.game_5_btn));
        click(menu.findViewById(R.id.game_xw_btn));
        // Robolectric's getNextStartedActivity takes intents off the queue; null after three
        // clicks means none of them started an activity.
        assertNull(shadowOf(menu).getNextStartedActivity());

        // Dianzhuan and xiangwan open the point wall's screen for this user.
        click(menu.findViewById(R.id.game_dz_btn));
        // Each intent is taken right after its own click, so the dianzhuan and xiangwan intents
        // are not mixed up.
        Intent dianzhuan = shadowOf(menu).getNextStartedActivity();
        assertEquals(PointActivity.class.getName(), dianzhuan.getComponent().getClassName());
        click(menu.findViewById(R.id.game_xiangwan_btn));
        Intent xiangwan = shadowOf(menu).getNextStartedActivity();
        assertEquals(PointActivity.class.getName(), xiangwan.getComponent().getClassName());

        // PointActivity is built from the captured xiangwan intent, so it gets the extras the menu
        // put there.
        PointActivity point = Robolectric.buildActivity(PointActivity.class, xiangwan).setup().get();
        // The RewardPointView is the first child of the activity's content frame, and the test
        // reads its webView field directly.
        RewardPointView pointView = (RewardPointView) ((ViewGroup) point.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = pointView.webView;
        // The WebView's URL is set after the activity is set up, so the test waits for it to be
        // non-null before reading it.
        idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server().baseUrl() + "/point/list?"));
        // The userid query parameter must be the id of the account logged in above.
        assertTrue(url, url.contains("userid=" + me.id));
        // The page the view loads is the server's.
        assertTrue(new String(get(url), StandardCharsets.UTF_8).contains("任务列表"));
    }

    @Test
    public void levelDetailListsTheGameLevelsFromTheServerWithTheUsersOwnMarked() throws Exception {
        useMainHeaders();
        loginApp(register());
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        TextView levelName = menu.findViewById(R.id.level_name);
        idleUntil(() -> "青铜".equals(levelName.getText().toString()));

        // The detail screen is opened from the menu's button, then built by openNext.
        click(menu.findViewById(R.id.level_detail_btn));
        GameLevelDetailActivity detail = openNext(menu, GameLevelDetailActivity.class);
        LinearLayout levels = detail.findViewById(R.id.level_container);
        // The level rows come from the server, so all twelve are awaited before the first and last
        // rows are checked.
        idleUntil(() -> levels.getChildCount() == 12);
        assertEquals("LV1 青铜", ((TextView) levels.getChildAt(0).findViewById(R.id.level_text)).getText().toString());
        // A new user is at LV1, so only the first row shows my_level_mark and the second row hides
        // it.
        assertEquals(View.VISIBLE, levels.getChildAt(0).findViewById(R.id.my_level_mark).getVisibility());
        assertEquals(View.GONE, levels.getChildAt(1).findViewById(R.id.my_level_mark).getVisibility());
        assertEquals("LV12 荣耀", ((TextView) levels.getChildAt(11).findViewById(R.id.level_text)).getText().toString());
        // The last level's income markup must read "22.0%", as the screen formats it.
        assertEquals("22.0%", ((TextView) levels.getChildAt(11).findViewById(R.id.income_markup)).getText().toString());

        click(detail.findViewById(R.id.level_introduce_btn));
        // The introduction button must start GameLevelIntroduceActivity.
        assertEquals(GameLevelIntroduceActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
