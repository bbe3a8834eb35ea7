/*
 * Shows paged balance history for either the publisher account or the user account, switched by
 * two header buttons, with a row of category filters for each account. The current account and
 * filter index live in accountType and selectedTab. Every header switch, filter click and
 * pull-down passes both to HistoryPresenter.refresh, and pull-up passes them to loadMore. The
 * presenter reports back through the HistoryView methods implemented here, which drive
 * HistoryListAdapter, the refresh header and footer, and the no-data placeholder. The starting
 * account comes from an intent extra, and the first tab is selected only after the presenter
 * exists, because selecting a tab starts a load.
 */
package com.solberel.cashout.history;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.LinkedList;

public class BalanceHistoryActivity extends BaseActivity implements HistoryView {
    /**
     * Intent extra key that carries an AccountType value; both start methods write it and onCreate
     * reads it, falling back to PUBLISH when it is absent.
     */
    private static final String ACCOUNT_EXTRA = "account";

    private TextView publishHistoryBtn = null;
    private TextView userHistoryBtn = null;

    /**
     * Index of the highlighted filter within the visible filter row. Publish options use 0 to 4
     * and user options use 0 to 5, so the same index means a different category per account: 3 is
     * cashout for publish but give for user. It is reset to 0 on every account switch.
     */
    private int selectedTab = 0;
    /**
     * Account whose history is listed; it is sent with selectedTab on every presenter call and is
     * overwritten by onCreate and by the two tab selectors.
     */
    private int accountType = AccountType.PUBLISH;

    private HistoryListAdapter adapter = null;
    private HistoryPresenter presenter = null;
    private SmartRefreshLayout refreshLayout = null;
    private RelativeLayout noDataView = null;
    private ListView listView = null;

    /**
     * Opens the screen for the given AccountType value without expecting a result.
     */
    public static void startHistory(Activity context, int accountType) {
        Intent intent = new Intent(context, BalanceHistoryActivity.class);
        intent.putExtra(ACCOUNT_EXTRA, accountType);
        context.startActivity(intent);
    }

    /**
     * Same as startHistory but starts for a result with request code 100, which the calling
     * activity receives in onActivityResult.
     */
    public static void startPublishHistoryForResult(Activity context, int accountType) {
        Intent intent = new Intent(context, BalanceHistoryActivity.class);
        intent.putExtra(ACCOUNT_EXTRA, accountType);
        context.startActivityForResult(intent, 100);
    }

    /**
     * Filter rows, one per account: the publish row has five options and the user row six. Each
     * option is a clickable container plus a label and an underline view that together mark the
     * selection.
     */
    private LinearLayout publishFilter = null;
    private LinearLayout userFilter = null;
    private LinearLayout publishAll = null;
    private LinearLayout publishCharge = null;
    private LinearLayout publishCost = null;
    private LinearLayout publishCashout = null;
    private LinearLayout publishOther = null;
    private TextView publishAllText = null;
    private TextView publishChargeText = null;
    private TextView publishCostText = null;
    private TextView publishCashoutText = null;
    private TextView publishOtherText = null;
    private View publishAllLine = null;
    private View publishChargeLine = null;
    private View publishCostLine = null;
    private View publishCashoutLine = null;
    private View publishOtherLine = null;

    private LinearLayout userAll = null;
    private LinearLayout userMission = null;
    private LinearLayout userSpread = null;
    private LinearLayout userGive = null;
    private LinearLayout userCashout = null;
    private LinearLayout userOther = null;
    private TextView userAllText = null;
    private TextView userMissionText = null;
    private TextView userSpreadText = null;
    private TextView userGiveText = null;
    private TextView userCashoutText = null;
    private TextView userOtherText = null;
    private View userAllLine = null;
    private View userMissionLine = null;
    private View userSpreadLine = null;
    private View userGiveLine = null;
    private View userCashoutLine = null;
    private View userOtherLine = null;

