/*
 * Shows a pull-to-refresh, load-more list of TaskItem rows for one tab chosen by the type
 * argument. Type "1" uses SubscribePresenter's reward-list methods; any other value uses its other
 * refresh and load-more methods with an empty list argument. onCreate reads the argument,
 * onCreateView builds the views, adapter and presenter, and onResume reloads the first page each
 * time. The presenter calls back through the SubscribeView methods to replace, append or end
 * loading. The TaskAdapter callbacks open a shield dialog, and its selection removes matching rows
 * locally.
 */
package com.solberel.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solberel.R;
import com.solberel.common.BaseFragment;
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

import java.util.ArrayList;

public class SubscribeFragment extends BaseFragment implements SubscribeView,
        ToastLoadingView, ShieldDialog.ShieldListener, TaskAdapter.TaskActionListener {
    private ListView listView = null;
    private SmartRefreshLayout refreshLayout = null;
    private TaskAdapter adapter = null;
    private String missionType;
    private RelativeLayout noDataView = null;
    private SubscribePresenter presenter = null;

    /**
     * The position indexes the adapter's list directly, because no header views are added here. A
     * logged-in user opens the task detail; anyone else goes to login with request code 11.
     */
    private void onMissionClick(AdapterView<?> parent, View view, int position, long id) {
        TaskItem item = adapter.getItems().get(position);
        if (UserStore.getInstance(getContext()).checkLoggedIn()) {
            MissionDetailActivity.launch(getActivity(),item.taskId);
        } else {
            LoginActivity.start(getActivity(), 11);
        }
    }

    public static SubscribeFragment newInstance(String param2) {
        SubscribeFragment fragment = new SubscribeFragment();
        Bundle args = new Bundle();
        // The type is stored in the arguments bundle so it survives the fragment being recreated;
        // onCreate reads it back.
        args.putString("type", param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void initListeners() {
        listView.setOnItemClickListener((parent, view, position, id) ->
                onMissionClick(parent, view, position, id));
        // The presenter is created here, after the views exist, so its callbacks can use them.
        // onResume relies on it being set, which holds because onCreateView runs before onResume.
        presenter = new SubscribePresenter(this, getActivity());
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
                // Uses the same type branch as onResume, so pull-to-refresh and resuming load the
                // same data.
                if("1".equals(missionType)){
                    presenter.refreshRewardList();
                }else {
                    presenter.refreshRewards(new ArrayList<String>());
                }
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
                if("1".equals(missionType)){
                    presenter.loadNextRewardPage();
                }else {
                    presenter.loadMoreRewardsFiltered(new ArrayList<String>());
                }
            }
        });
    }


    @Override
    public void showErrorToast(String msg) {
        showToast(msg);
    }

    @Override
    public void finishLoading(boolean hasMore) {
        // A true argument ends load-more with the no-more-data footer; false ends it normally.
        if (hasMore) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showShopList(SubscribeListResponse response) {
    }
    @Override
    public void showList(TaskListResponse response) {
        // The refresh header is closed first for every outcome. A null or empty result shows the
        // no-data view and replaces the rows with a new empty list, then the list scrolls back to
        // the top.
        hideRefresh();
        if (response == null || response.items == null
                || response.items.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            adapter.setItems(new ArrayList<TaskItem>());
        } else {
            adapter.setItems(response.items);
            noDataView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void appendList(TaskListResponse response) {
        // The footer is ended normally before rows are appended, so further load-more stays
        // possible.
        finishLoading(false);
        adapter.addItems(response.items);
        adapter.notifyDataSetChanged();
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
        // Clears the no-more-data state so load-more works again after a refresh.
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            missionType = getArguments().getString("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mission_list, container, false);
        listView = (ListView) root.findViewById(R.id.list_view);
        noDataView = (RelativeLayout) root.findViewById(R.id.no_data_view);
        refreshLayout = (SmartRefreshLayout) root.findViewById(R.id.pull_to_refresh_layout);
        adapter = new TaskAdapter(getContext(), this);
        listView.setAdapter(adapter);
        initListeners();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page on every resume, so returning from the detail or login screen
        // shows fresh data.
        if("1".equals(missionType)){
            presenter.refreshRewardList();
        }else {
            presenter.refreshRewards(new ArrayList<String>());
        }
    }
    @Override
    public void onAvatarClicked(TaskItem item) {
        TaskListUtils.bindListener(this, item);
    }

    @Override
    public void onShieldClicked(TaskItem item) {
        // A user who is not logged in only sees a toast; the dialog opens only for a logged-in
        // user.
        if (!UserStore.getInstance(getContext()).checkLoggedIn()) {
            showToast("请先登录");
        } else {
            ShieldDialog dialog = new ShieldDialog(getContext(),
                    getActivity(), this,"" + item.userId,item.subscription,this);
            dialog.show();
        }
    }
    @Override
    public void onShieldSelected(String type, String taskUserId, String keywords) {
        // Type "1" removes rows by task name using the keywords. Type "2" removes rows by user id,
        // and Integer.parseInt throws if taskUserId is not numeric. Any other type only refreshes
        // the list.
        if ("1".equals(type)) {
            adapter.removeByTaskName(keywords);
        } else if ("2".equals(type)) {
            adapter.removeByTaskUserId(Integer.parseInt(taskUserId));
        }
        adapter.notifyDataSetChanged();
    }
}
