/*
 * Hosts five bottom tabs, keeping one fragment per tab in fragments and one tab view in tabs, both
 * indexed by the TAB_ constants. Every tab choice goes through switchTab. The publish index opens
 * a page instead of a tab, the lobby easy-filter value rebuilds the lobby, and other valid indexes
 * go to showTab. showTab creates a fragment on first use, tags it "tab" plus its index, hides the
 * current fragment and shows the new one. onCreate relinks tagged fragments after recreation,
 * shows home and reads the launching intent; onNewIntent reads later intents.
 */
package com.solberel.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.BaseFragment;
import com.solberel.common.user.UserStore;
import com.solberel.detail.MissionDetailActivity;
import com.solberel.invite.SpreadFragment;
import com.solberel.lobby.LobbyFragment;
import com.solberel.login.LoginActivity;
import com.solberel.publish.PublishActivity;
import com.solberel.recommend.RecommendActivity;
import com.solberel.recommend2.MineFragment;
import com.solberel.speed.SpeedActivity;

/**
 * Main home: a bottom bar of five tabs. 0 home, 1 lobby (more tasks), 2 publish (opens the publish
 * page), 3 invite (spread), 4 mine. Tab fragments are added once and then shown or hidden.
 */
public class HomeActivity extends BaseActivity {
    /**
     * These values are array positions in fragments and tabs as well as the value of the tab
     * extra.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_LOBBY = 1;
    public static final int TAB_PUBLISH = 2;
    public static final int TAB_SPREAD = 3;
    public static final int TAB_MINE = 4;

    private static final String TAB_EXTRA = "tab";
    private static final String TASK_EXTRA = "task_id";

    /**
     * A slot stays null until its tab is first shown. The TAB_PUBLISH slot is never filled,
     * because publish never reaches showTab.
     */
    private final BaseFragment[] fragments = new BaseFragment[5];
    private final TextView[] tabs = new TextView[5];
    /**
     * -1 means no tab is shown yet, so showTab has nothing to hide; switchToLobby also resets it
     * to -1 after removing the lobby.
     */
    private int currentTab = -1;

    public static void startHome(Activity activity) {
        startHomeWithTab(activity, TAB_HOME);
    }

    public static void start(Activity activity, int index) {
        startHomeWithTab(activity, index);
    }

