package com.solberel.level;

import static com.solberel.game.GamesTestSupport.click;
import static com.solberel.game.GamesTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.game.GamesTestSupport;
import com.solberel.level.detail.LevelDetailActivity;
import com.solberel.level.levelup.LevelUpActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelUpActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        GamesTestSupport.server();
    }

    @AfterClass
    public static void stopServer() {
        GamesTestSupport.stop();
    }

    @Test
    public void levelAndMissionsComeFromTheServerAndAFinishedMissionRaisesTheLevel() throws Exception {
        GamesTestSupport.Account me = GamesTestSupport.loginApp(GamesTestSupport.register());
        GamesTestSupport.passOrder(me);
        GamesTestSupport.refreshProfile();

        LevelDetailActivity detail = Robolectric.buildActivity(LevelDetailActivity.class).setup().get();
        TextView nickName = detail.findViewById(R.id.nick_name);
        idleUntil(() -> nickName.getText().toString().endsWith("·青铜"));
        assertEquals("LV1", ((TextView) detail.findViewById(R.id.level_my_img)).getText().toString());
        assertEquals("LV2 10.0", ((TextView) detail.findViewById(R.id.level_end_text)).getText().toString());

        click(detail.findViewById(R.id.to_levelup_btn));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(LevelUpActivity.class.getName(), next.getComponent().getClassName());
        LevelUpActivity levelUp = Robolectric.buildActivity(LevelUpActivity.class, next).setup().get();
        LinearLayout missions = levelUp.findViewById(R.id.level_mission_container);
        idleUntil(() -> missions.getChildCount() == 2);
        // One task passed: the first mission can be claimed, the second is not finished yet.
        View first = missions.getChildAt(0);
        assertEquals("完成1个任务", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.get_reward_btn).getVisibility());
        assertEquals(View.VISIBLE, missions.getChildAt(1).findViewById(R.id.uncomplete_btn).getVisibility());

        click(first.findViewById(R.id.get_reward_btn));
        idleUntil(() -> missions.getChildCount() == 2 && missions.getChildAt(0) != first);
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, missions.getChildAt(0).findViewById(R.id.done_btn).getVisibility());
        assertEquals(View.GONE, missions.getChildAt(0).findViewById(R.id.get_reward_btn).getVisibility());

        // The claimed mission's experience lifts the user to LV2.
        GamesTestSupport.refreshProfile();
        LevelDetailActivity after = Robolectric.buildActivity(LevelDetailActivity.class).setup().get();
        TextView afterName = after.findViewById(R.id.nick_name);
        idleUntil(() -> afterName.getText().toString().endsWith("·白银"));
        assertEquals("LV2", ((TextView) after.findViewById(R.id.level_my_img)).getText().toString());
        assertTrue(((TextView) after.findViewById(R.id.experience)).getText().toString().contains("11.0"));
    }
}
