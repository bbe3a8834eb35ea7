/*
 * Task list for a single point entry: launch puts the entry name in an extra, and onCreate reads
 * it back. The name then serves as the search key for the first load, for pull-to-refresh and for
 * load-more, all run through HighZonePresenter2. The view callbacks behave like those of
 * HighZoneActivity: a search replaces the adapter's rows, a load-more appends to them, and shield
 * choices remove rows locally. onDestroy calls the presenter's onAction once the activity is being
 * torn down.
 */
package com.solberel.highzone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.UserStore;
import com.solberel.detail.MissionDetailActivity;
import com.solberel.detail.ShieldDialog;
import com.solberel.login.LoginActivity;
import com.solberel.task.TaskAdapter;
import com.solberel.task.TaskItem;
import com.solberel.task.TaskListResponse;
import com.solberel.task.TaskListUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

public class PointActivity extends BaseActivity implements HighZoneView, TaskAdapter.TaskActionListener, ShieldDialog.ShieldListener {

    /**
     * Key shared by launch, which writes the name, and onCreate, which reads it.
     */
    public static final String EXTRA_POINT_NAME = "point_name";


    private ListView listView = null;
    private SmartRefreshLayout refreshLayout = null;

    private TaskAdapter missionAdapter = null;

    // 没有数据的布局
    private RelativeLayout noDataView = null;
    private HighZonePresenter2 presenter = null;


    /**
     * The entry name, reused unchanged for every request made by this screen.
     */
    private String pointName = null;

    public static void launch(Activity from, String pointName) {
        Intent intent = new Intent(from, PointActivity.class);
        intent.putExtra(EXTRA_POINT_NAME, pointName);
        from.startActivity(intent);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(PointActivity.this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * true puts the footer in its no-more-data state until startRefresh resets it; false only ends
     * the current load-more animation.
     */
    @Override
    public void setLoadMoreFinished(boolean isFinished) {
        if (isFinished) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * A null response, null items or an empty list clears the rows and shows the empty-state view.
     * Otherwise the list is replaced, and in both cases it scrolls back to the top.
     */
    @Override
    public void showMissionList(TaskListResponse response) {
        finishRefresh();
        if (response == null || response.items == null || response.items.size() == 0) {
            missionAdapter.setItems(new ArrayList<TaskItem>());
            noDataView.setVisibility(View.VISIBLE);
        } else {
            missionAdapter.setItems(response.items);
            noDataView.setVisibility(View.GONE);
        }

        missionAdapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void showError(String errorMessage) {
        showToast(errorMessage);
    }

    /**
     * Appends after the existing rows; response.items is read without a null check.
     */
    @Override
    public void appendMissionList(TaskListResponse response) {
        setLoadMoreFinished(false);

        missionAdapter.addItems(response.items);
        missionAdapter.notifyDataSetChanged();
    }

    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void finishLoadMore() {
        refreshLayout.closeHeaderOrFooter();
    }

    /**
     * Clears the no-more-data state so load-more is possible again after a new search.
     */
    @Override
    public void startRefresh() {
        refreshLayout.resetNoMoreData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_point_lobby);
        initTitleBar();

        // null when the activity was started without this extra, for example other than through
        // launch.
        pointName = getIntent().getStringExtra(EXTRA_POINT_NAME);


        noDataView = (RelativeLayout) findViewById(R.id.no_data_view);
        listView = (ListView) findViewById(R.id.list_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.pull_to_refresh_layout);


        // The activity is passed as the row-action listener, so shield and avatar taps arrive in
        // the methods below.
        missionAdapter = new TaskAdapter(PointActivity.this, this);
        listView.setAdapter(missionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current list, which already reflects rows
                // removed by shielding.
                TaskItem item = missionAdapter.getItems().get(position);
                if (UserStore.getInstance(PointActivity.this).checkLoggedIn()) {
                    MissionDetailActivity.launch(PointActivity.this, item.taskId);
                } else {
                    // Without a login the login screen is started with request code 11 instead of
                    // the detail screen.
                    LoginActivity.start(PointActivity.this, 11);
                }
            }
        });

        // Created before the refresh listener is attached and before the first search, both of
        // which call it.
        presenter = new HighZonePresenter2(this, PointActivity.this);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Pull-to-refresh and load-more both use pointName as the key, so the list always
                // stays scoped to this entry.
                presenter.search(pointName);
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                presenter.loadMore(pointName);
            }
        });

        presenter.search(pointName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Called after super.onDestroy so that the presenter's pending work is handed to onAction
        // when the screen goes away.
        presenter.onAction();
    }

    @Override
    public void onShieldClicked(TaskItem item) {
        // Shielding needs a login. The task owner's numeric id is handed to the dialog as a string
        // and comes back as accountId in onShieldSelected.
        if (!UserStore.getInstance(PointActivity.this).checkLoggedIn()) {
            showToast("请先登录");
        } else {

            // 弹窗询问用户是否屏蔽与该用户的任务。
            ShieldDialog dialog = new ShieldDialog(PointActivity.this, PointActivity.this,
                    PointActivity.this, "" + item.userId, item.taskName, PointActivity.this);
            dialog.show();
        }
    }

    @Override
    public void onShieldSelected(String type, String accountId, String taskName) {
        // "1" removes rows by task name, and "2" removes rows by owner id, which must be a decimal
        // integer or Integer.parseInt throws. Any other type only redraws the list.
        if ("1".equals(type)) {
            missionAdapter.removeByTaskName(taskName);
        } else if ("2".equals(type)) {
            missionAdapter.removeByTaskUserId(Integer.parseInt(accountId));
        }
        missionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAvatarClicked(TaskItem item) {
        // The avatar handling is delegated to TaskListUtils.bindListener.
        TaskListUtils.bindListener(PointActivity.this, item);
    }
}
