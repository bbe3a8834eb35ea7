/*
 * Robolectric tests for the main home screen, run against the test server. Tasks are published
 * through TestSupport helpers, the activity is built, and idleUntil runs the loopers until the
 * server's data appears in the banner, the notice marquee or the task list. The tests then check
 * what the tabs, banners and notices start, by reading the next started intent from the activity's
 * shadow. Each test first calls useMainHeaders, and the titles carry a nanoTime suffix so that
 * tasks left from earlier tests are not mistaken for new ones.
 */
package com.solberel.home;

import static com.solberel.TestSupport.charge;
import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.get;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.openNext;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.server;
import static com.solberel.TestSupport.titles;
import static com.solberel.TestSupport.useMainHeaders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solberel.R;
import com.solberel.TestSupport.Account;
import com.solberel.common.user.UserStore;
import com.solberel.detail.MissionDetailActivity;
import com.solberel.game.menu.GameMenuActivity;
import com.solberel.invite.SpreadFragment;
import com.solberel.lobby.LobbyFragment;
import com.solberel.rank.DailyAwardActivity;
import com.solberel.login.LoginActivity;
import com.solberel.recommend2.MineFragment;
import com.stx.xhb.androidx.XBanner;
import com.sunfusheng.marqueeview.MarqueeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Returns the first fragment in the support fragment manager that is visible, or null if none
     * is. The tab assertions read the current tab from this.
     */
    private static Fragment shown(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void mainHomeShowsBannersNoticesAndTasksFromTheServer() throws Exception {
        useMainHeaders();
        // nanoTime modulo 1e9 gives a suffix of at most nine digits, so this run's task can be
        // told apart from tasks already on the server.
        String title = "首页" + System.nanoTime() % 1000000000L;
        publish(publisher(), "下载注册", title);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        XBanner banner = home.findViewById(R.id.xbanner);
        MarqueeView notices = home.findViewById(R.id.notice_title);
        ListView list = home.findViewById(R.id.list_view);

        // The banner's first child is its ViewPager, so the banner has loaded once that pager's
        // adapter holds at least one page.
        idleUntil(() -> ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The server announces its newest tasks.
        idleUntil(() -> {
            for (int i = 0; i < notices.getChildCount(); i++) {
                if (((TextView) notices.getChildAt(i)).getText().toString().contains("新任务：" + title)) {
                    return true;
                }
            }
            return false;
        });
        // titles(list) reads the task titles from the list, so this waits until the published task
        // appears on the home list.
        idleUntil(() -> titles(list).contains(title));
    }

    @Test
    public void loadingMoreAsksTheNextPageAtTheUsersPageSize() throws Exception {
        useMainHeaders();
        // A page size above 30 keeps load-more on after the first page.
        UserStore.getInstance(RuntimeEnvironment.getApplication()).setPageSize(31);
        // The publisher is charged 300 before publishing 40 tasks. Forty is more than the 31 asked
        // for on the first page, so at least 9 are left for page 2.
        Account boss = publisher();
        charge(boss, 300);
        for (int i = 0; i < 40; i++) {
            publish(boss, "下载注册", "分页" + i + "-" + System.nanoTime() % 1000000000L);
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = home.findViewById(R.id.list_view);
        SmartRefreshLayout refresh = home.findViewById(R.id.pull_to_refresh_layout);
        // Page 1 must hold exactly the user's page size of 31 rows.
        idleUntil(() -> titles(list).size() == 31);
        // The layout must be back at RefreshState.None before autoLoadMore is asserted true,
        // because the first load has to settle first.
        idleUntil(() -> refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoLoadMore());
        idleUntil(() -> titles(list).size() > 31);
        // Page 2 goes on from the 32nd task: none of page 1 shows twice.
        List<String> shown = titles(list);
        // Putting the titles in a set removes duplicates, so equal sizes mean no title appears
        // twice across the two pages.
        assertEquals(shown.size(), new HashSet<>(shown).size());
    }

    @Test
    public void eachTabOpens() throws Exception {
        useMainHeaders();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home fragment is the tab shown on open, and the tab_home click at the end returns to
        // it.
        assertTrue(shown(home) instanceof HomeFragment);

        click(home.findViewById(R.id.tab_lobby));
        assertTrue(shown(home) instanceof LobbyFragment);
        click(home.findViewById(R.id.tab_spread));
        assertTrue(shown(home) instanceof SpreadFragment);
        click(home.findViewById(R.id.tab_mine));
        assertTrue(shown(home) instanceof MineFragment);
        click(home.findViewById(R.id.tab_home));
        assertTrue(shown(home) instanceof HomeFragment);

        // Publishing needs a login first.
        click(home.findViewById(R.id.tab_publish));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The click starts LoginActivity but does not change the visible tab.
        assertTrue(shown(home) instanceof HomeFragment);
    }

    @Test
    public void startWithTabOpensThatTab() throws Exception {
        useMainHeaders();
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // startHomeWithTab starts a new HomeActivity from first, and openNext returns that
        // activity built from the started intent, so its initial tab comes from TAB_LOBBY.
        HomeActivity.startHomeWithTab(first, HomeActivity.TAB_LOBBY);
        HomeActivity home = openNext(first, HomeActivity.class);
        assertTrue(shown(home) instanceof LobbyFragment);
    }

    @Test
    public void bannersAndNoticesShowTheServersPicturesAndOpenTheAppsScreens() throws Exception {
        useMainHeaders();
        // A registered user is logged in before the banner and notice clicks below.
        loginApp(register());
        String title = "公告" + System.nanoTime() % 1000000000L;
        String taskId = publish(publisher(), "下载注册", title);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) ((XBanner) home.findViewById(R.id.xbanner)).getChildAt(0);
        // The pager must hold exactly 6 pages before pages 1 and 3 are clicked.
        idleUntil(() -> pager.getAdapter().getCount() == 6);
        // The banner's picture is one the server stores and serves.
        String answer = new String(get(server().baseUrl() + "/banner/findAll"), StandardCharsets.UTF_8);
        String picture = new BannerParser().parse(answer).banners.get(1).picUrl;
        assertEquals(750, ImageIO.read(new ByteArrayInputStream(get(picture))).getWidth());

        // instantiateItem returns the page's view, so clicking it runs the banner's own click
        // handling. Page 1 starts GameMenuActivity and page 3 starts DailyAwardActivity.
        click((View) pager.getAdapter().instantiateItem(pager, 1));
        assertEquals(GameMenuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click((View) pager.getAdapter().instantiateItem(pager, 3));
        assertEquals(DailyAwardActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        MarqueeView notices = home.findViewById(R.id.notice_title);
        idleUntil(() -> notice(notices, title) != null);
        click(notice(notices, title));
        // Clicking the notice starts an intent that carries the published task's id under
        // TASK_ID_EXTRA.
        assertEquals(taskId, shadowOf(home).getNextStartedActivity().getStringExtra(MissionDetailActivity.TASK_ID_EXTRA));
    }

    /**
     * Returns the first marquee child whose text contains the title, or null. The same call serves
     * as the wait condition and as the click target.
     */
    private static View notice(MarqueeView notices, String title) {
        for (int i = 0; i < notices.getChildCount(); i++) {
            if (((TextView) notices.getChildAt(i)).getText().toString().contains(title)) {
                return notices.getChildAt(i);
            }
        }
        return null;
    }
}
