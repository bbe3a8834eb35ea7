/*
 * Shows a pull-to-refresh list of lobby tasks and pages through it with a SpeedPresenter that this
 * activity drives and that calls back through SpeedView. onCreate builds the views, creates the
 * presenter and starts the first refresh. Full reloads arrive in showLobbyList and later pages in
 * appendLobbyList, both into the same TaskAdapter. Row taps, shield and avatar actions go through
 * login checks and local list edits. onDestroy calls presenter.onAction to end pending requests.
 */
package com.solberel.speed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.solberel.task.TaskAdapter;
import com.solberel.task.TaskItem;
import com.solberel.task.TaskListResponse;
import com.solberel.task.TaskListUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class SpeedActivity extends BaseActivity implements SpeedView, ToastLoadingView,
        TaskAdapter.TaskActionListener, ShieldDialog.ShieldListener {
    private SmartRefreshLayout refreshLayout = null;
    private SpeedPresenter presenter = null;
    private ListView listView;
    private TaskAdapter adapter;
    private ImageView titleTipView = null;

    public static void start(Activity context) {
        Intent i = new Intent(context, SpeedActivity.class);
        context.startActivity(i);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Passing true marks the footer as having no more data; false only ends the current load-more
     * animation.
     */
    @Override
    public void finishLoadMore(boolean noMoreData) {
        if (noMoreData) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showLobbyList(TaskListResponse response) {
        // The presenter's error path passes null here, and a nonzero code carries the server's own
        // message.
        if (response == null) {
            showToast("获取极速审核列表失败");
        } else if (response.code != 0) {
            showToast(response.message);
        } else {
            stopRefresh();
            if (response == null || response.items == null || response.items.size() == 0) {
                // An empty or missing item list is replaced with a new empty list, so the adapter
                // shows no rows instead of the previous page.
                adapter.setItems(new ArrayList<TaskItem>());
                showToast("暂无此类任务哦~");
            } else {
                adapter.setItems(response.items);
            }
            adapter.notifyDataSetChanged();
            // After a full reload the list jumps back to the first row.
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void appendLobbyList(TaskListResponse response) {
        // The footer is closed before the null check so the loading state ends even when the
        // request failed.
        finishLoadMore(false);
        // a failed request delivers null
        if (response == null) {
            return;
        }
        // New rows are added after the existing ones; the presenter has already advanced its page
        // number before calling this.
        adapter.addItems(response.items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void stopRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void stopLoadMore() {
        // closeHeaderOrFooter closes whichever of the header or footer is currently open.
        refreshLayout.closeHeaderOrFooter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed);

        initTitleBar();

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.pull_to_refresh_layout);
        listView = (ListView) findViewById(R.id.list_view);
        // The activity is passed twice; besides being a Context it implements
        // TaskAdapter.TaskActionListener, whose callbacks are onShieldClicked and onAvatarClicked
        // below.
        adapter = new TaskAdapter(this, this);

        titleTipView = (ImageView) findViewById(R.id.title_tip);
        titleTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipDialog dialog = new TipDialog(SpeedActivity.this);
                dialog.showWithContent("极速审核规则", "置顶中的任务，使用刷新或者及时审核（用户提交后一小时内，含一小时）通过订单，即可刷新到该板块第一名");
            }
        });

        // The presenter must exist before the refresh listeners can fire and before the first
        // presenter.refresh() at the end of onCreate.
        presenter = new SpeedPresenter(this, this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Logged-in users open the task's detail screen; anyone else is sent to
                // LoginActivity instead.
                if (UserStore.getInstance(SpeedActivity.this).checkLoggedIn()) {
                    TaskItem item = adapter.getItems().get(position);
                    MissionDetailActivity.launch(SpeedActivity.this, item.taskId);
                } else {
                    LoginActivity.start(SpeedActivity.this, 11);
                }
            }
        });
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

        // The list is loaded once on creation, without waiting for a pull gesture.
        presenter.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onAction unsubscribes the presenter's pending requests so their callbacks no longer
        // reach this destroyed activity.
        presenter.onAction();
    }

    @Override
    public void onShieldClicked(TaskItem item) {
        // Shielding needs a logged-in user; otherwise only a toast is shown.
        if(!UserStore.getInstance(this).checkLoggedIn()){
            showToast("请先登录");
            return;
        }
        // The task owner's numeric userId is turned into a string by concatenation before it is
        // handed to the dialog.
        ShieldDialog d = new ShieldDialog(this, this, this, "" + item.userId, item.subscription, this);
        d.show();
    }

    @Override
    public void onShieldSelected(String type, String id, String money) {
        // For type "1" the money argument goes to removeByTaskName. For type "2" the id is parsed
        // as an int, which throws NumberFormatException for non-numeric text. Any other type
        // removes nothing but still refreshes the list.
        if ("1".equals(type)) {
            adapter.removeByTaskName(money);
        } else if ("2".equals(type)) {
            adapter.removeByTaskUserId(Integer.parseInt(id));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAvatarClicked(TaskItem item) {
        // Avatar taps are handed to TaskListUtils.bindListener together with this activity.
        TaskListUtils.bindListener(SpeedActivity.this, item);
    }
}
