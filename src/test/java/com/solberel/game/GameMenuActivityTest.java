package com.solberel.game;

import static com.solberel.game.GamesTestSupport.click;
import static com.solberel.game.GamesTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.point.DownloaderHolder;
import com.android.point.PointActivity;
import com.android.point.widget.RewardPointView;
import com.solberel.R;
import com.solberel.game.menu.GameMenuActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameMenuActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        GamesTestSupport.server();
    }

    @AfterClass
    public static void stopServer() {
        GamesTestSupport.stop();
    }

    @Test
    public void menuShowsGameLevelAndEachWallOpensItsStandInWithThePointPageFromTheServer() throws Exception {
        GamesTestSupport.Account me = GamesTestSupport.loginApp(GamesTestSupport.register());
        // What LaunchActivity sets up at start for the point wall.
        DownloaderHolder.getInstance().init(RuntimeEnvironment.getApplication(), "YOUR_POINT_APP_ID", "YOUR_POINT_APP_KEY", false);

        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        TextView levelText = menu.findViewById(R.id.level_text);
        TextView levelName = menu.findViewById(R.id.level_name);
        idleUntil(() -> "青铜".equals(levelName.getText().toString()));
        assertEquals("LV1", levelText.getText().toString());

        // The duoyou, taojin and xianwan walls are stand-ins that open no screen.
        click(menu.findViewById(R.id.game_3_btn));
        click(menu.findViewById(R.id.game_5_btn));
        click(menu.findViewById(R.id.game_xw_btn));
        assertNull(shadowOf(menu).getNextStartedActivity());

        // Dianzhuan and xiangwan open the point wall's screen for this user.
        click(menu.findViewById(R.id.game_dz_btn));
        Intent dianzhuan = shadowOf(menu).getNextStartedActivity();
        assertEquals(PointActivity.class.getName(), dianzhuan.getComponent().getClassName());
        click(menu.findViewById(R.id.game_xiangwan_btn));
        Intent xiangwan = shadowOf(menu).getNextStartedActivity();
        assertEquals(PointActivity.class.getName(), xiangwan.getComponent().getClassName());

        PointActivity point = Robolectric.buildActivity(PointActivity.class, xiangwan).setup().get();
        RewardPointView pointView = (RewardPointView) ((ViewGroup) point.findViewById(android.R.id.content)).getChildAt(0);
        WebView web = pointView.webView;
        idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(GamesTestSupport.server().baseUrl() + "/point/list?"));
        assertTrue(url, url.contains("userid=" + me.id));
        // The page the view loads is the server's.
        assertTrue(GamesTestSupport.get(url).contains("任务列表"));
    }
}
