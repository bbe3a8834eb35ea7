/*
 * Lists invited friends at level one or level two and shows today's and cumulative totals, all
 * loaded through a FriendListPresenter. The list can be filtered by a numeric user ID, reloaded by
 * pulling, and extended page by page. listType and searchKey hold the current level and the last
 * search term; every reload passes them on, and load-more reuses them so it pages the same
 * filtered list. onCreate wires every view and listener, then creates the presenter and starts the
 * totals and the first reload. The presenter reports back through the FriendListView methods here.
 */
package com.solberel.spread.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.application.CapyApplication;
import com.solberel.common.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;

public class FriendListActivity extends BaseActivity implements FriendListView {

    /**
     * The extra holds an InviteLevel value; a missing extra falls back to LEVEL_ONE.
     */
    public static final String EXTRA_TYPE = "type";

    private SmartRefreshLayout refreshLayout = null;
    private FriendListPresenter presenter = null;

    private ListView listView = null;
    private FriendListAdapter adapter = null;
    private RelativeLayout noDataView = null;

    /**
     * listType is the level being shown; tab clicks change it and every refresh and loadMore sends
     * it.
     */
    private int listType = InviteLevel.LEVEL_ONE;
    private TextView searchButton = null;
    private EditText searchInput = null;
    /**
     * searchKey is the ID filter of the last reload, and an empty string means no filter.
     */
    private String searchKey = "";

