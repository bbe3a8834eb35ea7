/*
 * Shows one shopper's profile page: onCreate reads the shopper id, the member level name and the
 * starting tab from the launching intent, then asks a ShopPresenter for the shopper's info, and
 * showUserInfo fills the header when it arrives. The follow button sends the opposite of the
 * current follow state through the presenter, and onSubscribeChanged updates the local state and
 * count once the server accepts. Below the header, a ViewPager holds two ShopTaskListFragment
 * pages, each with its own presenter. The tab named in the intent is selected after layout.
 */
package com.solberel.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.android.material.tabs.TabLayout;
import com.solberel.R;
import com.solberel.common.ApiResponse;
import com.solberel.common.BaseFragmentActivity;
import com.solberel.common.ToastLoadingView;
import com.solberel.common.upload.OssUploader;
import com.solberel.task.TaskListResponse;
import com.solberel.views.CircleImageView;

import java.math.BigDecimal;

public class ShopActivity extends BaseFragmentActivity implements ShopView, ToastLoadingView {
    public static final String SHOPPER_ID_EXTRA = "shopper_id";
    public static final String MEM_NAME_EXTRA = "mem_name";
    public static final String TAB_EXTRA = "tab";
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent.
     */
    private String shopperId = "";

    private CircleImageView headImage = null;
    private ImageView memberIcon = null;
    private TextView nicknameText = null;
    private TextView shopperIdText = null;
    private TextView passRateText = null;
    private TextView taskTotalText = null;
    private TextView subscribeTotalText = null;
    private TextView subscribeBtn = null;
    private ShopPresenter presenter = null;
    private String memName = "";
    /**
     * Follow state from the server, 1 for followed and 0 for not; the click handler and
     * onSubscribeChanged act only on these two values.
     */
    private Integer subscribed = 0;
    /**
     * Local copy of the follow count, moved by one on each confirmed follow change instead of
     * reloading the profile.
     */
    private Integer subscribeCount = 0;
    private Boolean followedFlag = false;
    /**
     * Index of the tab to select at start; an index with no tab leaves the default selection.
     */
    private int tabIndex = 0;

    private void setupBackButton() {
        View backBtn = findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Opens the profile on the first tab, since no tab extra is written and onCreate falls back to
     * 0.
     */
    public static void start(Activity context, String shopperId, String memName) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra(SHOPPER_ID_EXTRA, shopperId);
        intent.putExtra(MEM_NAME_EXTRA, memName);
        intent.putExtra(MEM_NAME_EXTRA, memName);
        context.startActivity(intent);
    }

