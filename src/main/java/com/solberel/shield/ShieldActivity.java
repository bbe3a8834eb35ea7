/*
 * Shows the user's shield list in two tabs, type "1" and type "2", and lets the user page through
 * it and remove entries. ShieldPresenter does the network work and calls back through ShieldView,
 * while this activity only updates views and the adapter. currentType is the state they share:
 * every refresh, load-more and post-delete reload reads it, so a tab switch must set it before
 * asking the presenter for data. Pull-to-refresh and load-more come from SmartRefreshLayout, and
 * remove taps on rows arrive through ShieldAdapter.RemoveListener.
 */
package com.solberel.shield;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.common.ApiResponse;
import com.solberel.common.BaseActivity;
import com.solberel.shop.ShopActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class ShieldActivity extends BaseActivity implements ShieldView, ShieldAdapter.RemoveListener {
    private ListView listView = null;
    private SmartRefreshLayout refreshLayout = null;
    private LinearLayout taskNameBtn = null;
    private LinearLayout merchantBtn = null;
    private View taskNameLine = null;
    private View merchantLine = null;
    private View taskNameLineGray = null;
    private View merchantLineGray = null;
    private ShieldAdapter adapter = null;
    private RelativeLayout noDataView = null;

    private ShieldPresenter presenter = null;

    /**
     * Type sent with every list query; it starts at "1" to match the tab that onCreate opens
     * first.
     */
    private String currentType = "1";

    public static void start(Activity activity) {
        Intent itent = new Intent(activity, ShieldActivity.class);
        activity.startActivity(itent);
    }

    /**
     * currentType is set before refresh so the query asks for type "1". resetNoMoreData clears a
     * no-more-data footer left by the other tab so that load-more works again. The active and gray
     * underlines of the two tabs are swapped as mirror images.
     */
    private void showTaskNameTab() {
        refreshLayout.resetNoMoreData();
        currentType = "1";
        taskNameLine.setVisibility(View.VISIBLE);
        merchantLine.setVisibility(View.GONE);
        taskNameLineGray.setVisibility(View.GONE);
        merchantLineGray.setVisibility(View.VISIBLE);
        presenter.refresh(currentType);
    }

    /**
     * Mirror of showTaskNameTab for type "2", with the same reset-then-refresh order.
     */
    private void showMerchantTab() {
        refreshLayout.resetNoMoreData();
        currentType = "2";
        taskNameLine.setVisibility(View.GONE);
        merchantLine.setVisibility(View.VISIBLE);
        taskNameLineGray.setVisibility(View.VISIBLE);
        merchantLineGray.setVisibility(View.GONE);
        presenter.refresh(currentType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shield);

        initBaseViews();

        taskNameBtn = (LinearLayout)findViewById(R.id.task_name_btn);
        merchantBtn = (LinearLayout)findViewById(R.id.merchant_btn);
        taskNameLine = findViewById(R.id.task_name_btn_line);
        merchantLine = findViewById(R.id.merchant_btn_line);
        taskNameLineGray = findViewById(R.id.task_name_btn_line_gray);
        merchantLineGray = findViewById(R.id.merchant_btn_line_gray);

        noDataView = findViewById(R.id.no_data_view);

        taskNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTaskNameTab();
            }
        });

        merchantBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMerchantTab();
            }
        });

        noDataView = findViewById(R.id.no_data_view);

        listView = (ListView)findViewById(R.id.list_view);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.pull_to_refresh_layout);
        adapter = new ShieldAdapter(this);
        adapter.setRemoveListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current list directly. Only type "2" rows open a
                // shop page, with value as the shop key; taps on type "1" rows do nothing.
                ShieldListResult.ShieldItem shieldItem = adapter.getItems().get(position);
                if (shieldItem.type.equals("2")) {
                    ShopActivity.start(ShieldActivity.this, shieldItem.value + "", null);
                }
            }
        });

        // Created after the adapter and refreshLayout and before the closing showTaskNameTab call,
        // which needs both and calls presenter.refresh at once.
        presenter = new ShieldPresenter(this, this);

        // Both callbacks pass currentType, so a pull refreshes or pages whichever tab is visible.
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                presenter.refresh(currentType);
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                presenter.loadMore(currentType);
            }
        });

        // 初始化数据
        showTaskNameTab();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void finishLoadMore(boolean noMore) {
        // A true value leaves the footer in the no-more-data state until resetNoMoreData runs on a
        // tab switch or in startRefresh.
        if (noMore) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void appendItems(ShieldListResult result) {
        finishLoadMore(false);

        // addItems appends, so after a load-more the rows are the earlier pages followed by this
        // page.
        adapter.addItems(result.items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void resetFooter() {
        refreshLayout.closeHeaderOrFooter();
    }

    @Override
    public void clearItems() {
        // Swaps in a fresh empty list and re-attaches the adapter, so the old tab's rows disappear
        // while a refresh is loading.
        adapter.setItems(new ArrayList<>());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showItems(ShieldListResult result) {
        finishRefresh();

        // A null result, null items and an empty list all show the empty-state view; any non-empty
        // list hides it.
        if (result == null || result.items == null || result.items.size() == 0) {
            // 没有数据
            adapter.setItems(new ArrayList<>());
            noDataView.setVisibility(View.VISIBLE);
        } else {
            adapter.setItems(result.items);
            noDataView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
        // The first page has just replaced the rows, so the list scrolls back to the top.
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void startRefresh() {
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void onRemove(ShieldListResult.ShieldItem item) {
        // The row stays on screen until the delete succeeds and onDeleteSuccess reloads the list.
        presenter.removeItem(item.id);
    }

    @Override
    public void onDeleteSuccess(ApiResponse response) {
        // After a delete the current tab reloads from page 1 instead of dropping the single row
        // locally.
        presenter.refresh(currentType);
    }
}
