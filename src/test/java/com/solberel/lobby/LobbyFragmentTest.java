package com.solberel.lobby;

import static com.solberel.home.HomeTestSupport.click;
import static com.solberel.home.HomeTestSupport.idleUntil;
import static com.solberel.home.HomeTestSupport.publish;
import static com.solberel.home.HomeTestSupport.publisher;
import static com.solberel.home.HomeTestSupport.useMainHeaders;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.home.HomeActivity;
import com.solberel.home.HomeTestSupport;
import com.solberel.task.TaskItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LobbyFragmentTest {

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TaskItem) {
                out.add(((TaskItem) item).title);
            }
        }
        return out;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void lobbyFiltersByCategory() throws Exception {
        useMainHeaders();
        HomeTestSupport.Account publisher = publisher();
        String download = "下载任务" + System.nanoTime();
        String like = "点赞任务" + System.nanoTime();
        publish(publisher, "下载注册", download);
        publish(publisher, "关注点赞", like);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.tab_lobby));
        View lobby = null;
        for (androidx.fragment.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LobbyFragment) {
                lobby = fragment.getView();
            }
        }
        assertNotNull(lobby);
        final ListView list = lobby.findViewById(R.id.list_view);
        idleUntil(() -> titles(list).contains(download) && titles(list).contains(like));

        // The category panel lists the server's task types; picking one reloads the list.
        click(lobby.findViewById(R.id.selection_btn_layout));
        final ViewGroup categories = lobby.findViewById(R.id.cate_container);
        idleUntil(() -> withText(categories, "关注点赞") != null);
        View item = withText(categories, "关注点赞");
        while (item.getParent() != categories) {
            item = (View) item.getParent();
        }
        assertNotNull(item);
        click(item);
        idleUntil(() -> titles(list).contains(like) && !titles(list).contains(download));
        assertFalse(titles(list).contains(download));
    }
}
