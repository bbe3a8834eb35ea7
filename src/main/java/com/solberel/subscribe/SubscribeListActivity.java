/*
 * Lists the users the current user follows, with pull-to-refresh and load-more sent to
 * SubscribeListPresenter, which receives this activity as its SubscribeListView. Tapping a row
 * opens that user's shop. A subscribe click calls unsubscribe, and every follow change reloads the
 * whole list. When the list comes back empty, the screen sets RESULT_OK and closes, which also
 * closes a SubscribeActivity that started it for a result.
 */
package com.solberel.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.common.ApiResponse;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.UserStore;
import com.solberel.login.LoginActivity;
import com.solberel.shop.ShopActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

// 关注列表页
public class SubscribeListActivity extends BaseActivity implements SubscribeListView, SubscribeAdapter.SubscribeClickListener {

    private ListView listView = null;
    private SubscribeAdapter adapter;
    private TextView headerText = null;
    private SmartRefreshLayout refreshLayout = null;
    private SubscribeListPresenter presenter = null;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SubscribeListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Only this entry point lets SubscribeActivity react to the result, since start uses
     * startActivity and no result is delivered to the caller.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SubscribeListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A null or empty member list shows a toast, sets RESULT_OK and finishes, so an empty list is
     * never left on screen.
     */
    @Override
    public void showList(SubscribeListResponse taskListResult) {
        hideRefresh();
        if (taskListResult.memberList == null || taskListResult.memberList.size() == 0) {
            adapter.setItems(new ArrayList<SubscribeUser>());
            showToast("暂无关注用户哦~");
            setResult(RESULT_OK);
            finish();
        } else {
            adapter.setItems(taskListResult.memberList);
        }
        adapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(0); // 回滚到第一项
    }

    @Override
    public void onSubscribeClick(SubscribeUser user) {
        // Always sends operation 0 with the tapped user's id as a string; the outcome arrives in
        // onFollowChanged.
        presenter.unsubscribe("" + user.userId, 0);
    }

    @Override
    public void onFollowChanged(ApiResponse response, Integer operation) {
        // 不管是关注还是取消关注都直接重刷数据
        presenter.refresh();
    }

    @Override
    public void finishLoading(boolean noMoreData) {
        if (noMoreData) {
            refreshLayout.finishLoadMoreWithNoMoreData(); // 结束加载，表示没有更多的数据了
        } else {
            refreshLayout.finishLoadMore(); // 结束加载
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }




    @Override
    public void hideRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void hideLoadMore() {
        refreshLayout.closeHeaderOrFooter();
    }

    @Override
    public void resetRefresh() {
        refreshLayout.resetNoMoreData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_list);
        initTitleBar();

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.pull_to_refresh_layout);
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new SubscribeAdapter(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserStore store = UserStore.getInstance(SubscribeListActivity.this);
                if (!store.checkLoggedIn()) {
                    LoginActivity.start(SubscribeListActivity.this, 11);
                    return;
                }

                // Login is required; without it, the login screen opens with request code 11. The
                // shop opens with the row's userId and memberLevel.
                ShopActivity.start(SubscribeListActivity.this, "" + adapter.getItems().get(position).userId, adapter.getItems().get(position).memberLevel);
            }
        });
        adapter.setOnSubscribeClickListener(this);

        presenter = new SubscribeListPresenter(this, this);
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // 下拉刷新
                presenter.refresh();
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // 加载下一页
                presenter.loadMore();
            }
        });
    }

    /**
     * The only place the list is loaded at start. onCreate loads nothing, so the first show and
     * every return to this screen refresh the list.
     */
    @Override
    public void onResume() {
        super.onResume();

        presenter.refresh();
    }

    /**
     * Appends a load-more page of members and ends the load-more without the no-more-data mark.
     */
    @Override
    public void showTotal(SubscribeListResponse taskListResult) {
        finishLoading(false);
        adapter.addItems(taskListResult.memberList);
        adapter.notifyDataSetChanged();
    }
}
