/*
 * Two-tab screen. One tab shows three grids of fixed entries built in onCreate, and the other
 * shows a searchable task list with pull-to-refresh and load-more. The list side works through
 * HighZonePresenter: the activity calls search or loadNextPage, and the presenter answers through
 * the HighZoneView callbacks implemented here, which fill or extend the adapter and drive the
 * refresh layout's header and footer states. The last submitted keyword is kept in a field shared
 * by the search box and the refresh listeners, so a pull repeats that search rather than reading
 * the input again. Tapping a grid entry opens PointActivity with the entry's title, but only for a
 * logged-in user. Shield and avatar actions from list rows come back through the adapter listener
 * and ShieldDialog callbacks.
 */
package com.solberel.highzone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.cashout.identity.IdentityActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.CommonDialog;
import com.solberel.common.user.UserStore;
import com.solberel.detail.MissionDetailActivity;
import com.solberel.detail.ShieldDialog;
import com.solberel.login.LoginActivity;
import com.solberel.publish.PublishActivity;
import com.solberel.task.TaskAdapter;
import com.solberel.task.TaskItem;
import com.solberel.task.TaskListResponse;
import com.solberel.task.TaskListUtils;
import com.solberel.views.HeightFitGridView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

/**
 * 高区界面
 */
public class HighZoneActivity extends BaseActivity implements HighZoneView, TaskAdapter.TaskActionListener, ShieldDialog.ShieldListener {

    /**
     * Tab buttons; a click on either swaps which pane and which underline are visible.
     */
    private LinearLayout pointBtn = null;
    private LinearLayout cardBtn = null;
    /**
     * The two panes: the scroll view holds the three grids, and the relative layout holds the
     * search bar and the task list.
     */
    private ScrollView pointScroll = null;
    private RelativeLayout cardView = null;

    /**
     * Underlines under the tab buttons, shown only for the active tab.
     */
    private View pointBtnLine = null;
    private View cardBtnLine = null;

    /**
     * Opens the publish confirmation and then the identity check before publishing.
     */
    private TextView publishText = null;
    private RelativeLayout searchButton = null;
    private EditText searchInput = null;


    private ListView listView = null;
    /**
     * Pull to refresh runs presenter.search, and pulling up at the end runs
     * presenter.loadNextPage.
     */
    private SmartRefreshLayout refreshLayout = null;

    /**
     * Holds the card task rows; it is created with this activity as its TaskActionListener, so row
     * shield and avatar taps arrive in onShieldClicked and onAvatarClicked.
     */
    private TaskAdapter missionAdapter = null;


    // 网格
    private HeightFitGridView phoneGrid;
    /**
     * Each grid has its own adapter, and the click handlers read the tapped entry from the adapter
     * of the grid that was tapped.
     */
    private HighZoneAdapter phoneAdapter;

    private HeightFitGridView webGrid;
    private HighZoneAdapter webAdapter;

    private HeightFitGridView bankGrid;
    private HighZoneAdapter bankAdapter;

    // 没有数据的布局
    private RelativeLayout noDataView = null;

    // View与Model之间的Presenter
    private HighZonePresenter presenter = null;
    // 搜索关键词
    private String searchKeyword = "";

