/*
 * Covers following publishers. A user follows from a publisher's shop page and unfollows from the
 * subscribed list. A user follows from the recommendation dialog after deselecting one publisher.
 * The subscribed list's pull-to-refresh must end after a failed load, and the recommendation
 * dialog must fill when built from a plain activity. Most tests create publishers with published
 * tasks on the test server and log the app in as a new account before building screens with
 * Robolectric. idleUntil waits out the asynchronous loads, and position finds a user id's row in
 * the recommendation adapter.
 */
package com.solberel.subscribe;

import static com.solberel.TestSupport.click;
import static com.solberel.TestSupport.idleUntil;
import static com.solberel.TestSupport.loginApp;
import static com.solberel.TestSupport.passOrder;
import static com.solberel.TestSupport.publish;
import static com.solberel.TestSupport.publisher;
import static com.solberel.TestSupport.register;
import static com.solberel.TestSupport.useMainHeaders;
import static com.solberel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solberel.R;
import com.solberel.TestSupport;
import com.solberel.home.HomeActivity;
import com.solberel.home.HomeFragment;
import com.solberel.recommend2.MerchantRecommendFullDialog;
import com.solberel.recommend2.ProfileData;
import com.solberel.recommend2.RecommendAdapter;
import com.solberel.shop.ShopActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    @Test
    public void subscribingAndUnsubscribingAPublisherChangesTheSubscribedList() throws Exception {
        useMainHeaders();
        TestSupport.Account shopper = publisher();
        // Another new account has one order passed on the publisher's task. One passed out of one
        // judged is what makes the shop show a rate of 100.00%.
        passOrder(register(), shopper, publish(shopper, "下载注册", "店铺任务" + System.nanoTime()));
        // A further new account logs in, so the follow comes from someone other than the publisher
        // and the order's worker.
        loginApp(register());

        // The publisher's shop, one order passed: follow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                .putExtra(ShopActivity.SHOPPER_ID_EXTRA, "" + shopper.id);
        // The shopper id goes into the intent extra as a string, built by concatenating with an
        // empty string.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        TextView follow = shop.findViewById(R.id.subscribe_btn);
        // The button gets its follow label only once the shop's follow state has loaded from the
        // server, so the test waits before reading the rate or tapping.
        idleUntil(() -> "+关注".contentEquals(follow.getText()));
        // The shop shows the share of its judged orders that passed.
        assertEquals("审核通过率: 100.00%", ((TextView) shop.findViewById(R.id.passrate_text)).getText().toString());
        click(follow);
        idleUntil(() -> "已关注".contentEquals(follow.getText()));

        // The subscribed list now holds the publisher.
        SubscribeListActivity subscribed = Robolectric.buildActivity(SubscribeListActivity.class).setup().get();
        ListView list = subscribed.findViewById(R.id.list_view);
        // The logged-in account is brand new, so after one follow its list must hold exactly one
        // entry.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        SubscribeUser user = (SubscribeUser) list.getAdapter().getItem(0);
        assertEquals(shopper.id, user.userId);

        // Unfollowing from the list empties it, and the screen closes saying so.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.subscribe_btn));
        waitForToast("暂无关注用户哦~");
        // Removing the last followed user both toasts and finishes the screen with RESULT_OK.
        idleUntil(subscribed::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(subscribed).getResultCode());
    }

    @Test
    public void followingTheRecommendedFollowsOnlyThoseLeftSelected() throws Exception {
        useMainHeaders();
        TestSupport.Account kept = publisher();
        TestSupport.Account dropped = publisher();
        publish(kept, "下载注册", "推荐任务" + System.nanoTime());
        publish(dropped, "下载注册", "推荐任务" + System.nanoTime());
        loginApp(register());

        // The recommendation dialog as the home opens it: every publisher starts selected; the user deselects one.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Picks out the HomeFragment among the attached fragments. get throws if the home screen
        // did not attach one.
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        // This four-argument constructor is the one used from the home screen. The last test
        // covers the two-argument one used from a plain activity.
        MerchantRecommendFullDialog dialog = new MerchantRecommendFullDialog(home, home, fragment, R.style.FullScreenDialog);
        dialog.show();
        ListView list = dialog.findViewById(R.id.list_view);
        // The recommendation list is fetched, so the test waits until both new publishers appear
        // before it looks up the row to deselect.
        idleUntil(() -> position(list, kept.id) >= 0 && position(list, dropped.id) >= 0);
        int at = position(list, dropped.id);
        View row = list.getAdapter().getView(at, null, list);
        // performItemClick on the dropped publisher's row toggles it off. Its position is used as
        // both the position and the id argument.
        list.performItemClick(row, at, at);
        click(dialog.findViewById(R.id.confirm_btn));
        waitForToast("关注成功");

        SubscribeListActivity subscribed = Robolectric.buildActivity(SubscribeListActivity.class).setup().get();
        ListView followed = subscribed.findViewById(R.id.list_view);
        // Other publishers recommended by the server may also get followed, so the checks below
        // test membership rather than a count.
        idleUntil(() -> followed.getAdapter() != null && followed.getAdapter().getCount() > 0);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < followed.getAdapter().getCount(); i++) {
            ids.add(((SubscribeUser) followed.getAdapter().getItem(i)).userId);
        }
        assertTrue(ids.contains(kept.id));
        assertFalse(ids.contains(dropped.id));
    }

    @Test
    public void aFailedPullToRefreshStillEndsTheRefresh() throws Exception {
        useMainHeaders(); // nobody logged in: the server turns the list away
        SubscribeListActivity subscribed = Robolectric.buildActivity(SubscribeListActivity.class).setup().get();
        SmartRefreshLayout refresh = subscribed.findViewById(R.id.pull_to_refresh_layout);
        // The screen's first load must settle back to the idle state before the test starts its
        // own refresh.
        idleUntil(() -> refresh.getState() == RefreshState.None);
        ShadowToast.reset();
        // autoRefresh returns true only if it actually started a refresh, so a false here means
        // the test checked nothing.
        assertTrue(refresh.autoRefresh());
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the failure was handled, and the layout must then still return to idle
        // rather than stay refreshing.
        idleUntil(() -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void recommendationDialogMadeFromAnActivityListsTheRecommended() throws Exception {
        useMainHeaders();
        TestSupport.Account shown = publisher();
        publish(shown, "下载注册", "推荐任务" + System.nanoTime());
        loginApp(register());

        SubscribeActivity screen = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        MerchantRecommendFullDialog dialog = new MerchantRecommendFullDialog(screen, R.style.FullScreenDialog);
        dialog.show();
        ListView list = dialog.findViewById(R.id.list_view);
        idleUntil(() -> position(list, shown.id) >= 0);
    }

    /**
     * Linear scan over the adapter's items that returns the first row with this id, or -1 when
     * absent. The idleUntil conditions read -1 as "not shown yet". Casting assumes the list's
     * adapter is a RecommendAdapter.
     */
    private static int position(ListView list, int userId) {
        List<ProfileData> items = ((RecommendAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == userId) {
                return i;
            }
        }
        return -1;
    }
}
