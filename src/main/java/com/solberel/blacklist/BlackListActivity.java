/*
 * Shows a paged list of blacklist records with pull-to-refresh and load-more, acting as the view
 * side of BlackListPresenter. onCreate connects the refresh layout's pull and load-more gestures
 * to the presenter's refresh and loadMore, attaches a BlackListAdapter to the list, and starts the
 * first refresh. The presenter then calls the view methods here to replace or extend the adapter's
 * rows and to end the refresh layout's animations. onDestroy hands control back to the presenter
 * so its pending requests are dropped. The system back key does nothing on this screen, and in
 * mode 1 the title-bar back button ends the whole process.
 */
package com.solberel.blacklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BlackListActivity extends BaseActivity implements BlackListView {

    private SmartRefreshLayout refreshLayout = null;
    private BlackListPresenter presenter = null;
    private ListView listView = null;

    private BlackListAdapter adapter = null;

    /**
     * Intent extra read in onCreate; only the value 1 changes how the title-bar back button
     * behaves.
     */
    public static final String EXTRA_MODE = "mode";

    public static void launch(Activity context, int mode) {
        Intent intent = new Intent(context, BlackListActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);

        // Defaults to 0 when the activity is started without the extra, which skips the mode-1
        // branch below.
        int mode = getIntent().getIntExtra(EXTRA_MODE, 0);
        initTitleBar();
        if (mode == 1) {
            // mode 1 确定回退就是关闭应用
            ImageView backBtn = (ImageView) findViewById(R.id.title_back_btn);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //退出进程
                    MobclickAgent.onKillProcess(BlackListActivity.this);
                    // The analytics library is told the process is about to die before the exit,
                    // so it can record the session first.
                    System.exit(0);
                }
            });
        }
        presenter = new BlackListPresenter(this, this);
        refreshLayout = findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // 下拉刷新
                presenter.refresh();
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // 上拉加载
                presenter.loadMore();
            }
        });

        listView = findViewById(R.id.list_view);
        adapter = new BlackListAdapter(this);
        listView.setAdapter(adapter);

        // Loads page 1 right away, without waiting for the user to pull.
        presenter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes the presenter's requests so later responses are not delivered to this
        // activity's views.
        presenter.onAction();
    }

    @Override
    public void appendPage(BlackListResult result) {
        // Ends the load-more footer, then appends the page to the rows already shown.
        finishLoading(false);
        adapter.addItems(result.items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finishLoading(boolean noMoreData) {
        if (noMoreData) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void stopRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void startRefresh() {
        refreshLayout.closeHeaderOrFooter();
    }

    @Override
    public void clearList() {
        // A fresh list is passed because setItems keeps the very list it is given.
        adapter.setItems(new ArrayList<BlackListResult.BlackListItem>());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showFirstPage(BlackListResult result) {
        stopRefresh();
        adapter.setItems(result.items);
        adapter.notifyDataSetChanged();
        // Returns the list to its top after a refresh has replaced the rows.
        listView.smoothScrollToPosition(0);
    }

    /**
     * Empty override, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        // disable back
    }
}
