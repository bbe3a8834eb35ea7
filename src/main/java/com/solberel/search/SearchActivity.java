/*
 * Runs a keyword search over tasks, with pull-to-refresh and load-more, passing queries to
 * SearchPresenter and showing the results through a TaskAdapter. The search button, the keyboard
 * search action and a pull-down all start a new first-page search, and a pull-up asks the
 * presenter for the next page. The presenter then calls showSearchResult, appendSearchResult and
 * the finish methods to settle the refresh layout. Tapping a task opens its details for a
 * logged-in user and the login screen otherwise, and shield choices remove matching rows from the
 * adapter.
 */
package com.solberel.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.solberel.task.TaskAdapter;
import com.solberel.task.TaskItem;
import com.solberel.task.TaskListResponse;
import com.solberel.task.TaskListUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements SearchView, ToastLoadingView,
        ShieldDialog.ShieldListener, TaskAdapter.TaskActionListener {

    public static final String KEY_SHOPPER_ID = "shopper_id";
    public static final String KEY_MEM_NAME = "mem_name";

    private LinearLayout rootView = null;
    private ListView listView = null;
    private SmartRefreshLayout refreshLayout = null;
    private TaskAdapter adapter = null;

    private RelativeLayout searchBtn = null;
    private EditText searchInput = null;

    private RelativeLayout noDataView = null;

    private SearchPresenter presenter = null;

    /**
     * Returns true only when v is an EditText and the point lies outside its window rectangle,
     * with the edges counting as outside. For example, a field at left 20, top 100, 300 wide and
     * 50 tall gives a bottom of 150, so a touch at y 160 is outside. A null or non-EditText view
     * returns false.
     */
    private boolean isTouchOutside(View v, MotionEvent event) {
        if (v !=null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * true calls finishLoadMoreWithNoMoreData() and false calls finishLoadMore() on the refresh
     * layout. The presenter picks which one to call.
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
    public void showSearchResult(TaskListResponse response) {
        // Ends the pull-down animation first, whether the result is empty or not.
        hideLoading();

        // A null response, a null list or an empty list all clear the adapter and show the no-data
        // view.
        if (response != null && response.items != null && response.items.size() != 0) {
            adapter.setItems(response.items);

            noDataView.setVisibility(View.GONE);
        } else {
            adapter.setItems(new ArrayList<TaskItem>());
            noDataView.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
        // Scrolls back to the top, because a new search replaces the whole list.
        listView.smoothScrollToPosition(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial press is checked, and the event always goes on to super, so the tap
        // still reaches the touched view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, event)) {
                InputMethodManager manager = ((InputMethodManager)
                        this.getSystemService(Context.INPUT_METHOD_SERVICE));
                // getCurrentFocus is not null here, because isTouchOutside returns true only for a
                // non-null EditText.
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void appendSearchResult(TaskListResponse response) {
        // Appending always calls finishLoadMore(false), whatever value the presenter set just before.
        finishLoadMore(false);
        adapter.addItems(response.items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Ends a first-page search by stopping the pull-down refresh animation.
     */
    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void finishLoadMore() {
        // Closes whichever header or footer is open.
        refreshLayout.closeHeaderOrFooter();
    }

    @Override
    public void showLoading() {
        // Clears any earlier no-more-data state before a new search, so load-more works again for
        // the new keyword.
        refreshLayout.resetNoMoreData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        initBaseViews();

        rootView = (LinearLayout) findViewById(R.id.root_view);

        searchBtn = (RelativeLayout) findViewById(R.id.search_btn);
        searchInput = (EditText) findViewById(R.id.search_input);
        // Posted 100 ms later on the decor view, so focus and the keyboard are requested after the
        // current onCreate work has finished.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                final InputMethodManager imm = (InputMethodManager) searchInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    searchInput.setFocusable(true);
                    searchInput.setFocusableInTouchMode(true);
                    searchInput.requestFocus();

                    imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 100);

        noDataView = (RelativeLayout) findViewById(R.id.no_data_view);

        listView = (ListView) findViewById(R.id.list_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.pull_to_refresh_layout);

        adapter = new TaskAdapter(this, this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a task's details needs a logged-in user; otherwise LoginActivity starts
                // with request code 11.
                TaskItem item = adapter.getItems().get(position);

                if (UserStore.getInstance(SearchActivity.this).checkLoggedIn()) {
                    MissionDetailActivity.launch(SearchActivity.this, item.taskId);
                } else {
                    LoginActivity.start(SearchActivity.this, 11);
                }
            }

        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = searchInput.getText().toString();
                // Empty input only shows a toast; a non-empty keyword starts a page-1 search and
                // hides the keyboard.
                if (!TextUtils.isEmpty(keyword)) {
                    presenter.search(keyword);

                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    showToast("请输入搜索内容");
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns false after a search so the editor's default handling still runs, and
                // true to consume the action when the input is empty or the action id is anything
                // else.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchInput.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        presenter.search(keyword);

                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        return false;
                    } else {
                        showToast("请输入搜索内容");

                        return true;
                    }
                }
                return true;
            }
        });

        // Created before the refresh listener is attached, since both refresh callbacks call into
        // the presenter.
        presenter = new SearchPresenter(this, this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                String keyword = searchInput.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    presenter.loadMore(keyword);
                } else {
                    // With no keyword, showLoading clears the no-more-data flag and the footer is
                    // ended at once, so the user can pull up again.
                    showLoading();
                    refreshLayout.finishLoadMore();
                    showToast("请输入搜索内容");
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                String keyword = searchInput.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    presenter.search(keyword);
                } else {
                    // The showLoading and hideLoading pair resets the no-more-data flag and ends
                    // the refresh animation without sending a request.
                    showLoading();
                    hideLoading();
                    showToast("请输入搜索内容");
                }
            }
        });
    }

    @Override
    public void onShieldClicked(TaskItem item) {
        if (!UserStore.getInstance(SearchActivity.this).checkLoggedIn()) {
            showToast("请先登录");
        } else {
            // The activity is passed in four argument positions; as a ShieldListener it receives
            // the choice back in onShieldSelected.
            new ShieldDialog(SearchActivity.this,
                    SearchActivity.this,
                    SearchActivity.this,
                    "" + item.taskName,
                    item.subscription,
                    SearchActivity.this).show();
        }
    }

    // 屏蔽回调
    @Override
    public void onShieldSelected(String type, String mem_id, String task_name) {
        // Type 1 drops rows with the same task name and type 2 drops rows from that user id; any
        // other type removes nothing but still refreshes the list.
        if ("1".equals(type)) { // 屏蔽此类单
            adapter.removeByTaskName(task_name);
        } else if ("2".equals(type)) { // 屏蔽此人
            // mem_id must be numeric text, since Integer.parseInt throws NumberFormatException
            // otherwise.
            adapter.removeByTaskUserId(Integer.parseInt(mem_id));
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAvatarClicked(TaskItem item) {
        // Passes avatar taps to TaskListUtils together with this activity and the tapped item.
        TaskListUtils.bindListener(this, item);
    }
}
