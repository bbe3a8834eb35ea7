/*
 * Shows the user's followed shops as an avatar row above a task list that switches between the two
 * modes held in mode. mode decides which SubscribePresenter method each refresh and load-more
 * calls. In mode 0, the taskId of every shown item is collected in selectedIds and handed back to
 * the presenter. The activity passes itself to the presenter and implements SubscribeView to show
 * results. The followed button opens SubscribeListActivity for a result, and this screen closes
 * when that one returns RESULT_OK.
 */
package com.solberel.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.ToastLoadingView;
import com.solberel.common.user.UserStore;
import com.solberel.detail.MissionDetailActivity;
import com.solberel.detail.ShieldDialog;
import com.solberel.login.LoginActivity;
import com.solberel.shop.ShopActivity;
import com.solberel.task.TaskAdapter;
import com.solberel.task.TaskItem;
import com.solberel.task.TaskListResponse;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

// 关注页
public class SubscribeActivity extends BaseActivity implements SubscribeView, ToastLoadingView, TaskAdapter.TaskActionListener, ShieldDialog.ShieldListener {

    /**
     * Request code for SubscribeListActivity; onActivityResult matches it to close this screen.
     */
    public static final int REQUEST_SUBSCRIBE_LIST = 19;
    public static final String SHOPPER_ID_KEY = "shopper_id";
    public static final String MEM_NAME_KEY = "mem_name";
    private String title = "";
    private ListView listView = null;
    private SmartRefreshLayout refreshLayout = null;
    private TaskAdapter adapter = null;
    private TextView subscribedButton = null;
    private LinearLayout noUpdateText = null;
    private RelativeLayout noDataView = null;
    private SubscribePresenter presenter = null;
    private LinearLayout subscribeListContainer = null;
    private LayoutInflater inflater = null;
    private TextView nowPointText = null;
    private TextView newestPointText = null;
    private TextView headerText;
    
    private int mode = 0; // 0 最新做单 1 最新放单
    
    /**
     * In mode 0, holds the taskIds of every item shown since the last mode-0 refresh. It is
     * cleared just before each such refresh, so the first page starts with an empty list.
     */
    private List<String> selectedIds = new ArrayList<>();
    
    
    /**
     * Acts only when switching from mode 1. It swaps the highlighted and plain states of the two
     * tab buttons, reloads through loadUserInfo and refreshRewards with a cleared selectedIds, and
     * then sets mode to 0 and the header title. Tapping the tab that is already active does
     * nothing.
     */
    private void showLatestTasks(View v) {
        if (mode == 1) {
            findViewById(R.id.choose_complete_undo_btn_false).setVisibility(View.INVISIBLE);
            findViewById(R.id.choose_complete_undo_btn_true).setVisibility(View.VISIBLE);
            findViewById(R.id.choose_publish_undo_btn_false).setVisibility(View.VISIBLE);
            findViewById(R.id.choose_publish_undo_btn_true).setVisibility(View.INVISIBLE);
            
            presenter.loadUserInfo();
            // 最新做单任务列表
            selectedIds.clear();
            presenter.refreshRewards(selectedIds);
            mode = 0;
            headerText.setText("最新做单");
        }
    }
    
    /**
     * Mirror of showLatestTasks for mode 1: it acts only from mode 0, uses loadUserDetail and
     * refreshRewardList, and never touches selectedIds.
     */
    private void showLatestPublish(View v) {
        if (mode == 0) {
            findViewById(R.id.choose_complete_undo_btn_false).setVisibility(View.VISIBLE);
            findViewById(R.id.choose_complete_undo_btn_true).setVisibility(View.INVISIBLE);
            findViewById(R.id.choose_publish_undo_btn_false).setVisibility(View.INVISIBLE);
            findViewById(R.id.choose_publish_undo_btn_true).setVisibility(View.VISIBLE);
            
            presenter.loadUserDetail();
            // 最新放单任务列表
            presenter.refreshRewardList();
            mode = 1;
            headerText.setText("最新放单");
            
        }
    }
    
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SubscribeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showErrorToast(String message) {
        showToast(message);
    }

    @Override
    public void finishLoading(boolean noMoreData) {
        if (noMoreData) {
            refreshLayout.finishLoadMoreWithNoMoreData(); // 结束加载，表示没有更多的数据了
        } else {
            refreshLayout.finishLoadMore(); // 结束加载
        }
    }