    public static void launch(Activity from) {
        Intent intent = new Intent(from, HighZoneActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(HighZoneActivity.this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * true puts the footer in its no-more-data state, which keeps it there until startRefresh
     * calls resetNoMoreData; false only ends the current load-more animation.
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
     * Replaces the whole list for a fresh search. A null response, null items or an empty list
     * clears the adapter and shows the empty-state view, and the list then scrolls back to the
     * first row.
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
     * Adds rows after the existing ones. response.items is read without a null check; the
     * presenter calls this only when items is non-empty.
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

    /**
     * Closes whichever header or footer is open.
     */
    @Override
    public void finishLoadMore() {
        refreshLayout.closeHeaderOrFooter();
    }

    /**
     * Clears a previous no-more-data state so that load-more works again after a new search.
     */
    @Override
    public void startRefresh() {
        refreshLayout.resetNoMoreData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view lookups below depend on this layout being set first.
        setContentView(R.layout.activity_points);

        initTitleBar();

        pointBtn = (LinearLayout) findViewById(R.id.point_btn);
        cardBtn = (LinearLayout) findViewById(R.id.card_btn);
        pointScroll = (ScrollView) findViewById(R.id.point_view);
        cardView = (RelativeLayout) findViewById(R.id.card_view);

        pointBtnLine = findViewById(R.id.point_btn_line);

        publishText = (TextView) findViewById(R.id.publish_text);

        cardBtnLine = findViewById(R.id.card_btn_line);

        phoneGrid = (HeightFitGridView) findViewById(R.id.phone_point_list_view);
        webGrid = (HeightFitGridView) findViewById(R.id.web_point_list_view);
        bankGrid = (HeightFitGridView) findViewById(R.id.bank_point_list_view);

        searchButton = (RelativeLayout) findViewById(R.id.search_btn);
        searchInput = (EditText) findViewById(R.id.search_input);


        // The grid entries are fixed in code: each pairs a drawable with a title, and the title is
        // what PointActivity receives when the entry is tapped.
        HighZoneResponse phones = new HighZoneResponse();
        phones.items.add(new ZoneItem(R.drawable.dianxin, "电信"));
        phones.items.add(new ZoneItem(R.drawable.yidong, "移动"));
        phones.items.add(new ZoneItem(R.drawable.liantong, "联通"));

        HighZoneResponse pointGroupWeb = new HighZoneResponse();
        pointGroupWeb.items.add(new ZoneItem(R.drawable.zhifubao, "支付宝"));
        pointGroupWeb.items.add(new ZoneItem(R.drawable.tengxunshipin, "腾讯视频"));
        pointGroupWeb.items.add(new ZoneItem(R.drawable.yunshanfu, "云闪付"));
        pointGroupWeb.items.add(new ZoneItem(R.drawable.jingdong, "京东"));
        pointGroupWeb.items.add(new ZoneItem(R.drawable.tengxun, "腾讯"));

        HighZoneResponse pointGroupBank = new HighZoneResponse();
        pointGroupBank.items.add(new ZoneItem(R.drawable.sichuanyinhang, "四川银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.bohaiyinhang, "渤海银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.dongguanyinhang, "东莞银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.gongshangyinhang, "工商银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.guangdayinhang, "光大银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.guangfayinhang, "广发银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.huishangyinhang, "徽商银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.jiansheyinhang, "建设银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.jiangsuyinhang, "江苏银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.minshengyinhang, "民生银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.nongyeyinhang, "农业银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.pinganyinhang, "平安银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.shanghaiyinhang, "上海银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.suningyinhang, "苏宁银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.lanhaiyinhang, "蓝海银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.weihaishangyeyinhang, "威海商业银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.weizhongyinhang, "微众银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.xingyeyinhang, "兴业银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.jiaotongyinhang, "交通银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.pufayinhang, "浦发银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.zhongguoyinhang, "中国银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.youzhengyinhang, "邮政银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.zhaoshangyinhang, "招商银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.zhongxinyinhang, "中信银行"));
        pointGroupBank.items.add(new ZoneItem(R.drawable.zhongyuanyinhang, "中原银行"));

        // Each adapter is attached to its grid first, then given its items, then told to redraw.
        phoneAdapter = new HighZoneAdapter(HighZoneActivity.this);
        phoneGrid.setAdapter(phoneAdapter);
        phoneAdapter.setItems(phones.items);
        phoneAdapter.notifyDataSetChanged();

        webAdapter = new HighZoneAdapter(HighZoneActivity.this);
        webGrid.setAdapter(webAdapter);
        webAdapter.setItems(pointGroupWeb.items);
        webAdapter.notifyDataSetChanged();

        bankAdapter = new HighZoneAdapter(HighZoneActivity.this);
        bankGrid.setAdapter(bankAdapter);
        bankAdapter.setItems(pointGroupBank.items);
        bankAdapter.notifyDataSetChanged();


        noDataView = (RelativeLayout) findViewById(R.id.no_data_view);
        listView = (ListView) findViewById(R.id.list_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.pull_to_refresh_layout);


        // The second argument is the listener for row actions, and the first is the context.
        missionAdapter = new TaskAdapter(HighZoneActivity.this, this);
        listView.setAdapter(missionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the adapter's current list directly, so it follows
                // any removals made by shielding.
                TaskItem item = missionAdapter.getItems().get(position);
                if (UserStore.getInstance(HighZoneActivity.this).checkLoggedIn()) {
                    MissionDetailActivity.launch(HighZoneActivity.this, item.taskId);
                } else {
                    // Without a login the detail screen is skipped and the login screen is started
                    // with request code 11.
                    LoginActivity.start(HighZoneActivity.this, 11);
                }
            }
        });
        // It must exist before the refresh listener and the first search below use it.
        presenter = new HighZonePresenter(this, HighZoneActivity.this);

        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Refresh reuses searchKeyword, the last submitted keyword, so text typed but not
                // yet submitted is ignored.
                presenter.search(searchKeyword);
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                presenter.loadNextPage(searchKeyword);
            }
        });

        // First load, with the keyword still empty.
        presenter.search(searchKeyword);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = searchInput.getText().toString();
                // Stored so that later pull-to-refresh and load-more calls use the same keyword.
                searchKeyword = keyword;
                presenter.search(keyword);

                // Hides the keyboard after a search. The input is focused first so that
                // getCurrentFocus returns a view whose window token can be passed to
                // hideSoftInputFromWindow.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例
                if (!searchInput.isFocused()) {
                    // 如果Et不是焦点，则强制获得焦点
                    searchInput.requestFocus();
                }
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search. It returns false, so the event
                // is not marked consumed, while every other action id returns true and is marked
                // consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchInput.getText().toString();
                    searchKeyword = keyword;
                    presenter.search(keyword);


                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 得到InputMethodManager的实例

                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    return false;
                }
                return true;
            }
        });

        // The three grid handlers follow the same pattern: check the login, then open
        // PointActivity with the tapped entry's title, or start login with request code 11
        // instead.
        phoneGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (UserStore.getInstance(HighZoneActivity.this).checkLoggedIn()) {
                    ZoneItem item = phoneAdapter.getItems().get(position);
                    PointActivity.launch(HighZoneActivity.this, item.title);
                } else {
                    LoginActivity.start(HighZoneActivity.this, 11);
                }
            }
        });

        webGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (UserStore.getInstance(HighZoneActivity.this).checkLoggedIn()) {
                    ZoneItem item = webAdapter.getItems().get(position);
                    PointActivity.launch(HighZoneActivity.this, item.title);
                } else {
                    LoginActivity.start(HighZoneActivity.this, 11);
                }
            }
        });

        bankGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (UserStore.getInstance(HighZoneActivity.this).checkLoggedIn()) {
                    ZoneItem item = bankAdapter.getItems().get(position);
                    PointActivity.launch(HighZoneActivity.this, item.title);
                } else {
                    LoginActivity.start(HighZoneActivity.this, 11);
                }
            }
        });

        publishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing requires a confirmation first. On confirm, both the id number and the
                // real name from UserStore must be non-empty and must not be the literal text
                // "null"; if either fails, a toast is shown and the identity screen opens instead
                // of the publish screen.
                new PublishConfirmDialog(HighZoneActivity.this).showWithCallback(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm() {
                        String idNum = UserStore.getInstance(HighZoneActivity.this)
                                .getIdNum();
                        String realName = UserStore.getInstance(HighZoneActivity.this)
                                .getRealName();
                        if (TextUtils.isEmpty(idNum) || idNum.equals("null") || TextUtils.isEmpty(realName) || realName.equals("null")) {
                            showToast("请先完成实名认证");
                            IdentityActivity.startIdentity(HighZoneActivity.this);
                        } else {
                            PublishActivity.start(HighZoneActivity.this);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        // Shows the grid pane and its underline and hides the card pane; the layout decides which
        // pane is visible at start.
        pointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointBtnLine.setVisibility(View.VISIBLE);
                cardBtnLine.setVisibility(View.GONE);
                pointScroll.setVisibility(View.VISIBLE);
                cardView.setVisibility(View.GONE);
            }
        });

        cardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointBtnLine.setVisibility(View.GONE);
                cardBtnLine.setVisibility(View.VISIBLE);

                pointScroll.setVisibility(View.GONE);
                cardView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shielding needs a logged-in user. The task owner's numeric userId is passed to the dialog as
     * a string, and onShieldSelected later receives it back as accountId.
     */
    @Override
    public void onShieldClicked(TaskItem item) {

        if (!UserStore.getInstance(HighZoneActivity.this).checkLoggedIn()) {
            showToast("请先登录");
        } else {

            // 弹窗询问用户是否屏蔽与该用户的任务。
            ShieldDialog dialog = new ShieldDialog(HighZoneActivity.this, HighZoneActivity.this,
                    HighZoneActivity.this, "" + item.userId, item.taskName, HighZoneActivity.this);
            dialog.show();
        }
    }

    /**
     * Type "1" removes rows by task name, and type "2" removes rows by owner id. Any other type
     * only triggers a redraw. accountId has to be a decimal integer, because Integer.parseInt
     * throws on anything else.
     */
    @Override
    public void onShieldSelected(String type, String accountId, String taskName) {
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
        TaskListUtils.bindListener(HighZoneActivity.this, item);
    }
}
