/*
 * Robolectric tests that drive SearchActivity against the test server through TestSupport. Each
 * test logs in a freshly registered account and opens the screen, and the paging tests first
 * publish tasks whose titles share a word made unique by System.nanoTime(). searchFor types and
 * submits, then idleUntil polls the list's titles. The tests check a single exact match, the toast
 * on empty input, and paging: ten rows, then the remaining two, then an empty page that leaves the
 * list as it was, then a pull-down back to the first page.
 */
package com.solberel.search;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.titles;
import static com.solberel.TestSupport.useMainHeaders;
import static com.solberel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solberel.R;
import com.solberel.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Headers and login come before the activity is built, so whatever setup() starts already runs
     * as the new user.
     */
    private static SearchActivity openSearch() throws Exception {
        useMainHeaders();
        loginApp(register());
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    /** Taps the search box (Robolectric's activity reports the focus a tap gives), types and searches. */
    private static void searchFor(SearchActivity search, String words) {
        EditText input = search.findViewById(R.id.search_input);
        input.requestFocus();
        shadowOf(search).setCurrentFocus(input);
        input.setText(words);
        click(search.findViewById(R.id.search_btn));
    }

    /** Pulls the list once it has settled, as a finger can only then: down refreshes, up loads more. */
    private static void pull(SmartRefreshLayout refresh, boolean down) throws InterruptedException {
        // autoRefresh and autoLoadMore return false when the layout is not idle, so asserting
        // their result catches a pull that never started.
        idleUntil(() -> refresh.getState() == RefreshState.None);
        assertTrue(down ? refresh.autoRefresh() : refresh.autoLoadMore());
    }

    @Test
    public void findsAPublishedTaskByItsWords() throws Exception {
        // The nanoTime suffix keeps the word from matching tasks other tests published on the same
        // server, which is what lets the size check below expect exactly one row.
        String word = "搜" + System.nanoTime();
        publish(publisher(), "下载注册", word + "下载注册领红包");
        SearchActivity search = openSearch();
        ListView list = search.findViewById(R.id.list_view);

        searchFor(search, word);
        idleUntil(() -> titles(list).contains(word + "下载注册领红包"));
        assertEquals(1, titles(list).size());
    }

    @Test
    public void saysSoWhenTheWordsAreEmpty() throws Exception {
        SearchActivity search = openSearch();
        // Reset first so the latest toast can only come from this click.
        ShadowToast.reset();
        click(search.findViewById(R.id.search_btn));
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshAndLoadMorePageThroughTheListAndStopAtItsEnd() throws Exception {
        String word = "页" + System.nanoTime();
        TestSupport.Account publisher = publisher();
        // Twelve tasks against pages of ten, as the waits below assume: page one shows 10, page
        // two adds 2, page three adds 0.
        for (int i = 0; i < 12; i++) {
            publish(publisher, "关注点赞", word + "-" + i);
        }
        SearchActivity search = openSearch();
        ListView list = search.findViewById(R.id.list_view);
        SmartRefreshLayout refresh = search.findViewById(R.id.pull_to_refresh_layout);
        searchFor(search, word);
        idleUntil(() -> titles(list).size() == 10);

        // The second page holds the last two.
        pull(refresh, false);
        idleUntil(() -> titles(list).size() == 12);

        // A third page is empty: the list stays and the screen says it reached the end.
        ShadowToast.reset();
        pull(refresh, false);
        waitForToast("没有更多结果了哦~");
        // The count is still 12, so the empty page appended nothing and cleared nothing.
        assertEquals(12, titles(list).size());

        // Pulling down starts again from the first page.
        pull(refresh, true);
        idleUntil(() -> titles(list).size() == 10);
        // The first row still carries the search word, so the refresh reloaded the searched
        // results and not an unfiltered list.
        assertTrue(titles(list).get(0).startsWith(word));
    }
}