    /**
     * Binds every view and wires the listeners, then creates the adapter and the presenter; the
     * initial tab is chosen last because choosing it calls presenter.refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_history);
        initBaseView();

        Intent intent = getIntent();
        // A value other than PUBLISH or USER is kept as it is; then neither tab is selected at the
        // end of onCreate, so no load starts.
        accountType = intent.getIntExtra(ACCOUNT_EXTRA, AccountType.PUBLISH);

        publishHistoryBtn = (TextView) findViewById(R.id.publish_history_btn);
        userHistoryBtn = (TextView) findViewById(R.id.user_history_btn);

        // A failed cast is logged under the tag ddd and leaves the failing field, and any field
        // after it in this block, null while the remaining views are still bound.
        try {
            publishFilter = (LinearLayout) findViewById(R.id.publish_filter);
            userFilter = (LinearLayout) findViewById(R.id.user_filter);
        } catch (Exception e) {
            Log.e("ddd", e.getMessage());
        }

        publishAll = (LinearLayout) findViewById(R.id.publish_all);
        publishAllText = (TextView) findViewById(R.id.publish_all_text);
        publishAllLine = findViewById(R.id.publish_all_line);
        publishCharge = (LinearLayout) findViewById(R.id.publish_charge);
        publishChargeText = (TextView) findViewById(R.id.publish_charge_text);
        publishChargeLine = findViewById(R.id.publish_charge_line);
        publishCost = (LinearLayout) findViewById(R.id.publish_cost);
        publishCostText = (TextView) findViewById(R.id.publish_cost_text);
        publishCostLine = findViewById(R.id.publish_cost_line);
        publishCashout = (LinearLayout) findViewById(R.id.publish_cashout);
        publishCashoutText = (TextView) findViewById(R.id.publish_cashout_text);
        publishCashoutLine = findViewById(R.id.publish_cashout_line);
        publishOther = (LinearLayout) findViewById(R.id.publish_other);
        publishOtherText = (TextView) findViewById(R.id.publish_other_text);
        publishOtherLine = findViewById(R.id.publish_other_line);


        userAll = (LinearLayout) findViewById(R.id.user_all);
        userAllText = (TextView) findViewById(R.id.user_all_text);
        userAllLine = findViewById(R.id.user_all_line);
        userMission = (LinearLayout) findViewById(R.id.user_mission);
        userMissionText = (TextView) findViewById(R.id.user_mission_text);
        userMissionLine = findViewById(R.id.user_mission_line);
        userSpread = (LinearLayout) findViewById(R.id.user_spread);
        userSpreadText = (TextView) findViewById(R.id.user_spread_text);
        userSpreadLine = findViewById(R.id.user_spread_line);
        userGive = (LinearLayout) findViewById(R.id.user_give);
        userGiveText = (TextView) findViewById(R.id.user_give_text);
        userGiveLine = findViewById(R.id.user_give_line);
        userCashout = (LinearLayout) findViewById(R.id.user_cashout);
        userCashoutText = (TextView) findViewById(R.id.user_cashout_text);
        userCashoutLine = findViewById(R.id.user_cashout_line);
        userOther = (LinearLayout) findViewById(R.id.user_other);
        userOtherText = (TextView) findViewById(R.id.user_other_text);
        userOtherLine = findViewById(R.id.user_other_line);

        // Header buttons switch the account; each switch resets the filter to its first option and
        // reloads.
        publishHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPublishTab();
            }
        });

        userHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUserTab();
            }
        });

        // Each publish filter click sets selectedTab to its own index, gives its label the
        // highlight colour and shows its underline, greys the other four and hides their
        // underlines, then reloads from the first page. Indices are all 0, charge 1, cost 2,
        // cashout 3, other 4.
        publishAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 0;
                publishAllText.setTextColor(Color.parseColor("#F44848"));
                publishAllLine.setVisibility(View.VISIBLE);
                publishChargeText.setTextColor(Color.parseColor("#999999"));
                publishChargeLine.setVisibility(View.GONE);
                publishCostText.setTextColor(Color.parseColor("#999999"));
                publishCostLine.setVisibility(View.GONE);
                publishCashoutText.setTextColor(Color.parseColor("#999999"));
                publishCashoutLine.setVisibility(View.GONE);
                publishOtherText.setTextColor(Color.parseColor("#999999"));
                publishOtherLine.setVisibility(View.GONE);
                // presenter is read when the click happens, and it is assigned later in onCreate,
                // before any click can be delivered on the UI thread.
                presenter.refresh(selectedTab, accountType);
            }
        });

        // Charge option, index 1.
        publishCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 1;
                publishAllText.setTextColor(Color.parseColor("#999999"));
                publishAllLine.setVisibility(View.GONE);
                publishChargeText.setTextColor(Color.parseColor("#F44848"));
                publishChargeLine.setVisibility(View.VISIBLE);
                publishCostText.setTextColor(Color.parseColor("#999999"));
                publishCostLine.setVisibility(View.GONE);
                publishCashoutText.setTextColor(Color.parseColor("#999999"));
                publishCashoutLine.setVisibility(View.GONE);
                publishOtherText.setTextColor(Color.parseColor("#999999"));
                publishOtherLine.setVisibility(View.GONE);
                presenter.refresh(selectedTab, accountType);
            }
        });


        // Cost option, index 2.
        publishCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 2;
                publishAllText.setTextColor(Color.parseColor("#999999"));
                publishAllLine.setVisibility(View.GONE);
                publishChargeText.setTextColor(Color.parseColor("#999999"));
                publishChargeLine.setVisibility(View.GONE);
                publishCostText.setTextColor(Color.parseColor("#F44848"));
                publishCostLine.setVisibility(View.VISIBLE);
                publishCashoutText.setTextColor(Color.parseColor("#999999"));
                publishCashoutLine.setVisibility(View.GONE);
                publishOtherText.setTextColor(Color.parseColor("#999999"));
                publishOtherLine.setVisibility(View.GONE);
                presenter.refresh(selectedTab, accountType);
            }
        });

        // Cashout option, index 3 here, while the user row's cashout option is index 4.
        publishCashout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 3;
                publishAllText.setTextColor(Color.parseColor("#999999"));
                publishAllLine.setVisibility(View.GONE);
                publishChargeText.setTextColor(Color.parseColor("#999999"));
                publishChargeLine.setVisibility(View.GONE);
                publishCostText.setTextColor(Color.parseColor("#999999"));
                publishCostLine.setVisibility(View.GONE);
                publishCashoutText.setTextColor(Color.parseColor("#F44848"));
                publishCashoutLine.setVisibility(View.VISIBLE);
                publishOtherText.setTextColor(Color.parseColor("#999999"));
                publishOtherLine.setVisibility(View.GONE);
                presenter.refresh(selectedTab, accountType);
            }
        });

        // Other option, index 4, the last publish index.
        publishOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 4;
                publishAllText.setTextColor(Color.parseColor("#999999"));
                publishAllLine.setVisibility(View.GONE);
                publishChargeText.setTextColor(Color.parseColor("#999999"));
                publishChargeLine.setVisibility(View.GONE);
                publishCostText.setTextColor(Color.parseColor("#999999"));
                publishCostLine.setVisibility(View.GONE);
                publishCashoutText.setTextColor(Color.parseColor("#999999"));
                publishCashoutLine.setVisibility(View.GONE);
                publishOtherText.setTextColor(Color.parseColor("#F44848"));
                publishOtherLine.setVisibility(View.VISIBLE);
                presenter.refresh(selectedTab, accountType);
            }
        });

        // User filter clicks follow the same pattern over six options: all 0, mission 1, spread 2,
        // give 3, cashout 4, other 5.
        userAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 0;
                userAllText.setTextColor(Color.parseColor("#F44848"));
                userAllLine.setVisibility(View.VISIBLE);
                userMissionText.setTextColor(Color.parseColor("#999999"));
                userMissionLine.setVisibility(View.GONE);
                userSpreadText.setTextColor(Color.parseColor("#999999"));
                userSpreadLine.setVisibility(View.GONE);
                userGiveText.setTextColor(Color.parseColor("#999999"));
                userGiveLine.setVisibility(View.GONE);
                userCashoutText.setTextColor(Color.parseColor("#999999"));
                userCashoutLine.setVisibility(View.GONE);
                userOtherText.setTextColor(Color.parseColor("#999999"));
                userOtherLine.setVisibility(View.GONE);
                presenter.refresh(selectedTab, accountType);
            }
        });

        // Mission option, index 1.
        userMission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 1;
                userAllText.setTextColor(Color.parseColor("#999999"));
                userAllLine.setVisibility(View.GONE);
                userMissionText.setTextColor(Color.parseColor("#F44848"));
                userMissionLine.setVisibility(View.VISIBLE);
                userSpreadText.setTextColor(Color.parseColor("#999999"));
                userSpreadLine.setVisibility(View.GONE);
                userGiveText.setTextColor(Color.parseColor("#999999"));
                userGiveLine.setVisibility(View.GONE);
                userCashoutText.setTextColor(Color.parseColor("#999999"));
                userCashoutLine.setVisibility(View.GONE);
                userOtherText.setTextColor(Color.parseColor("#999999"));
                userOtherLine.setVisibility(View.GONE);
                presenter.refresh(selectedTab, accountType);
            }
        });

        // Spread option, index 2.
        userSpread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 2;
                userAllText.setTextColor(Color.parseColor("#999999"));
                userAllLine.setVisibility(View.GONE);
                userMissionText.setTextColor(Color.parseColor("#999999"));
                userMissionLine.setVisibility(View.GONE);
                userSpreadText.setTextColor(Color.parseColor("#F44848"));
                userSpreadLine.setVisibility(View.VISIBLE);
                userGiveText.setTextColor(Color.parseColor("#999999"));
                userGiveLine.setVisibility(View.GONE);
                userCashoutText.setTextColor(Color.parseColor("#999999"));
                userCashoutLine.setVisibility(View.GONE);
                userOtherText.setTextColor(Color.parseColor("#999999"));
                userOtherLine.setVisibility(View.GONE);
                presenter.refresh(selectedTab, accountType);
            }
        });

        // Give option, index 3, which is the same number the publish row uses for cashout.
        userGive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 3;
                userAllText.setTextColor(Color.parseColor("#999999"));
                userAllLine.setVisibility(View.GONE);
                userMissionText.setTextColor(Color.parseColor("#999999"));
                userMissionLine.setVisibility(View.GONE);
                userSpreadText.setTextColor(Color.parseColor("#999999"));
                userSpreadLine.setVisibility(View.GONE);
                userGiveText.setTextColor(Color.parseColor("#F44848"));
                userGiveLine.setVisibility(View.VISIBLE);
                userCashoutText.setTextColor(Color.parseColor("#999999"));
                userCashoutLine.setVisibility(View.GONE);
                userOtherText.setTextColor(Color.parseColor("#999999"));
                userOtherLine.setVisibility(View.GONE);
                presenter.refresh(selectedTab, accountType);
            }
        });

        // Cashout option, index 4 for the user account.
        userCashout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 4;
                userAllText.setTextColor(Color.parseColor("#999999"));
                userAllLine.setVisibility(View.GONE);
                userMissionText.setTextColor(Color.parseColor("#999999"));
                userMissionLine.setVisibility(View.GONE);
                userSpreadText.setTextColor(Color.parseColor("#999999"));
                userSpreadLine.setVisibility(View.GONE);
                userGiveText.setTextColor(Color.parseColor("#999999"));
                userGiveLine.setVisibility(View.GONE);
                userCashoutText.setTextColor(Color.parseColor("#F44848"));
                userCashoutLine.setVisibility(View.VISIBLE);
                userOtherText.setTextColor(Color.parseColor("#999999"));
                userOtherLine.setVisibility(View.GONE);
                presenter.refresh(selectedTab, accountType);
            }
        });

        // Other option, index 5; this index exists only in the user row.
        userOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 5;
                userAllText.setTextColor(Color.parseColor("#999999"));
                userAllLine.setVisibility(View.GONE);
                userMissionText.setTextColor(Color.parseColor("#999999"));
                userMissionLine.setVisibility(View.GONE);
                userSpreadText.setTextColor(Color.parseColor("#999999"));
                userSpreadLine.setVisibility(View.GONE);
                userGiveText.setTextColor(Color.parseColor("#999999"));
                userGiveLine.setVisibility(View.GONE);
                userCashoutText.setTextColor(Color.parseColor("#999999"));
                userCashoutLine.setVisibility(View.GONE);
                userOtherText.setTextColor(Color.parseColor("#F44848"));
                userOtherLine.setVisibility(View.VISIBLE);
                presenter.refresh(selectedTab, accountType);
            }
        });


        // Placeholder that showEmptyView shows and clearItems hides.
        noDataView = (RelativeLayout) findViewById(R.id.no_data_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.pull_to_refresh_layout);

        // Pull-down reloads the first page, pull-up loads the next one
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Pull-down starts again from the first page of the current account and filter.
                presenter.refresh(selectedTab, accountType);
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Pull-up asks for more rows for the same account and filter.
                presenter.loadMore(selectedTab, accountType);
            }
        });

        listView = (ListView) findViewById(R.id.list_view);
        // The adapter must exist before the presenter, because showRefreshing, showItems and
        // appendItems write into it.
        adapter = new HistoryListAdapter(this);
        listView.setAdapter(adapter);

        // The activity is passed for both constructor arguments; as a HistoryView it receives the
        // results through the methods below.
        presenter = new HistoryPresenter(this, this);
        // Selection comes last, because both selectors call presenter.refresh and need the
        // presenter created just above.
        if (accountType == AccountType.PUBLISH) {
            selectPublishTab();
        } else if (accountType == AccountType.USER) {
            selectUserTab();
        }
    }

    /**
     * presenter is the instance created in onCreate; its onAction runs after the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onAction();
    }

    /**
     * Switches to the publish account. It gives this header button the selected drawable and
     * highlight text and the other button a transparent background and white text, shows the
     * publish filter row, resets to the all option and reloads. A filter chosen earlier is not
     * kept across switches.
     */
    private void selectPublishTab() {
        accountType = AccountType.PUBLISH;
        publishHistoryBtn.setBackgroundResource(R.drawable.balance_history_title_btn_selected);
        publishHistoryBtn.setTextColor(Color.parseColor("#f44848"));
        userHistoryBtn.setBackgroundColor(Color.TRANSPARENT);
        userHistoryBtn.setTextColor(Color.parseColor("#ffffff"));

        publishFilter.setVisibility(View.VISIBLE);
        userFilter.setVisibility(View.GONE);

        selectedTab = 0;
        publishAllText.setTextColor(Color.parseColor("#F44848"));
        publishAllLine.setVisibility(View.VISIBLE);
        publishChargeText.setTextColor(Color.parseColor("#999999"));
        publishChargeLine.setVisibility(View.GONE);
        publishCostText.setTextColor(Color.parseColor("#999999"));
        publishCostLine.setVisibility(View.GONE);
        publishCashoutText.setTextColor(Color.parseColor("#999999"));
        publishCashoutLine.setVisibility(View.GONE);
        publishOtherText.setTextColor(Color.parseColor("#999999"));
        publishOtherLine.setVisibility(View.GONE);

        presenter.refresh(selectedTab, accountType);
    }

