/*
 * Shows a task lobby with a notice marquee, a category picker, a row of sort and filter tabs, and
 * a pull-to-refresh task list. The fragment is the view for a LobbyPresenter. onCreateView finds
 * the views, wires the listeners, creates the presenter and then asks it for notices, task types
 * and the first page. The presenter answers through the LobbyView callbacks: showNotices,
 * showTaskTypes, showTaskList, appendTasks and the error methods. Every list request carries the
 * same three values: the selected category names, the current filter code as a string, and the
 * undo flag. Opening detail, publish or award screens first checks login through UserStore.
 */
package com.solberel.lobby;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.cashout.identity.IdentityActivity;
import com.solberel.common.BaseFragment;
import com.solberel.common.CommonDialog;
import com.solberel.common.ToastLoadingView;
import com.solberel.common.category.Category;
import com.solberel.common.category.CategoryAdapter;
import com.solberel.common.category.CategoryListResponse;
import com.solberel.common.user.UserStore;
import com.solberel.detail.MissionDetailActivity;
import com.solberel.detail.ShieldDialog;
import com.solberel.home.HomeHost;
import com.solberel.login.LoginActivity;
import com.solberel.publish.PublishActivity;
import com.solberel.rank.DailyAwardActivity;
import com.solberel.task.TaskAdapter;
import com.solberel.task.TaskItem;
import com.solberel.task.TaskListResponse;
import com.solberel.task.TaskListUtils;
import com.solberel.views.switchline.SwitchLineView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, as the toast/loading host, as the task rows' action listener and
 * as the shield dialog's listener, so TaskAdapter and ShieldDialog call straight back into this
 * fragment.
 */
public class LobbyFragment extends BaseFragment implements HomeHost, LobbyView, ToastLoadingView, TaskAdapter.TaskActionListener, ShieldDialog.ShieldListener {
    /**
     * Filter code sent to the presenter and used by selectFilter to pick the highlighted tab; the
     * values it handles are 6, 2, 3, 4, 8, 11 and 13, and 6 is the recommend tab. It is static, so
     * it is shared by every instance and a new fragment in the same process opens on the last
     * chosen tab.
     */
    private static int currentFilter = 6;
    private SwitchLineView categoryView = null;
    private LinearLayout noticeContainer = null;
    private MarqueeView noticeMarquee = null;

    private RelativeLayout selectionLayout = null;
    private TextView selectionText = null;

    /**
     * Code of the easy tab; it is public, so it can be passed to newInstanceWithFilter like the
     * other codes.
     */
    public static final int EASY_FILTER_TYPE = 11;

    private RelativeLayout cateContainerLayout = null;

    private CategoryAdapter categoryAdapter = null;

    private SmartRefreshLayout refreshLayout = null;

    private LobbyPresenter presenter = null;

    private RelativeLayout recommendButton = null;
    private RelativeLayout hotButton = null;
    private RelativeLayout latestButton = null;
    private RelativeLayout moneyButton = null;
    private RelativeLayout speedButton = null;
    private RelativeLayout undoButton = null;
    private RelativeLayout easyButton = null;
    private ImageView undoFalseIcon = null;
    private ImageView undoTrueIcon = null;

    private TextView filterRecommend = null;
    private TextView filterWelcome = null;
    private TextView filterLatest = null;
    private TextView filterMoney = null;
    private TextView filterSpeed = null;
    private TextView filterEasy = null;
    private TextView filterUndo = null;
    private View filterRecommendLine = null;
    private View filterWelcomeLine = null;
    private View filterLatestLine = null;
    private View filterMoneyLine = null;
    private View filterSpeedLine = null;
    private View filterEasyLine = null;
    private View filterUndoLine = null;

    /**
     * Undo flag sent with every list request, 0 for off and 1 for on; onCreateView reads it to
     * choose which undo icon is visible. Unlike currentFilter it is an instance field, so each new
     * fragment starts with it off.
     */
    private Integer undoState = 0;

