/*
 * Ranking list screen that implements RankView for RankPresenter. The presenter fetches pages and
 * calls back into the methods here, which drive the SmartRefreshLayout, the RankAdapter and an
 * empty-state view. Pull-to-refresh and load-more gestures are forwarded to presenter.refresh and
 * presenter.loadMore. onCreate starts the first refresh once all views exist, and onDestroy
 * cancels the presenter's pending requests.
 */
package com.solberel.clockin.rank;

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

public class RankActivity extends BaseActivity implements RankView {

    public static final String EMPTY = "";

    private SmartRefreshLayout refreshLayout = null;
    private RankPresenter presenter = null;

    private ListView listView = null;
    private RankAdapter adapter = null;
    private RelativeLayout emptyView = null;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RankActivity.class);

        activity.startActivity(intent);
    }

    /**
     * With noMore true the footer enters its no-more-data state, which blocks further load-more
     * until resetLoadMore clears it. The presenter passes true only when a page comes back empty.
     */
    @Override
    public void finishLoadMore(boolean noMore) {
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
    public void resetLoadMore() {
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void startRefresh() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void clearList() {
        // A fresh list is passed instead of clearing the old one, so the users list of an earlier
        // response is left unchanged. Later appends go into this new list.
        adapter.setItems(new ArrayList<RankResponse.RankUser>());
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

        setContentView(R.layout.activity_rank_list);
        initTitleBar();

        presenter = new RankPresenter(this);

        emptyView = findViewById(R.id.no_data_view);

        refreshLayout = findViewById(R.id.pull_to_refresh_layout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.refresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMore();
            }
        });

        listView = findViewById(R.id.list_view);
        adapter = new RankAdapter(this);
        listView.setAdapter(adapter);

        // This runs last because the presenter at once calls clearList and hideEmptyView, which
        // need the adapter and the empty view.
        presenter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels in-flight fetches. Afterwards the presenter's subscription set is null, so
        // refresh and loadMore must not be called again.
        presenter.onAction();
    }

    @Override
    public void appendRankList(RankResponse response) {
        finishLoadMore(false);
        adapter.appendItems(response.users);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showRankList(RankResponse response) {
        finishRefresh();
        adapter.setItems(response.users);
        adapter.notifyDataSetChanged();

        // Jumps back to the top, because a refresh replaces every row.
        listView.smoothScrollToPosition(0);
    }
}