    /**
     * Like start, but also passes the tab index; for example, 1 opens the page built with type
     * "1", the shopper's own tasks.
     */
    public static void startWithTab(Activity context, String shopperId, String memName, int tabIndex) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra(SHOPPER_ID_EXTRA, shopperId);
        intent.putExtra(MEM_NAME_EXTRA, memName);
        intent.putExtra(TAB_EXTRA, tabIndex);
        context.startActivity(intent);
    }

    /**
     * Called only after the server returned code 0, and type is the state that was requested. So 1
     * marks the shopper followed and adds one to the count, and 0 subtracts one. Example: with a
     * count of 5, a confirmed follow shows 6 and switches the button text.
     */
    @Override
    public void onSubscribeChanged(ApiResponse response, Integer type) {
        if (type.equals(1)) {
            subscribed = 1;
            subscribeCount++;
            subscribeTotalText.setText("" + subscribeCount + "关注");
            subscribeBtn.setText("已关注");
            showToast("可在 '我的' 查看 '我的关注'");
        } else if (type.equals(0)) {
            subscribed = 0;
            subscribeCount--;
            subscribeTotalText.setText("" + subscribeCount + "关注");
            subscribeBtn.setText("+关注");
        }
    }

    @Override
    public void showUserInfoError(String message) {
        showToast(message);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showError(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void showFollowError(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        setupBackButton();
        // The extras are read and all header views are bound before the presenter starts loading,
        // because showUserInfo writes into these fields.
        shopperId = getIntent().getStringExtra(SHOPPER_ID_EXTRA);
        memName = getIntent().getStringExtra(MEM_NAME_EXTRA);

        tabIndex = getIntent().getIntExtra(TAB_EXTRA, 0);
        Log.e("tab", "tab:" + tabIndex);

        shopperIdText = findViewById(R.id.shopper_id_text);
        headImage = findViewById(R.id.head_img);
        memberIcon = findViewById(R.id.member_icon);
        nicknameText = findViewById(R.id.nickname_text);
        passRateText = findViewById(R.id.passrate_text);
        taskTotalText = findViewById(R.id.task_total_text);
        subscribeTotalText = findViewById(R.id.subscribe_total_text);
        subscribeBtn = findViewById(R.id.subscribe_btn);
        subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the opposite of the current state: followed (1) sends 0 and not
                // followed (0) sends 1. The field itself changes only in onSubscribeChanged.
                if (subscribed.equals(1)) {
                    presenter.setFollow(shopperId,0);
                } else if (subscribed.equals(0)) {
                    presenter.setFollow(shopperId,1);
                }
            }
        });

        presenter = new ShopPresenter(this,this);
        presenter.loadShopperInfo(shopperId);

        ViewPager viewPager = findViewById(R.id.view_pager);
        // The adapter supplies the two task-list pages by position; each fragment loads its own
        // list.
        viewPager.setAdapter(new ShopPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorRed));
        // The selected tab shows a custom_tab view carrying the same title text. Deselecting
        // removes that view, so the tab falls back to its default look.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView button = (TextView) LayoutInflater.from(tabLayout.getContext())
                        .inflate(R.layout.custom_tab, null);
                button.setText(tab.getText());
                tab.setCustomView(button);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }
        });

        // Links the tabs to the pager, so titles come from getPageTitle and selecting a tab moves
        // the page.
        tabLayout.setupWithViewPager(viewPager);
        // Posted so the selection runs after the tabs have been created and laid out, not during
        // onCreate.
        tabLayout.post(() -> selectCurrentTab(tabLayout));
    }

    /**
     * Checks for null first because getTabAt returns null for an index out of range, such as 5
     * with only two tabs.
     */
    private void selectCurrentTab(TabLayout tabLayout) {
        if (tabLayout.getTabAt(tabIndex) != null) {
            tabLayout.getTabAt(tabIndex).select();
        }
    }

    /**
     * The activity never asks its presenter for task lists, so these list and loading callbacks
     * have nothing to do here; the fragments handle them.
     */
    @Override
    public void finishLoadMore(boolean noMoreData) {

    }

    @Override
    public void showTaskList(TaskListResponse response) {

    }

    @Override
    public void appendTaskList(TaskListResponse response) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void finishRefresh() {

    }

    /**
     * An empty avatar URL loads the bundled default head image. Otherwise the URL goes through
     * OssUploader's identity before loading. Both are cropped to a circle.
     */
    @Override
    public void showUserInfo(ShopperInfo response) {
        if (TextUtils.isEmpty(response.avatarUrl)) {
            com.bumptech.glide.Glide.with(this)
                    .load(R.drawable.default_head_img)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(headImage);
        } else {
            com.bumptech.glide.Glide.with(this)
                    .load(OssUploader.getInstance(this).identity(response.avatarUrl))
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(headImage);
        }
        nicknameText.setText(response.nickname);
        shopperIdText.setText("(ID:" + shopperId + ")");

        // The badge depends on the level name passed in the intent, not on the response. Each of
        // three fixed names picks its own drawable, and any other value, null included, hides the
        // icon.
        if (TextUtils.equals("白银会员", memName)) {
            memberIcon.setVisibility(View.VISIBLE);
            memberIcon.setImageResource(R.drawable.member_baiyin);
        } else if (TextUtils.equals("白金会员", memName)) {
            memberIcon.setVisibility(View.VISIBLE);
            memberIcon.setImageResource(R.drawable.member_baijin);
        } else if (TextUtils.equals("钻石会员", memName)) {
            memberIcon.setVisibility(View.VISIBLE);
            memberIcon.setImageResource(R.drawable.member_zuanshi);
        } else {
            memberIcon.setVisibility(View.GONE);
        }

        // passRate is a fraction. new BigDecimal takes the double's exact binary value, which is
        // multiplied by 100 and rounded half-up to two places; for example, 0.8567 shows 85.67%. A
        // null rate shows a no-statistics text instead.
        if (response.passRate != null) {
            passRateText.setText("审核通过率: " + new BigDecimal(response.passRate)
                    .multiply(new BigDecimal("100"))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%");
        } else {
            passRateText.setText("审核通过率: 暂无统计");
        }
        taskTotalText.setText("" + response.publishedCount + "放单");
        subscribeTotalText.setText("" + response.followCount + "关注");

        // Seeds the state and count that the click handler and onSubscribeChanged rely on; the
        // button becomes visible only once these are set.
        subscribed = response.followState;
        subscribeCount = response.followCount;
        if (subscribed.equals(1)) {
            subscribeBtn.setText("已关注");
        } else if (subscribed.equals(0)) {
            subscribeBtn.setText("+关注");
        }
        subscribeBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Maps position 0 to a list of type "2" (completed tasks) and position 1 to type "1" (the
     * shopper's own tasks), with the titles in the same order. getCount fixes the pager at two
     * pages.
     */
    public class ShopPagerAdapter extends FragmentPagerAdapter {

        public ShopPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return ShopTaskListFragment.newInstance("2", shopperId);
            } else {
                return ShopTaskListFragment.newInstance("1", shopperId);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "TA的做单";
            } else {
                return "TA的放单";
            }
        }
    }
}
