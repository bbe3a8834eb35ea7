/*
 * Shows a paged list of clock-in records for the slave id carried by the launching Intent, acting
 * as the RecordView that RecordPresenter drives. onCreate reads the id, builds the presenter and
 * wires the pull-to-refresh layout: a pull down calls presenter.refresh and a pull up calls
 * presenter.loadMore. It then attaches a RecordAdapter and starts the first refresh. The presenter
 * answers through the view methods here, which forward to the refresh layout, the adapter and the
 * empty view, and onDestroy calls presenter.onAction to cancel pending requests.
 */
package com.solberel.clockin.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BaseActivity implements RecordView {
    public static final String EXTRA_SLAVE_ID = "";

    private SmartRefreshLayout refreshLayout = null;
    private RecordPresenter presenter = null;
    private ListView listView = null;
    private RecordAdapter adapter = null;
    private RelativeLayout emptyView = null;

    private String slaveId = null;

    /**
     * The slave id is stored under EXTRA_SLAVE_ID, the same key onCreate reads it back with.
     */
    public static void start(Activity activity, String slaveId) {
        Intent intent = new Intent(activity, RecordActivity.class);
        intent.putExtra(EXTRA_SLAVE_ID, slaveId);
        activity.startActivity(intent);
    }

    @Override
    public void showRecords(RecordListResponse response) {
        // Ends the refresh spinner before the list is replaced, then scrolls to the top so a new
        // first page starts at its first row.
        finishRefresh();
        // setRecords keeps the response's list object itself, so later appendRecords calls grow
        // that same list.
        adapter.setRecords(response.records);
        adapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void finishLoadMore(boolean noMoreData) {
        // With true, the layout stops offering further load-more; with false, it just ends the
        // current load.
        if (noMoreData) {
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
    public void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void autoLoadMore() {
        refreshLayout.autoLoadMore();
    }

    @Override
    public void clearRecords() {
        // Swaps in a new empty list instead of emptying the current one, so the adapter stops
        // sharing the previous response's list and getCount returns 0.
        List<RecordListResponse.RecordItem> records = new ArrayList<>();
        adapter.setRecords(records);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendRecords(RecordListResponse response) {
        finishLoadMore(false);
        adapter.addRecords(response.records);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        initStatusBar();
        Intent intent = getIntent();
        // Kept in a field because both listener callbacks and the first refresh pass it to the
        // presenter; it is null when the extra is absent.
        slaveId = intent.getStringExtra(EXTRA_SLAVE_ID);
        presenter = new RecordPresenter(this);
        emptyView = (RelativeLayout) findViewById(R.id.no_data_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.pull_to_refresh_layout);
        // One listener handles both gestures: refresh restarts at page 1, and loadMore asks for
        // the page after the last one shown.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.refresh(slaveId);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMore(slaveId);
            }
        });
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new RecordAdapter(this);
        listView.setAdapter(adapter);
        // This must come after setAdapter, because refresh calls clearRecords at once, and
        // clearRecords uses adapter.
        presenter.refresh(slaveId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes the presenter's pending requests so that no response reaches this view
        // after it is destroyed.
        presenter.onAction();
    }
}
