package com.solberel.lobby;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.openLobby;
import static com.solberel.TestSupport.pickCategory;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.titles;
import static com.solberel.TestSupport.useMainHeaders;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.solberel.R;
import com.solberel.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LobbyFragmentTest {

    @Test
    public void lobbyFiltersByCategory() throws Exception {
        useMainHeaders();
        TestSupport.Account publisher = publisher();
        String download = "下载任务" + System.nanoTime();
        String like = "点赞任务" + System.nanoTime();
        publish(publisher, "下载注册", download);
        publish(publisher, "关注点赞", like);

        View lobby = openLobby();
        final ListView list = lobby.findViewById(R.id.list_view);
        idleUntil(() -> titles(list).contains(download) && titles(list).contains(like));

        // The category panel lists the server's task types; picking one reloads the list.
        click(lobby.findViewById(R.id.selection_btn_layout));
        pickCategory(lobby.findViewById(R.id.cate_container), "关注点赞");
        idleUntil(() -> titles(list).contains(like) && !titles(list).contains(download));
        assertFalse(titles(list).contains(download));
    }
}
