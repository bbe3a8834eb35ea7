/*
 * Robolectric tests of the task lobby list, with tasks published through the test server by a
 * publisher account and visible titles read with titles(list). The first test checks that the
 * category panel filters the list and that an LV1 user sees a reward of "+1.00". The second checks
 * that the money, latest and speed tabs order or filter two tasks with different prices, one of
 * them sped up by a member publisher. It then sets the tab back to recommend.
 */
package com.solberel.lobby;

import static com.solberel.TestSupport.call;
import static com.solberel.TestSupport.callJson;
import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openLobby;
import static com.solberel.TestSupport.pickCategory;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.refreshProfile;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.taskBody;
import static com.solberel.TestSupport.titles;
import static com.solberel.TestSupport.useMainHeaders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.TestSupport;
import com.solberel.task.TaskItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LobbyFragmentTest {

    @Test
    public void lobbyFiltersByCategoryAndShowsTheRewardTheUserGets() throws Exception {
        useMainHeaders();
        // A logged-in user whose profile the app stored: rewards show times the user's order charge (LV1: the price).
        loginApp(register());
        refreshProfile();
        TestSupport.Account publisher = publisher();
        // The nanoTime suffix makes each title unique, so the list lookups match only the tasks
        // published here.
        String download = "下载任务" + System.nanoTime();
        String like = "点赞任务" + System.nanoTime();
        publish(publisher, "下载注册", download);
        publish(publisher, "关注点赞", like);

        View lobby = openLobby();
        final ListView list = lobby.findViewById(R.id.list_view);
        // Both tasks must be listed before filtering, so the later absence of the download task
        // comes from the filter.
        idleUntil(() -> titles(list).contains(download) && titles(list).contains(like));

        // The category panel lists the server's task types; picking one reloads the list.
        click(lobby.findViewById(R.id.selection_btn_layout));
        pickCategory(lobby.findViewById(R.id.cate_container), "关注点赞");
        // The test waits for the reload after the pick, then asserts again that the download task
        // is gone.
        idleUntil(() -> titles(list).contains(like) && !titles(list).contains(download));
        assertFalse(titles(list).contains(download));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only rows whose item is a TaskItem with the liked task's title are checked; other
            // rows are skipped.
            if (list.getAdapter().getItem(i) instanceof TaskItem && like.equals(((TaskItem) list.getAdapter().getItem(i)).title)) {
                assertEquals("+1.00", ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.reward)).getText().toString());
            }
        }
    }

    @Test
    public void lobbyTabsSortAndFilterAsTheyAre() throws Exception {
        useMainHeaders();
        TestSupport.Account publisher = publisher();
        // A member's dear task, sped up, then a cheaper one published after it.
        call(publisher, "/members/buy", "memLisId=1");
        String dear = "高价任务" + System.nanoTime();
        String cheap = "新任务" + System.nanoTime();
        call(publisher, "/task/speedup", "taskId=" + publishAt(publisher, dear, 3.0));
        publishAt(publisher, cheap, 1.0);

        View lobby = openLobby();
        final ListView list = lobby.findViewById(R.id.list_view);
        idleUntil(() -> titles(list).contains(cheap) && titles(list).contains(dear));
        click(lobby.findViewById(R.id.money_btn));
        // Under the money tab, the 3.0 task must come before the 1.0 task.
        idleUntil(() -> titles(list).contains(cheap) && titles(list).indexOf(dear) < titles(list).indexOf(cheap));

        click(lobby.findViewById(R.id.latest_btn));
        // Under the latest tab, the cheaper task, published second, must come first.
        idleUntil(() -> titles(list).contains(dear) && titles(list).contains(cheap) && titles(list).indexOf(cheap) < titles(list).indexOf(dear));

        // The speed tab button is awaited until visible before it is clicked.
        idleUntil(() -> lobby.findViewById(R.id.speed_btn).getVisibility() == View.VISIBLE);
        click(lobby.findViewById(R.id.speed_btn));
        // The speed tab keeps the sped-up task and drops the other.
        idleUntil(() -> titles(list).contains(dear) && !titles(list).contains(cheap));
        // The chosen tab outlives the screen (a static of LobbyFragment): back to 推荐 for the next lobby.
        click(lobby.findViewById(R.id.recommend_btn));
    }

    /**
     * Builds the create body from taskBody, sets taskPerPrice to the given price, posts it as JSON
     * and returns the new task's taskId.
     */
    private static String publishAt(TestSupport.Account publisher, String title, double price) throws Exception {
        return callJson(publisher, "/task/create", taskBody("下载注册", title).put("taskPerPrice", price).toString()).getString("taskId");
    }
}