    /**
     * Mirror of selectPublishTab for the user account: the user header button is highlighted, the
     * user filter row is shown, the filter is reset to all and the list reloads.
     */
    private void selectUserTab() {
        accountType = AccountType.USER;
        publishHistoryBtn.setBackgroundColor(Color.TRANSPARENT);
        publishHistoryBtn.setTextColor(Color.parseColor("#ffffff"));
        userHistoryBtn.setBackgroundResource(R.drawable.balance_history_title_btn_selected);
        userHistoryBtn.setTextColor(Color.parseColor("#f44848"));

        publishFilter.setVisibility(View.GONE);
        userFilter.setVisibility(View.VISIBLE);


        selectedTab = 0;
        userAllText.setTextColor(Color.parseColor("#F44848"));
        userAllLine.setVisibility(View.VISIBLE);
        userMissionText.setTextColor(Color.parseColor("#999999"));
        userMissionLine.setVisibility(View.GONE);
        userSpreadText.setTextColor(Color.parseColor("#999999"));
        userSpreadLine.setVisibility(View.GONE);
        userGiveText.setTextColor(Color.parseColor("#999999"));
        userGiveLine.setVisibility(View.GONE);
        userCashoutText.setTextColor(Color.parseColor("#999999"));
        userCashoutLine.setVisibility(View.GONE);
        userOtherText.setTextColor(Color.parseColor("#999999"));
        userOtherLine.setVisibility(View.GONE);
        presenter.refresh(selectedTab, accountType);
    }