    /**
     * These four views show the counts from showTotalCount: today's and cumulative level-one
     * invites and level-two additions.
     */
    private TextView friendTotalNum = null;
    private TextView friendTotalNumAll = null;
    private TextView friendTotalNumTwo = null;
    private TextView friendTotalNumTwoAll = null;
    /**
     * The level tabs, each with its label and an underline that marks the selected one.
     */
    private RelativeLayout levelOneButton = null;
    private RelativeLayout levelTwoButton = null;
    private TextView levelOneText = null;
    private TextView levelTwoText = null;
    private View levelOneLine = null;
    private View levelTwoLine = null;

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, FriendListActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    /**
     * A full reload ends the pull animation, replaces all rows and scrolls back to the top.
     */
    @Override
    public void showFriends(FriendListResult result) {
        hideRefresh();
        adapter.setFriends(result.friends);
        adapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void appendFriends(FriendListResult result) {
        // Passing false ends the load-more state; later pages can still be loaded.
        finishLoadMore(false);
        // Unlike showFriends, this path needs a non-null friends list, because the adapter calls
        // addAll on it.
        adapter.addFriends(result.friends);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showTotalCount(TotalCountResult result) {
        // Each count is shown exactly as the result gives it, after a fixed label.
        friendTotalNum.setText("今日推广（一级）：" + result.totalNum);
        friendTotalNumAll.setText("累积推广（一级）：" + result.totalNumAll);
        friendTotalNumTwo.setText("今日新增（二级）：" + result.totalNumTwo);
        friendTotalNumTwoAll.setText("累积新增（二级）：" + result.totalNumTwoAll);
    }

    @Override
    public void finishLoadMore(boolean noMoreData) {
        if (noMoreData) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void hideRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void hideLoadMore() {
        refreshLayout.closeHeaderOrFooter();
    }

    /**
     * Resetting the no-more-data state lets load-more work again after a new reload.
     */
    @Override
    public void showLoading() {
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void clearFriends() {
        // A new empty list is set rather than null, so later addFriends calls still have a list to
        // add to.
        adapter.setFriends(new ArrayList<FriendListResult.FriendItem>());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideEmptyView() {
        noDataView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        initTitleBar();
        listType = getIntent().getIntExtra(EXTRA_TYPE, InviteLevel.LEVEL_ONE);

        TextView title2 = (TextView) findViewById(R.id.title_text);

        // A type other than the two levels leaves the title text unchanged here.
        if (listType == InviteLevel.LEVEL_ONE) {
            if (Arrays.asList(CapyApplication.NO_CHANNEL).contains("qubanghuzhu")) {
                title2.setText("我的好友");
            } else {
                title2.setText("我的好友");
            }
        } else if (listType == InviteLevel.LEVEL_TWO) {
            title2.setText("二级好友");
        }

        searchButton = (TextView) findViewById(R.id.search_btn);
        searchInput = (EditText) findViewById(R.id.search_input);
        friendTotalNum = (TextView) findViewById(R.id.friend_total_num);
        friendTotalNumTwo = (TextView) findViewById(R.id.friend_total_num_two);
        friendTotalNumAll = (TextView) findViewById(R.id.friend_total_num_all);
        friendTotalNumTwoAll = (TextView) findViewById(R.id.friend_total_num_two_all);
        levelOneButton = (RelativeLayout) findViewById(R.id.level_one_btn);
        levelTwoButton = (RelativeLayout) findViewById(R.id.level_two_btn);
        levelOneText = (TextView) findViewById(R.id.level_one_text);
        levelTwoText = (TextView) findViewById(R.id.level_two_text);
        levelOneLine = findViewById(R.id.level_one_line);
        levelTwoLine = findViewById(R.id.level_two_line);

        // Posted to the decor view with a 100 ms delay, so the search box is focused and the soft
        // keyboard opened once the window is up rather than during onCreate.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    searchInput.setFocusable(true);
                    searchInput.setFocusableInTouchMode(true);
                    searchInput.requestFocus();
                    inputManager.showSoftInput(searchInput, 1);
                }
            }
        }, 100);

        // Input is parsed as an int, so "00123" searches for "123". Text that is not a number or
        // is beyond int range shows a toast and starts no reload. Empty input reloads the
        // unfiltered list.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = searchInput.getText()
                        .toString();
                if (!TextUtils.isEmpty(userId)) {
                    int id = 0;
                    try {
                        id = Integer.parseInt(userId);
                    } catch (NumberFormatException e) {
                        showToast("请输入正确的用户ID");
                        return;
                    }
                    // searchKey is set before the reload so a later load-more pages the same
                    // search.
                    searchKey = "" + id;
                    presenter.refresh(listType, "" + id);
                    // 隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService
                            (INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    searchKey = "";
                    presenter.refresh(listType, "");
                    // 隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService
                            (INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当按了搜索之后关闭软键盘
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String userId = searchInput.getText()
                            .toString();
                    if (!TextUtils.isEmpty(userId)) {
                        int id = 0;
                        try {
                            id = Integer.parseInt(userId);
                        } catch (NumberFormatException e) {
                            showToast("请输入正确的用户ID");
                            return true;
                        }
                        presenter.refresh(listType, "" + id);
                        // 隐藏软键盘
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService
                                (INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        presenter.refresh(listType, "");
                        // 隐藏软键盘
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService
                                (INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    return false;
                }
                return true;
            }
        });

        // This listener repeats the search button's logic for the keyboard's search key. It
        // returns false for a handled search and true for unparseable input or any other action.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当按了搜索之后关闭软键盘
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String userId = searchInput.getText()
                            .toString();
                    if (!TextUtils.isEmpty(userId)) {
                        int id = 0;
                        try {
                            id = Integer.parseInt(userId);
                        } catch (NumberFormatException e) {
                            showToast("请输入正确的用户ID");
                            return true;
                        }
                        // As with the button, the parsed ID becomes the filter that load-more
                        // keeps using.
                        searchKey = "" + id;
                        presenter.refresh(listType, "" + id);
                        // 隐藏软键盘
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService
                                (INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        searchKey = "";
                        presenter.refresh(listType, "");
                        // 隐藏软键盘
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService
                                (INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    return false;
                }
                return true;
            }
        });

        // Highlights the level-one tab with the red colour, larger font and underline, dims the
        // other tab, then drops the search filter and reloads level one. The text in the search
        // box is left as it is.
        levelOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listType = InviteLevel.LEVEL_ONE;
                levelOneText.setTextColor(Color.parseColor("#FF5959"));
                levelOneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FriendListActivity.this.getResources().getDimensionPixelSize(R.dimen.fontsize36));
                levelOneLine.setVisibility(View.VISIBLE);
                levelTwoText.setTextColor(Color.parseColor("#333333"));
                levelTwoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FriendListActivity.this.getResources().getDimensionPixelSize(R.dimen.fontsize28));
                levelTwoLine.setVisibility(View.GONE);
                searchKey = "";
                presenter.refresh(listType, "");
            }
        });

        levelTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the level-one tab, with the roles of the two tabs swapped.
                listType = InviteLevel.LEVEL_TWO;
                levelTwoText.setTextColor(Color.parseColor("#FF5959"));
                levelTwoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FriendListActivity.this.getResources().getDimensionPixelSize(R.dimen.fontsize36));
                levelTwoLine.setVisibility(View.VISIBLE);
                levelOneText.setTextColor(Color.parseColor("#333333"));
                levelOneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FriendListActivity.this.getResources().getDimensionPixelSize(R.dimen.fontsize28));
                levelOneLine.setVisibility(View.GONE);
                searchKey = "";
                presenter.refresh(listType, "");
            }
        });

        // The listeners attached above read the presenter field only when they fire, so assigning
        // it here is early enough.
        presenter = new FriendListPresenter(this);
        noDataView = (RelativeLayout) findViewById(R.id.no_data_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.pull_to_refresh_layout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull always drops the search filter and reloads the whole list for the current
                // level.
                searchKey = "";
                presenter.refresh(listType, "");
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more keeps the search term of the last reload, paging the same list.
                presenter.loadMore(listType, searchKey);
            }
        });

        // The adapter and refresh layout are set before the first reload below, because the view
        // callbacks it triggers use both.
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new FriendListAdapter(this);
        listView.setAdapter(adapter);

        // The totals are requested once per screen; tab switches and pulls do not request them
        // again.
        presenter.loadTotalCount();
        presenter.refresh(listType, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onAction();
    }
}
