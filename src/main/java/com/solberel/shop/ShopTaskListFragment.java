/*
 * Shows one pull-to-refresh, load-more list of a shopper's tasks, whose kind comes from the type
 * argument: "1" gives the shopper's own tasks and anything else gives completed tasks. onCreate
 * reads the arguments and onCreateView binds the views and adapter before setupList creates the
 * presenter and fires the first refresh. The presenter calls back into the ShopView methods here
 * to replace or append adapter items and to end the refresh or load-more states. Opening a task
 * and shielding both need a logged-in user, and shielding removes matching rows locally.
 */
package com.solberel.shop;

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
import com.solberel.common.ApiResponse;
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

public class ShopTaskListFragment extends BaseFragment implements ShopView,
        ToastLoadingView, ShieldDialog.ShieldListener, TaskAdapter.TaskActionListener {
    private ListView listView = null;
    private SmartRefreshLayout refreshLayout = null;
    private TaskAdapter adapter = null;
    private RelativeLayout emptyView = null;
    private ShopPresenter presenter = null;

    private static final String ARG_PARAM1 = "type";
    private static final String ARG_PARAM2 = "shopperId";

    private String listType;
    private String shopperId;
    
    /**
     * i is the list position, used directly as the adapter index; a logged-out user goes to
     * LoginActivity instead of the detail screen.
     */
    private void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        TaskItem taskItem = adapter.getItems().get(i);
        if (UserStore.getInstance(getContext()).checkLoggedIn()) {
            MissionDetailActivity.launch(getActivity(), taskItem.taskId);
        } else {
            LoginActivity.start(getActivity(), 11);
        }
    }

    /**
     * This fragment never follows a shopper or loads shopper info, so the follow and info
     * callbacks here do nothing.
     */
    @Override
    public void onSubscribeChanged(ApiResponse response, Integer type) {

    }

    @Override
    public void showUserInfoError(String message) {
        showToast(message);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param type "1" lists the shopper's published tasks, any other value the completed ones.
     * @param shopperId id of the shopper whose tasks are listed.
     * @return A new instance of fragment ShopTaskListFragment.
     */
    public static ShopTaskListFragment newInstance(String type, String shopperId) {
        ShopTaskListFragment fragment = new ShopTaskListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, type);
        args.putString(ARG_PARAM2, shopperId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both listeners and the first load pick the same pair of calls by listType, so the list kind
     * stays fixed once created.
     */
    private void setupList() {
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            onItemClick(adapterView, view, i, l);
        });

        presenter = new ShopPresenter(this, getActivity());
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
                if ("1".equals(listType)) {
                    presenter.refreshShopperTasks(shopperId);
                } else {
                    presenter.refreshCompletedTasks(shopperId);
                }
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
                if ("1".equals(listType)) {
                    presenter.loadMoreShopperTasks(shopperId);
                } else {
                    presenter.loadMoreCompletedTasks(shopperId);
                }
            }
        });
        if ("1".equals(listType)) {
            presenter.refreshShopperTasks(shopperId);
        } else {
            presenter.refreshCompletedTasks(shopperId);
        }
    }

    /**
     * true comes only from an empty load-more page and keeps the no-more-data footer until
     * finishRefresh resets it at the next refresh.
     */
    @Override
    public void finishLoadMore(boolean noMoreData) {
        if (noMoreData) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Replaces the whole list after a refresh and ends the refresh animation. A null response or
     * empty items shows the empty view over an empty adapter, and the list scrolls back to the top
     * in every case.
     */
    @Override
    public void showTaskList(TaskListResponse response) {
        hideLoading();
        if (response == null || response.items == null || response.items.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            adapter.setItems(new ArrayList<>());
        } else {
            adapter.setItems(response.items);
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void showFollowError(String errorMsg) {

    }

    /**
     * Also ends the refresh animation, because refresh results reach the view only through
     * showTaskList or showError.
     */
    @Override
    public void showError(String errorMsg) {
        hideLoading();
        showToast(errorMsg);
    }

    @Override
    public void appendTaskList(TaskListResponse response) {
        // The presenter also calls finishLoadMore before this, so the effect is applied twice.
        finishLoadMore(false);
        adapter.addItems(response.items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void showLoading() {
        refreshLayout.closeHeaderOrFooter();
    }

    /**
     * Called when a refresh request is subscribed; clearing the no-more-data flag lets load-more
     * run again after an earlier empty page.
     */
    @Override
    public void finishRefresh() {
        refreshLayout.resetNoMoreData();
    }

    /**
     * Without arguments, listType and shopperId stay null, and a null listType falls to completed
     * tasks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listType = getArguments().getString(ARG_PARAM1);
            shopperId = getArguments().getString(ARG_PARAM2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mission_list, container, false);
        listView = view.findViewById(R.id.list_view);
        emptyView = view.findViewById(R.id.no_data_view);
        refreshLayout = view.findViewById(R.id.pull_to_refresh_layout);

        // The adapter must be set before setupList, because the first refresh result is written
        // into it.
        adapter = new TaskAdapter(getContext(), this);
        listView.setAdapter(adapter);

        setupList();
        return view;
    }

    @Override
    public void showUserInfo(ShopperInfo response) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The dialog reports back through onShieldSelected, receiving the task's user id as text and
     * the task name.
     */
    @Override
    public void onShieldClicked(TaskItem task) {
        if (!UserStore.getInstance(getContext()).checkLoggedIn()) {
            showToast("请先登录");
            return;
        }
        ShieldDialog shieldDialog = new ShieldDialog(getContext(), getActivity(),
                this, task.taskUserId + "", task.taskName, this);
        shieldDialog.show();
    }

    @Override
    public void onAvatarClicked(TaskItem task) {
        TaskListUtils.bindListener(this, task);
    }

    /**
     * Type "1" drops rows with the given task name. Type "2" drops the rows of the given user id,
     * and Integer.parseInt throws if that id is not a decimal integer. Other types only redraw the
     * list.
     */
    @Override
    public void onShieldSelected(String type, String userId, String taskName) {
        if ("1".equals(type)) {
            adapter.removeByTaskName(taskName);
        } else if ("2".equals(type)) {
            adapter.removeByTaskUserId(Integer.parseInt(userId));
        }
        adapter.notifyDataSetChanged();
    }
}