    /**
     * Replaces the task list with a fresh first page. A null response, or one with no items or an
     * empty item list, clears the adapter and shows both no-data views. Otherwise the header count
     * shows the server's totalNum, for example " (25)" for 25.
     */
    @Override
    public void showList(TaskListResponse taskListResult) {
        hideRefresh();
        newestPointText.setText("");

        if (taskListResult == null || taskListResult.items == null || taskListResult.items.size() == 0) {
            adapter.setItems(new ArrayList<TaskItem>());
            noUpdateText.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.VISIBLE);
            
        } else {
            newestPointText.setText(" (" + taskListResult.totalNum + ")");
            adapter.setItems(taskListResult.items);
            noUpdateText.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            
            // Ids are appended, not replaced; this relies on the clearing done before each mode-0
            // refresh.
            if (mode == 0) {
                for(TaskItem item : taskListResult.items) {
                    selectedIds.add(item.taskId);
                }
            }
        }
        adapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(0); // 回滚到第一项
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    /**
     * Rebuilds the followed-shop row. A null response shows a fixed toast and a non-zero code
     * shows the server message, and in both cases the row stays as it was. Code 0 with no members
     * shows the no-data views and hides the row.
     */
    @Override
    public void showShopList(SubscribeListResponse taskListResult) {
        nowPointText.setText("");
        if (taskListResult == null) {
            showToast("获取店铺列表失败");
        } else if (taskListResult.code != 0) {
            showToast(taskListResult.message);
        } else {
            if (taskListResult.memberList == null || taskListResult.memberList.size() == 0) {
                noUpdateText.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.VISIBLE);
                subscribeListContainer.setVisibility(View.GONE);
            } else {
                // The count is the number of members in this response, for example " (3)" for
                // three. The row is emptied before one avatar view per member is inflated into it.
                nowPointText.setText(" (" + taskListResult.memberList.size() + ")");
                subscribeListContainer.setVisibility(View.VISIBLE);
                subscribeListContainer.removeAllViews();

                for (int i = 0; i < taskListResult.memberList.size(); i++) {
                    final SubscribeUser member = taskListResult.memberList.get(i);
                    String imageUrl = member.avatarUrl;
                    String title = member.nickName;

                    LinearLayout listItemLayout = (LinearLayout) inflater.inflate(R.layout.subscribe_new_list_item, null);
                    ImageView headImage = (ImageView) listItemLayout.findViewById(R.id.head_img);
                    TextView nickNameText = (TextView) listItemLayout.findViewById(R.id.nick_name);

                    nickNameText.setText(title);
                    ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(SubscribeActivity.this).load(imageUrl).placeholder(R.drawable.default_head_img))
                            .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())).into(headImage);