    // Highlights the tab of the chosen filter type and reloads the task list
    private void selectFilter(int type) {
        // Every branch does the same work for one tab: store the type, make that tab red with the
        // larger font and its underline shown, make the other six grey at the base size with their
        // underlines gone, then reload the first page. A type outside the seven codes changes
        // nothing: currentFilter keeps its old value, no tab is restyled and no request is sent.
        if (type == 6) {
            currentFilter = type;
            filterRecommend.setTextColor(Color.parseColor("#FF5959"));
            filterRecommend.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize36));
            filterRecommendLine.setVisibility(View.VISIBLE);

            filterWelcome.setTextColor(Color.parseColor("#333333"));
            filterWelcome.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterWelcomeLine.setVisibility(View.GONE);

            filterLatest.setTextColor(Color.parseColor("#333333"));
            filterLatest.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterLatestLine.setVisibility(View.GONE);

            filterMoney.setTextColor(Color.parseColor("#333333"));
            filterMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterMoneyLine.setVisibility(View.GONE);

            filterSpeed.setTextColor(Color.parseColor("#333333"));
            filterSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterSpeedLine.setVisibility(View.GONE);

            filterEasy.setTextColor(Color.parseColor("#333333"));
            filterEasy.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterEasyLine.setVisibility(View.GONE);

            filterUndo.setTextColor(Color.parseColor("#333333"));
            filterUndo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterUndoLine.setVisibility(View.GONE);

