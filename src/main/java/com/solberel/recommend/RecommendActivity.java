/*
 * A screen that lists recommended tasks in a grid, with pull-to-refresh and load-more handled by a
 * SmartRefreshLayout. Gestures call presenter.refresh or presenter.loadMore, and the presenter
 * reports back through the RecommendView methods: showTaskList replaces the adapter list, and
 * appendTaskList adds a page. Opening a task needs a logged-in user, otherwise the login screen
 * starts. The shield dialog's choice removes matching rows from the adapter by task name or by
 * user id.
 */
package com.solberel.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.TipDialog;
import com.solberel.common.ToastLoadingView;
import com.solberel.common.user.UserStore;
import com.solberel.detail.MissionDetailActivity;
import com.solberel.detail.ShieldDialog;
import com.solberel.login.LoginActivity;
import com.solberel.task.TaskItem;
import com.solberel.task.TaskListResponse;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class RecommendActivity extends BaseActivity implements RecommendView, ToastLoadingView, RecommendAdapter.ItemActionListener, ShieldDialog.ShieldListener {
    private SmartRefreshLayout refreshLayout = null;
    private GridView gridView;
    private RecommendAdapter adapter;
    private RecommendPresenter presenter = null;

    private ImageView titleTipView = null;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RecommendActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void showToast(String msgText) {
        Toast.makeText(this, msgText, Toast.LENGTH_LONG).show();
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
    public void showTaskList(TaskListResponse taskList) {
        // On a null response or a non-zero code the method returns before stopRefresh, so the
        // refresh indicator stays until stopRefresh is called.
        if (taskList == null) {
            showToast("获取推荐列表失败");
            return;
        } else if (taskList.code != 0) {
            showToast(taskList.message);
            return;
        }
        stopRefresh();
        // An empty result gets a fresh list instead of the response's, so getCount returns 0 and
        // later appends have a list to add to.
        if (taskList == null || taskList.items == null || taskList.items.size() == 0) {
            adapter.setItems(new ArrayList<TaskItem>());
            showToast("暂无此类任务哦~");
        } else {
            adapter.setItems(taskList.items);
        }

        adapter.notifyDataSetChanged();
        // A replaced list always scrolls back to the first row.
        gridView.smoothScrollToPosition(0);
    }

    @Override
    public void appendTaskList(TaskListResponse taskList) {
        // Always ends load-more as if more data may follow. taskList and its items must be
        // non-null, because addAll is called on them.
        finishLoadMore(false);
        adapter.addItems(taskList.items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void stopRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void stopLoadMore() {
        refreshLayout.closeHeaderOrFooter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);

        initTitleBar();

        refreshLayout = findViewById(R.id.pull_to_refresh_layout);
        gridView = findViewById(R.id.list_view);
        adapter = new RecommendAdapter(this, this);

        titleTipView = findViewById(R.id.title_tip);

        titleTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TipDialog(RecommendActivity.this).showWithContent("推荐规则", "推荐区首先展示购买推荐的任务（推荐有效期内），然后展示最近15分钟内使用过刷新的任务，并按照时间倒序展示，距离当前时间越近，展示越靠前\n\n注：推荐任务在有效期内每隔一小时就会自动刷新一次；置顶任务购买刷新，会立刻刷新置顶排名至第一！");
            }
        });

        // The presenter exists before the refresh listener can fire. The first refresh is issued
        // last, after the adapter and all listeners are set up.
        presenter = new RecommendPresenter(this, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (UserStore.getInstance(RecommendActivity.this).checkLoggedIn()) {
                    // position indexes the adapter's current list, which is the same list the grid
                    // shows.
                    MissionDetailActivity.launch(RecommendActivity.this, adapter.getItems().get(position).taskId);
                } else {
                    // 11 is the request code handed to LoginActivity.start.
                    LoginActivity.start(RecommendActivity.this, 11);
                }
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
                presenter.refresh();
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
                presenter.loadMore();
            }
        });

        presenter.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onAction();
    }

    @Override
    public void onShield(TaskItem taskItem) {
        // Shielding needs a logged-in user, and the adapter also hides the shield button when no
        // one is logged in.
        if (!UserStore.getInstance(this).checkLoggedIn()) {
            showToast("请先登录");
            return;
        }

        // The dialog gets the publisher's user id as text and the task name, and answers through
        // onShieldSelected.
        new ShieldDialog(this, this, this, "" + taskItem.userId,
                taskItem.taskName, this).show();
    }

    @Override
    public void onShieldSelected(String type, String device_id, String task_title) {
        // "1" removes every row with this task name, and "2" removes every row whose userId equals
        // device_id. device_id must then parse as an int, or parseInt throws
        // NumberFormatException. Any other type only refreshes the grid.
        if ("1".equals(type)) {
            adapter.removeByTaskName(task_title);
        } else if ("2".equals(type)) {
            adapter.removeById(Integer.parseInt(device_id));
        }
        adapter.notifyDataSetChanged();
    }
}