                    headImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserStore store = UserStore.getInstance(SubscribeActivity.this);
                            if (!store.checkLoggedIn()) {
                                LoginActivity.start(SubscribeActivity.this, 11);
                                return;
                            }
                            // mode is read when the avatar is tapped, not when the row is built,
                            // so the shop opens on the tab that matches the current mode. Without
                            // login, the login screen opens with request code 11 instead.
                            ShopActivity.startWithTab(SubscribeActivity.this, "" + member.userId, member.memberLevel, mode);
                        }
                    });
                    subscribeListContainer.addView(listItemLayout);
                }
                noUpdateText.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);

            }
            // The followed button becomes visible after any code-0 response, including one with no
            // members.
            subscribedButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends a load-more page and ends the load-more without the no-more-data mark. In mode 0 the
     * new ids join selectedIds, so later load-more calls receive all ids shown so far.
     */
    @Override
    public void appendList(TaskListResponse taskListResult) {
        finishLoading(false);
        adapter.addItems(taskListResult.items);
        adapter.notifyDataSetChanged();
        if (mode == 0) {
            List<TaskItem> items = taskListResult.items;
            if (items != null && items.size() > 0) {
                for (TaskItem item : taskListResult.items) {
                    selectedIds.add(item.taskId);
                }
            }
        }
    }

    @Override
    public void hideRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void hideLoadMore() {
        refreshLayout.closeHeaderOrFooter();
    }

    /**
     * Clears SmartRefreshLayout's no-more-data state, so load-more works again after the list was
     * marked finished.
     */
    @Override
    public void resetRefresh() {
        refreshLayout.resetNoMoreData();
    }

    /**
     * SubscribeListActivity returns RESULT_OK when its list turns out empty, so this screen closes
     * with it. Leaving that screen with back gives RESULT_CANCELED and keeps this one open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SUBSCRIBE_LIST && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        initTitleBar();

        inflater = LayoutInflater.from(this);
        subscribedButton = (TextView) findViewById(R.id.subscribed_btn);
        noUpdateText = (LinearLayout) findViewById(R.id.no_update_text);
        noDataView = (RelativeLayout) findViewById(R.id.no_data_view);
        listView = (ListView) findViewById(R.id.list_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.pull_to_refresh_layout);
        adapter = new TaskAdapter(this, this);
        listView.setAdapter(adapter);
        subscribeListContainer = (LinearLayout) findViewById(R.id.subscribe_list_view);
        nowPointText = (TextView) findViewById(R.id.task_now_point);
        newestPointText = (TextView) findViewById(R.id.task_newest_point);
        // 最新做单与最新放单的标题
        headerText = (TextView) findViewById(R.id.task_newest_text);
        // mode is always 0 on a fresh creation, since nothing sets it before this point, so the
        // header and the first load below take the mode-0 branch.
        if (mode == 0) {
            headerText.setText("最新做单");
        } else {
            headerText.setText("最新放单");
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without login, the login screen opens with request code 11 and the task detail
                // is not shown.
                TaskItem task = adapter.getItems().get(position);
                UserStore store = UserStore.getInstance(SubscribeActivity.this);
                if (!store.checkLoggedIn()) {
                    LoginActivity.start(SubscribeActivity.this, 11);
                    return;
                }
                MissionDetailActivity.launch(SubscribeActivity.this, task.taskId);

            }
        });

        subscribedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserStore store = UserStore.getInstance(SubscribeActivity.this);
                if (!store.checkLoggedIn()) {
                    LoginActivity.start(SubscribeActivity.this, 11);
                    return;
                }
                // 点击进入关注列表界面，用于取消订阅
                SubscribeListActivity.startForResult(SubscribeActivity.this, REQUEST_SUBSCRIBE_LIST);
            }
        });

        // The presenter is created after every view is found and before the refresh listener and
        // the first load, both of which call into it.
        presenter = new SubscribePresenter(this, this);

        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Pull-to-refresh follows the current mode. In mode 0, selectedIds is cleared
                // first so the refreshed first page starts a new id list.
                if (mode == 0) {
                    // 最新做单任务列表
                    selectedIds.clear();
                    presenter.refreshRewards(selectedIds);
                } else {
                    // 最新放单任务列表
                    presenter.refreshRewardList();
                }
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Load-more in mode 0 passes every id collected so far, while mode 1 asks for the
                // next page without ids.
                if (mode == 0) {
                    // 最新做单任务列表
                    presenter.loadMoreRewardsFiltered(selectedIds);
                } else {
                    // 最新放单任务列表
                    presenter.loadNextRewardPage();
                }
            }
        });
        
        findViewById(R.id.choose_complete).setOnClickListener(v -> showLatestTasks(v));
        findViewById(R.id.choose_publish).setOnClickListener(v -> showLatestPublish(v));

        // The first load calls loadUserInfo and fetches the first page of latest completed tasks,
        // with selectedIds cleared as in every mode-0 refresh.
        if (mode == 0) {
            // 最新做单任务列表
            selectedIds.clear();
            presenter.loadUserInfo();
            presenter.refreshRewards(selectedIds);
        } else {
            presenter.loadUserDetail();
            // 最新放单任务列表
            presenter.refreshRewardList();
        }
    }

    /**
     * Adds nothing to the base class, so returning to this screen does not reload it. Loads happen
     * only in onCreate, on tab switches and on pull gestures.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requires login, but shows a toast instead of opening the login screen as the other handlers
     * do. The dialog reports the user's choice back through onShieldSelected.
     */
    @Override
    public void onShieldClicked(TaskItem task) {
        UserStore store = UserStore.getInstance(SubscribeActivity.this);
        if (!store.checkLoggedIn()) {
            showToast("请先登录");
            return;
        }
        new ShieldDialog(SubscribeActivity.this, SubscribeActivity.this, SubscribeActivity.this, "" + task.userId, task.subscription, this).show();
    }

    @Override
    public void onAvatarClicked(TaskItem task) {
        // Opens the shop on tab 1 whatever the current mode, unlike the followed-row avatars,
        // which pass mode.
        ShopActivity.startWithTab(this, "" + task.userId, task.memName, 1);
    }

    /**
     * Type "1" removes tasks matching id through removeByTaskName. Type "2" removes the tasks of
     * the user whose id is value parsed as an int, and parseInt throws NumberFormatException if
     * value is not a decimal integer. Any other type removes nothing but still refreshes the list.
     */
    @Override
    public void onShieldSelected(String type, String value, String id) {
        if ("1".equals(type)) {
            adapter.removeByTaskName(id);
        } else if ("2".equals(type)) {
            adapter.removeByTaskUserId(Integer.parseInt(value));
        }
        adapter.notifyDataSetChanged();
    }
}