            // The request uses the code just stored, so tapping recommend sends "6" together with
            // the current categories and undo flag.
            presenter.refreshTasks(getSelectedCategories(), "" + currentFilter, undoState);
        } else if (type == 2) {
            // Code 2 comes from the hot button and highlights the second tab.
            currentFilter = type;
            filterRecommend.setTextColor(Color.parseColor("#333333"));
            filterRecommend.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterRecommendLine.setVisibility(View.GONE);

            filterWelcome.setTextColor(Color.parseColor("#FF5959"));
            filterWelcome.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize36));
            filterWelcomeLine.setVisibility(View.VISIBLE);

            filterLatest.setTextColor(Color.parseColor("#333333"));
            filterLatest.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterLatestLine.setVisibility(View.GONE);

            filterMoney.setTextColor(Color.parseColor("#333333"));
            filterMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterMoneyLine.setVisibility(View.GONE);

            filterSpeed.setTextColor(Color.parseColor("#333333"));
            filterSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterSpeedLine.setVisibility(View.GONE);

            filterEasy.setTextColor(Color.parseColor("#333333"));
            filterEasy.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterEasyLine.setVisibility(View.GONE);

            filterUndo.setTextColor(Color.parseColor("#333333"));
            filterUndo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterUndoLine.setVisibility(View.GONE);

            presenter.refreshTasks(getSelectedCategories(), "" + currentFilter, undoState);
        } else if (type == 3) {
            // Code 3 comes from the latest button.
            currentFilter = type;
            filterRecommend.setTextColor(Color.parseColor("#333333"));
            filterRecommend.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterRecommendLine.setVisibility(View.GONE);

            filterWelcome.setTextColor(Color.parseColor("#333333"));
            filterWelcome.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterWelcomeLine.setVisibility(View.GONE);

            filterLatest.setTextColor(Color.parseColor("#FF5959"));
            filterLatest.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize36));
            filterLatestLine.setVisibility(View.VISIBLE);

            filterMoney.setTextColor(Color.parseColor("#333333"));
            filterMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterMoneyLine.setVisibility(View.GONE);

            filterSpeed.setTextColor(Color.parseColor("#333333"));
            filterSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterSpeedLine.setVisibility(View.GONE);

            filterEasy.setTextColor(Color.parseColor("#333333"));
            filterEasy.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterEasyLine.setVisibility(View.GONE);

            filterUndo.setTextColor(Color.parseColor("#333333"));
            filterUndo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterUndoLine.setVisibility(View.GONE);

            presenter.refreshTasks(getSelectedCategories(), "" + currentFilter, undoState);
        } else if (type == 4) {
            // Code 4 comes from the money button.
            currentFilter = type;
            filterRecommend.setTextColor(Color.parseColor("#333333"));
            filterRecommend.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterRecommendLine.setVisibility(View.GONE);

            filterWelcome.setTextColor(Color.parseColor("#333333"));
            filterWelcome.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterWelcomeLine.setVisibility(View.GONE);

            filterLatest.setTextColor(Color.parseColor("#333333"));
            filterLatest.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterLatestLine.setVisibility(View.GONE);

            filterMoney.setTextColor(Color.parseColor("#FF5959"));
            filterMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize36));
            filterMoneyLine.setVisibility(View.VISIBLE);

            filterSpeed.setTextColor(Color.parseColor("#333333"));
            filterSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterSpeedLine.setVisibility(View.GONE);

            filterEasy.setTextColor(Color.parseColor("#333333"));
            filterEasy.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterEasyLine.setVisibility(View.GONE);

            filterUndo.setTextColor(Color.parseColor("#333333"));
            filterUndo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterUndoLine.setVisibility(View.GONE);

            presenter.refreshTasks(getSelectedCategories(), "" + currentFilter, undoState);
        } else if (type == 8) {
            // Code 8 comes from the speed button, whose visibility showSpeedStatus controls.
            currentFilter = type;
            filterRecommend.setTextColor(Color.parseColor("#333333"));
            filterRecommend.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterRecommendLine.setVisibility(View.GONE);

            filterWelcome.setTextColor(Color.parseColor("#333333"));
            filterWelcome.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterWelcomeLine.setVisibility(View.GONE);

            filterLatest.setTextColor(Color.parseColor("#333333"));
            filterLatest.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterLatestLine.setVisibility(View.GONE);

            filterMoney.setTextColor(Color.parseColor("#333333"));
            filterMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterMoneyLine.setVisibility(View.GONE);

            filterSpeed.setTextColor(Color.parseColor("#FF5959"));
            filterSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize36));
            filterSpeedLine.setVisibility(View.VISIBLE);

            filterEasy.setTextColor(Color.parseColor("#333333"));
            filterEasy.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterEasyLine.setVisibility(View.GONE);

            filterUndo.setTextColor(Color.parseColor("#333333"));
            filterUndo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterUndoLine.setVisibility(View.GONE);

            presenter.refreshTasks(getSelectedCategories(), "" + currentFilter, undoState);
        } else if (type == EASY_FILTER_TYPE) {
            // Code 11 comes from the easy button through EASY_FILTER_TYPE.
            currentFilter = type;
            filterRecommend.setTextColor(Color.parseColor("#333333"));
            filterRecommend.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterRecommendLine.setVisibility(View.GONE);

            filterWelcome.setTextColor(Color.parseColor("#333333"));
            filterWelcome.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterWelcomeLine.setVisibility(View.GONE);

            filterLatest.setTextColor(Color.parseColor("#333333"));
            filterLatest.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterLatestLine.setVisibility(View.GONE);

            filterMoney.setTextColor(Color.parseColor("#333333"));
            filterMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterMoneyLine.setVisibility(View.GONE);

            filterSpeed.setTextColor(Color.parseColor("#333333"));
            filterSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterSpeedLine.setVisibility(View.GONE);

            filterEasy.setTextColor(Color.parseColor("#FF5959"));
            filterEasy.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize36));
            filterEasyLine.setVisibility(View.VISIBLE);

            filterUndo.setTextColor(Color.parseColor("#333333"));
            filterUndo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterUndoLine.setVisibility(View.GONE);

            presenter.refreshTasks(getSelectedCategories(), "" + currentFilter, undoState);
        } else if (type == 13) {
            // Code 13 comes from the undo tab; while this tab is current, the undo icon toggles
            // change undoState without reloading the list.
            currentFilter = type;
            filterRecommend.setTextColor(Color.parseColor("#333333"));
            filterRecommend.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterRecommendLine.setVisibility(View.GONE);

            filterWelcome.setTextColor(Color.parseColor("#333333"));
            filterWelcome.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterWelcomeLine.setVisibility(View.GONE);

            filterLatest.setTextColor(Color.parseColor("#333333"));
            filterLatest.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterLatestLine.setVisibility(View.GONE);

            filterMoney.setTextColor(Color.parseColor("#333333"));
            filterMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterMoneyLine.setVisibility(View.GONE);

            filterSpeed.setTextColor(Color.parseColor("#333333"));
            filterSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterSpeedLine.setVisibility(View.GONE);

            filterEasy.setTextColor(Color.parseColor("#333333"));
            filterEasy.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
            filterEasyLine.setVisibility(View.GONE);

            filterUndo.setTextColor(Color.parseColor("#FF5959"));
            filterUndo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize36));
            filterUndoLine.setVisibility(View.VISIBLE);

            presenter.refreshTasks(getSelectedCategories(), "" + currentFilter, undoState);
        }
    }

    /**
     * Builds the category argument by appending the names of all selected categories in adapter
     * order, with no separator between them. If only the synthetic all-tasks entry is selected, or
     * the adapter is empty, the result is "". If the entry named "A" is selected, the result is
     * "A".
     */
    private String getSelectedCategories() {
        StringBuilder builder = new StringBuilder("");
        List<Category> categories = categoryAdapter.getCategories();

        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            // The entry with id -1 is the all-tasks row added in showTaskTypes; skipping it means
            // choosing "all" sends no category filter.
            if (category.selected && category.id != -1) {
                builder.append(category.name);
            }
        }

        return builder.toString();
    }

    private TextView publishText = null;

    private TextView highZoneButton = null;

    /**
     * Last category the user tapped; the picker compares its id with each new tap so that tapping
     * the chosen category again does nothing.
     */
    private Category selectedCategory = null;

    /**
     * Jumps the list back to its first row; showTaskList posts this after a new first page is set.
     */
    private void scrollListToTop() {
        missionList.setSelection(0);
    }

    public LobbyFragment() {

    }

    public static LobbyFragment newInstance() {
        LobbyFragment fragment = new LobbyFragment();
        return fragment;
    }

    /**
     * Stores the filter in the static field before returning, so the selectFilter(currentFilter)
     * call in onCreateView opens on that tab and loads with that code. Because the field is
     * static, the value also applies to any other instance. A value that selectFilter does not
     * handle leaves every tab unstyled and sends no first request.
     */
    public static LobbyFragment newInstanceWithFilter(int filter) {
        LobbyFragment fragment = new LobbyFragment();
        currentFilter = filter;
        return fragment;
    }

    private ListView missionList = null;
    private TaskAdapter missionAdapter = null;

    /**
     * Shows the notice strip and starts the marquee. A tap uses the item position as an index into
     * links, so links must hold at least as many entries as notices; otherwise List.get throws
     * IndexOutOfBoundsException.
     */
    public void bindNoticeMarquee(final List<SpannableString> notices, final List<String> links) {
        noticeContainer.setVisibility(View.VISIBLE);
        noticeMarquee.setNotices(notices);
        noticeMarquee.startWithList(notices);

        noticeMarquee.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                // A logged-out user is sent to login; a logged-in user opens the detail screen for
                // the link at the same position.
                if (!UserStore.getInstance(getContext()).checkLoggedIn()) {
                    LoginActivity.start(getActivity(), 11);
                } else {
                    MissionDetailActivity.launch(getActivity(), links.get(position));
                }
            }
        });
    }

    @Override
    public void showNotices(final List<SpannableString> notices, final List<String> links) {
        // The presenter's success path only delegates to bindNoticeMarquee.
        bindNoticeMarquee(notices, links);
    }

    @Override
    public void showNoticeError(String message) {
        // The message is not shown; the strip is hidden, so an earlier marquee disappears as well.
        hideNotices();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void finishLoadMore(boolean noMoreData) {
        // Passing true marks the footer as having no more data, which blocks further load-more
        // until showLoading resets it.
        if (noMoreData) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showTaskList(TaskListResponse result) {
        // Stops the refresh animation first. A null result, null items or an empty list all
        // replace the adapter contents with an empty list and show a toast, so an earlier page
        // never stays visible. Otherwise the new items replace the old ones rather than being
        // added to them.
        hideLoading();
        if (result == null || result.items == null || result.items.size() == 0) {
            List<TaskItem> taskItems = new ArrayList<TaskItem>();
            missionAdapter.setItems(taskItems);
            showToast("暂无此类任务哦~");
        } else {
            missionAdapter.setItems(result.items);
        }
        // The adapter is notified before the posted scroll, so setSelection(0) runs on the new
        // rows after the layout pass.
        missionAdapter.notifyDataSetChanged();
        // 列表滚动到最上
        missionList.post(() -> scrollListToTop());
    }

    @Override
    public void showTaskError(String message) {
        showToast(message);
    }

    @Override
    public void appendTasks(TaskListResponse result) {
        // Closes the load-more footer with more data still allowed, then adds the page after the
        // existing rows; an empty page still counts as "more may follow".
        finishLoadMore(false);
        missionAdapter.addItems(result.items);
        missionAdapter.notifyDataSetChanged();
    }

    public void hideNotices() {
        noticeContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh header animation; the list contents are not touched.
        refreshLayout.finishRefresh();
    }

    @Override
    public void showEmptyView() {
        // Closes whichever header or footer is open and leaves the list contents as they are.
        refreshLayout.closeHeaderOrFooter();
    }

    @Override
    public void showTaskTypeError(String message) {
        // The message is ignored; the whole category strip is hidden.
        categoryView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // Clears the no-more-data mark set by finishLoadMore(true), so load-more works again after
        // a fresh first page.
        refreshLayout.resetNoMoreData();
    }

    /**
     * Inserts a synthetic all-tasks entry at index 0 of the response's own list and marks it
     * selected. Adapter positions are therefore shifted by one from the server list: [A, B]
     * becomes [all, A, B], and tapping position 1 picks A.
     */
    @Override
    public void showTaskTypes(CategoryListResponse result) {
        // 增加所有任务类型
        Category category = new Category();
        category.id = -1;
        category.name = "全部任务";
        category.selected = true;
        // The id -1 keeps this entry out of getSelectedCategories, so while it is the selection
        // the request carries an empty category string.
        result.categories.add(0, category);
        // 显示任务类型
        categoryView.setVisibility(View.VISIBLE);
        categoryAdapter.setCategories(result.categories);
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The order of setup matters. Views are found first, then the listeners are set and the
        // adapters created, then the presenter is built. selectFilter runs last because it reads
        // both adapters and calls the presenter, and would throw NullPointerException if called
        // earlier.
        View view = inflater.inflate(R.layout.fragment_lobby, container, false);
        noticeMarquee = view.findViewById(R.id.notice_title);
        noticeContainer = view.findViewById(R.id.notice_container);
        categoryView = view.findViewById(R.id.cate_container);
        refreshLayout = view.findViewById(R.id.pull_to_refresh_layout);
        missionList = view.findViewById(R.id.list_view);
        recommendButton = view.findViewById(R.id.recommend_btn);
        hotButton = view.findViewById(R.id.hot_btn);
        latestButton = view.findViewById(R.id.latest_btn);
        moneyButton = view.findViewById(R.id.money_btn);
        speedButton = view.findViewById(R.id.speed_btn);
        undoButton = view.findViewById(R.id.undo_btn);
        undoFalseIcon = view.findViewById(R.id.undo_btn_false);
        undoTrueIcon = view.findViewById(R.id.undo_btn_true);
        easyButton = view.findViewById(R.id.easy_btn);

        selectionLayout = view.findViewById(R.id.selection_btn_layout);
        selectionText = view.findViewById(R.id.selection_btn);

        cateContainerLayout = view.findViewById(R.id.cate_container_layout);

        filterRecommend = view.findViewById(R.id.filter_recommend);
        filterWelcome = view.findViewById(R.id.filter_welcome);
        filterLatest = view.findViewById(R.id.filter_latest);
        filterMoney = view.findViewById(R.id.filter_money);
        filterSpeed = view.findViewById(R.id.filter_speed);
        filterEasy = view.findViewById(R.id.filter_easy);
        filterUndo = view.findViewById(R.id.filter_undo);
        filterRecommendLine = view.findViewById(R.id.filter_recommend_line);
        filterWelcomeLine = view.findViewById(R.id.filter_welcome_line);
        filterLatestLine = view.findViewById(R.id.filter_latest_line);
        filterMoneyLine = view.findViewById(R.id.filter_money_line);
        filterSpeedLine = view.findViewById(R.id.filter_speed_line);
        filterEasyLine = view.findViewById(R.id.filter_easy_line);
        filterUndoLine = view.findViewById(R.id.filter_undo_line);

        publishText = view.findViewById(R.id.publish_text);

        highZoneButton = view.findViewById(R.id.high_zone_btn);

        // Shows the icon that matches undoState; a new instance starts at 0, so the off icon
        // shows.
        if (undoState == 0) {
            undoTrueIcon.setVisibility(View.GONE);
            undoFalseIcon.setVisibility(View.VISIBLE);
        } else {
            undoTrueIcon.setVisibility(View.VISIBLE);
            undoFalseIcon.setVisibility(View.GONE);
        }

        // The award screen opens only when logged in; otherwise login opens with the same request
        // code used elsewhere in this fragment.
        highZoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
                    DailyAwardActivity.start(getActivity());
                } else {
                    LoginActivity.start(getActivity(), 11);
                }
            }
        });

        publishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Publishing has two gates: a logged-out user gets a confirm dialog whose confirm
                // opens login and whose cancel does nothing, and the method returns in either
                // case.
                if (!UserStore.getInstance(getActivity()).checkLoggedIn()) {
                    new CommonDialog(getActivity()).showWithTitleAndCallback("提示", "请先登录", new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onConfirm() {
                            LoginActivity.start(getActivity(), 11);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    return;
                }
                String idNum = UserStore.getInstance(getActivity()).getIdNum();
                String realName = UserStore.getInstance(getActivity()).getRealName();
                // An id number or real name counts as missing when it is empty or is the literal
                // text "null"; either one missing shows a toast and opens the identity screen
                // instead of publishing.
                if (TextUtils.isEmpty(idNum) || idNum.equals("null") || TextUtils.isEmpty(realName) || realName.equals("null")) {
                    showToast("请先完成实名认证");
                    IdentityActivity.startIdentity(getActivity());
                    return;
                }

                PublishActivity.start(getActivity());
            }
        });

        selectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the category overlay; it closes when the overlay itself is tapped or when
                // a new category is chosen.
                cateContainerLayout.setVisibility(View.VISIBLE);
            }
        });

        // Button-to-code mapping used by selectFilter: recommend 6, hot 2, latest 3, money 4,
        // speed 8, easy 11, undo tab 13.
        recommendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFilter(6);
            }
        });
        hotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFilter(2);
            }
        });
        latestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFilter(3);
            }
        });
        moneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFilter(4);
            }
        });
        speedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFilter(8);
            }
        });
        easyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFilter(EASY_FILTER_TYPE);
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This selects the undo tab (code 13); it is separate from the two icons below,
                // which only toggle undoState.
                selectFilter(13);
            }
        });

        undoFalseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning undo on swaps the icons and sets the flag to 1, then reloads with the
                // current filter, unless the undo tab itself is current.
                undoTrueIcon.setVisibility(View.VISIBLE);
                undoFalseIcon.setVisibility(View.GONE);
                undoState = 1;
                if (currentFilter != 13) {
                    presenter.refreshTasks(getSelectedCategories(), "" + currentFilter, undoState);
                }
            }
        });

        undoTrueIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning undo off mirrors the handler above: swap the icons back, set the flag to
                // 0, and reload unless code 13 is current.
                undoTrueIcon.setVisibility(View.GONE);
                undoFalseIcon.setVisibility(View.VISIBLE);
                undoState = 0;
                if (currentFilter != 13) {
                    presenter.refreshTasks(getSelectedCategories(), "" + currentFilter, undoState);
                }
            }
        });

        // The adapters are created here because getSelectedCategories, showTaskTypes and
        // showTaskList all use them once the presenter starts answering.
        categoryAdapter = new CategoryAdapter(getActivity());
        categoryView.setAdapter(categoryAdapter);
        missionAdapter = new TaskAdapter(getActivity(), this);
        missionList.setAdapter(missionAdapter);
        missionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // No header views are added to this list, so the clicked position equals the index
                // into the adapter's items.
                TaskItem item = missionAdapter.getItems().get(position);

                if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
                    MissionDetailActivity.launch(getActivity(), item.taskId);
                } else {
                    LoginActivity.start(getActivity(), 11);
                }

            }
        });

        // The presenter gets this fragment as its view; it is created after the adapters and
        // before the first requests.
        presenter = new LobbyPresenter(this, getActivity());

        cateContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cateContainerLayout.setVisibility(View.GONE);
            }
        });

        categoryView.setOnItemClickListener(new SwitchLineView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Taps on the id already chosen are ignored. Any other tap clears the adapter's
                // selection, flips the tapped entry, records it, reloads with the current filter
                // and undo flag, updates the label and closes the overlay.
                Category category = categoryAdapter.getCategories().get(pos);
                if (selectedCategory == null || selectedCategory.id != category.id) {
                    categoryAdapter.clearSelection();
                    category.selected = !category.selected;
                    categoryAdapter.notifyDataSetChanged();
                    selectedCategory = category;
                    presenter.refreshTasks(getSelectedCategories(), "" + currentFilter, undoState);
                    // The label shows the chosen name after a fixed prefix, including the
                    // all-tasks entry.
                    selectionText.setText("当前分类：" + category.name);
                    cateContainerLayout.setVisibility(View.GONE);
                }
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Pulling down reloads the first page with the same three arguments that tab and
                // category changes use.
                presenter.refreshTasks(getSelectedCategories(), "" + currentFilter, undoState);
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Pulling up asks for the next page; the result arrives through appendTasks or
                // finishLoadMore.
                presenter.loadMoreTasks(getSelectedCategories(), "" + currentFilter, undoState);
            }
        });


        // Three requests start here, and their results return through the view callbacks.
        // selectFilter triggers the first list load with the stored filter code and also applies
        // the tab highlight.
        presenter.loadNotices();
        presenter.loadTaskTypes();
        selectFilter(currentFilter);

        return view;
    }

    @Override
    public void onDestroy() {
        // The presenter is notified before the fragment's own teardown in super.onDestroy.
        presenter.onAction();
        super.onDestroy();
    }

    @Override
    public void showSpeedStatus(SpeedShowResponse showResponse) {
        // The response's show flag controls only the speed tab's visibility; currentFilter can
        // still be 8 while the tab is hidden, for example after newInstanceWithFilter(8).
        if (showResponse.show) {
            speedButton.setVisibility(View.VISIBLE);
        } else {
            speedButton.setVisibility(View.GONE);
        }
    }

    /**
     * Errors are ignored, so the speed tab keeps whatever visibility it had.
     */
    @Override
    public void showSpeedError(String message) {

    }

    @Override
    public void onAvatarClicked(TaskItem item) {
        // Avatar taps are handed to TaskListUtils along with this fragment.
        TaskListUtils.bindListener(this, item);
    }

    @Override
    public void onShieldClicked(TaskItem item) {
        // A logged-out user gets only a toast; no dialog opens.
        if (!UserStore.getInstance(getActivity()).checkLoggedIn()) {
            showToast("请先登录");
            return;
        }

        // The dialog receives the activity twice, this fragment both as host and as listener, the
        // poster's user id as a string, and the nickname.
        ShieldDialog dialog = new ShieldDialog(getActivity(), getActivity(), this, "" + item.userId, item.nickName, this);
        dialog.show();
    }

    @Override
    public void onShieldSelected(String shieldType, String userId, String taskName) {
        // Removal happens only in the local adapter, with no reload: type "1" removes by task name
        // and "2" by user id. Any other type changes nothing but still notifies. A non-numeric
        // userId makes Integer.parseInt throw NumberFormatException.
        if ("1".equals(shieldType)) {
            missionAdapter.removeByTaskName(taskName);
        } else if ("2".equals(shieldType)) {
            missionAdapter.removeByTaskUserId(Integer.parseInt(userId));
        }

        missionAdapter.notifyDataSetChanged();
    }

    @Override
    public BaseFragment getHostWrapper() {
        // Returns this fragment itself as the BaseFragment that HomeHost callers work with.
        return this;
    }
}
