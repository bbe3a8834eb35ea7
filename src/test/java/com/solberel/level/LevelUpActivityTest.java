/*
 * A Robolectric test that follows one user's level across screens. A newly registered user has one
 * published task passed, and LevelDetailActivity then shows LV1 and the LV2 threshold.
 * LevelUpActivity lists two missions; the first can be claimed, and after the claim and a profile
 * refresh the detail screen shows LV2. The LV2 level then shows as +0.02 on a new task's detail,
 * adds 1.02 to the balance when that task is passed, and appears on the game menu as 2.0%.
 */
package com.solberel.level;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.passOrder;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.refreshProfile;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.useMainHeaders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.TestSupport.Account;
import com.solberel.detail.MissionDetailActivity;
import com.solberel.game.menu.GameMenuActivity;
import com.solberel.level.detail.LevelDetailActivity;
import com.solberel.level.levelup.LevelUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LevelUpActivityTest {

    @Test
    public void levelAndMissionsComeFromTheServerAndAFinishedMissionRaisesTheLevel() throws Exception {
        useMainHeaders();
        Account me = loginApp(register());
        Account boss = publisher();
        // The user passes one task before any screen opens, which is the progress the first
        // mission counts.
        passOrder(me, boss, publish(boss, "下载注册", "注册"));
        // The profile is refreshed after the pass and before any screen reads it.
        refreshProfile();

        LevelDetailActivity detail = Robolectric.buildActivity(LevelDetailActivity.class).setup().get();
        TextView nickName = detail.findViewById(R.id.nick_name);
        idleUntil(() -> nickName.getText().toString().endsWith("·青铜"));
        assertEquals("LV1", ((TextView) detail.findViewById(R.id.level_my_img)).getText().toString());
        // The next level is LV2 at 10.0 experience; the claim below brings experience to 11.0,
        // which is over that threshold.
        assertEquals("LV2 10.0", ((TextView) detail.findViewById(R.id.level_end_text)).getText().toString());

        click(detail.findViewById(R.id.to_levelup_btn));
        LevelUpActivity levelUp = openNext(detail, LevelUpActivity.class);
        LinearLayout missions = levelUp.findViewById(R.id.level_mission_container);
        // The missions come from the server, so both rows are awaited before they are inspected.
        idleUntil(() -> missions.getChildCount() == 2);
        // One task passed: the first mission can be claimed, the second is not finished yet.
        View first = missions.getChildAt(0);
        assertEquals("完成1个任务", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.get_reward_btn).getVisibility());
        assertEquals(View.VISIBLE, missions.getChildAt(1).findViewById(R.id.uncomplete_btn).getVisibility());

        click(first.findViewById(R.id.get_reward_btn));
        // The list is rebuilt after the claim. The test waits for a first row that is a different
        // view object, since the old view keeps its old buttons.
        idleUntil(() -> missions.getChildCount() == 2 && missions.getChildAt(0) != first);
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, missions.getChildAt(0).findViewById(R.id.done_btn).getVisibility());
        // The claimed mission shows done and no longer offers its reward button.
        assertEquals(View.GONE, missions.getChildAt(0).findViewById(R.id.get_reward_btn).getVisibility());

        // The claimed mission's experience lifts the user to LV2.
        refreshProfile();
        // A newly built detail screen reads the refreshed profile and must show LV2 and 11.0
        // experience.
        LevelDetailActivity after = Robolectric.buildActivity(LevelDetailActivity.class).setup().get();
        TextView afterName = after.findViewById(R.id.nick_name);
        idleUntil(() -> afterName.getText().toString().endsWith("·白银"));
        assertEquals("LV2", ((TextView) after.findViewById(R.id.level_my_img)).getText().toString());
        assertTrue(((TextView) after.findViewById(R.id.experience)).getText().toString().contains("11.0"));

        // LV2 multiplies a reward by 1.02: a task's detail shows the level's share, a pass pays it, the game menu shows it.
        String taskId = publish(boss, "下载注册", "升级后");
        MissionDetailActivity task = Robolectric.buildActivity(MissionDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MissionDetailActivity.class).putExtra(MissionDetailActivity.TASK_ID_EXTRA, taskId)).setup().get();
        TextView share = task.findViewById(R.id.level_reward);
        // The share is the level's extra on the task's reward: 1.00 times 1.02 leaves 0.02 shown
        // as "+0.02".
        idleUntil(() -> "+0.02".equals(share.getText().toString()));
        // The balance is read before the pass, so only the 1.02 added by the pass is asserted.
        double before = server().balances(me.id)[1];
        passOrder(me, boss, taskId);
        assertEquals(before + 1.02, server().balances(me.id)[1], 0.001);

        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        TextView level = menu.findViewById(R.id.level_name);
        idleUntil(() -> "白银".equals(level.getText().toString()));
        assertEquals("LV2", ((TextView) menu.findViewById(R.id.level_text)).getText().toString());
        // LV2's markup is shown as "2.0%", matching the 1.02 multiplier.
        assertEquals("2.0%", ((TextView) menu.findViewById(R.id.income_markup)).getText().toString());
    }
}