    /**
     * Empties the list by handing the adapter a new empty LinkedList, so old rows disappear until
     * showItems supplies the new page.
     */
    @Override
    public void showRefreshing() {
        adapter.setItems(new LinkedList<>());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideRefreshing() {
        // Ends the pull-down header animation; showItems also calls it.
        refreshLayout.finishRefresh();
    }

    @Override
    public void hideLoadMore() {
        // Ends the pull-up footer animation without touching the no-more-data state.
        refreshLayout.finishLoadMore();
    }

    /**
     * Only hides the no-data placeholder; the adapter's rows are left as they are.
     */
    @Override
    public void clearItems() {
        noDataView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        noDataView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the whole list with response.items, ends the refresh animation and scrolls back to
     * row 0, so a new first page starts at the top. The adapter keeps response.items itself, so
     * later appends add into that same list.
     */
    @Override
    public void showItems(CashoutHistoryResponse response) {
        hideRefreshing();
        listView.setAdapter(adapter);
        adapter.setItems(response.items);
        adapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void appendItems(CashoutHistoryResponse response) {
        // Marks no more data before appending, so after any appended page the footer offers no
        // further loads until setHasMore(true) resets it.
        setHasMore(false);
        adapter.appendItems(response.items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setHasMore(boolean hasMore) {
        if (hasMore) {
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }
}