    public static void startHomeWithTab(Activity activity, int index) {
        Intent intent = new Intent(activity, HomeActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing HomeActivity is brought forward and gets
        // onNewIntent instead of a second instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(TAB_EXTRA, index);
        activity.startActivity(intent);
    }

    /**
     * Opens the home and then the detail page of taskId on top of it.
     */
    public static void startHomeWithTask(Activity activity, String taskId) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Only the task extra is set, so handleIntent leaves the current tab as it is and opens
        // the detail page.
        intent.putExtra(TASK_EXTRA, taskId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        tabs[TAB_HOME] = findViewById(R.id.tab_home);
        tabs[TAB_LOBBY] = findViewById(R.id.tab_lobby);
        tabs[TAB_PUBLISH] = findViewById(R.id.tab_publish);
        tabs[TAB_SPREAD] = findViewById(R.id.tab_spread);
        tabs[TAB_MINE] = findViewById(R.id.tab_mine);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(index);
                }
            });
        }

        // After recreation, the fragment manager restores the tagged fragments itself. They are
        // relinked into the array and hidden so that showTab shows one of them instead of adding a
        // second copy, and restored tabs do not overlap.
        if (savedInstanceState != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (restored instanceof BaseFragment) {
                    fragments[i] = (BaseFragment) restored;
                    ft.hide(restored);
                }
            }
            // Committed now so the array and the fragment manager agree before switchTab runs.
            ft.commitNowAllowingStateLoss();
        }
        // Home is shown first, and the launching intent may then switch away from it.
        switchTab(TAB_HOME);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for later reads.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The tab is switched only when the extra is present. For example, a task-only intent from
        // startHomeWithTask keeps whichever tab is open, instead of falling back to the default.
        int index = intent.getIntExtra(TAB_EXTRA, TAB_HOME);
        if (intent.hasExtra(TAB_EXTRA)) {
            switchTab(index);
        }
        String taskId = intent.getStringExtra(TASK_EXTRA);
        // Null and empty task ids both skip the detail page.
        if (!TextUtils.isEmpty(taskId)) {
            MissionDetailActivity.launch(this, taskId);
        }
    }

    /**
     * Any index not listed, TAB_HOME included, yields a HomeFragment.
     */
    private BaseFragment createFragment(int index) {
        switch (index) {
            case TAB_LOBBY:
                return LobbyFragment.newInstance();
            case TAB_SPREAD:
                return SpreadFragment.newInstance();
            case TAB_MINE:
                return MineFragment.newInstance();
            default:
                return HomeFragment.newInstance();
        }
    }

    /**
     * Shows tab index. LobbyFragment.EASY_FILTER_TYPE (11) is the lobby with its easy filter, and
     * the publish tab opens the publish page instead of a tab.
     */
    public void switchTab(int index) {
        // Checked before the range test, because 11 lies outside the 0 to 4 array range and would
        // otherwise be dropped.
        if (index == LobbyFragment.EASY_FILTER_TYPE) {
            switchToLobby(index);
            return;
        }
        // Publish never becomes the current tab, so the selected tab and the shown fragment stay
        // as they were.
        if (index == TAB_PUBLISH) {
            if (UserStore.getInstance(this).checkLoggedIn()) {
                PublishActivity.start(this);
            } else {
                LoginActivity.start(this, 11);
            }
            return;
        }
        // Out-of-range indexes, -1 included, are ignored.
        if (index < 0 || index >= fragments.length) {
            return;
        }
        showTab(index);
    }

    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Only the shown fragment is hidden; the others are already hidden from earlier switches.
        if (currentTab >= 0 && fragments[currentTab] != null) {
            ft.hide(fragments[currentTab]);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            ft.add(R.id.home_content, fragments[index], "tab" + index);
        } else {
            ft.show(fragments[index]);
        }
        // Committed synchronously so the fragment exists when currentTab is updated. State loss is
        // allowed so that a switch after the state is saved still takes effect.
        ft.commitNowAllowingStateLoss();
        currentTab = index;
        // Exactly one tab view ends up selected, the one for index.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    /**
     * Opens the lobby with the given filter; the lobby is built again so that the filter applies.
     */
    public void switchToLobby(int filter) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragments[TAB_LOBBY] != null) {
            // The old lobby is removed first, so the new fragment can reuse the tag "tab1" without
            // leaving two fragments under it.
            ft.remove(fragments[TAB_LOBBY]);
        }
        ft.commitNowAllowingStateLoss();
        // Cleared because the removed lobby was the shown fragment, and showTab must not try to
        // hide it.
        if (currentTab == TAB_LOBBY) {
            currentTab = -1;
        }
        fragments[TAB_LOBBY] = LobbyFragment.newInstanceWithFilter(filter);
        ft = getSupportFragmentManager().beginTransaction();
        // Added hidden so that showTab below takes its show branch and hides whichever tab was
        // current.
        ft.add(R.id.home_content, fragments[TAB_LOBBY], "tab" + TAB_LOBBY).hide(fragments[TAB_LOBBY]);
        ft.commitNowAllowingStateLoss();
        showTab(TAB_LOBBY);
    }

    public void showSpreadTab() {
        switchTab(TAB_SPREAD);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Reloads the home tab's task list.
     */
    public void refreshHome() {
        // instanceof also rejects a null slot, so nothing happens before the home tab has been
        // created.
        if (fragments[TAB_HOME] instanceof HomeFragment) {
            ((HomeFragment) fragments[TAB_HOME]).loadFirstPage();
        }
    }

    /** The fast-review button of the home header. */
    public void openMicroGame() {
        SpeedActivity.start(this);
    }

    public void openRecommendMore() {
        RecommendActivity.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null slots fail the instanceof test, so only created fragments that implement HomeHost
        // receive the result.
        for (Fragment fragment : fragments) {
            if (fragment instanceof HomeHost) {
                ((HomeHost) fragment).onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
