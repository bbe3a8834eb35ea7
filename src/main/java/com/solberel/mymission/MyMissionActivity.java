/*
 * Lists the user's orders under one tab per status, with the merchant-complaint tab showing report
 * records instead, and routes row actions to the presenter or to child screens. A single ListView
 * is shared: selecting a tab swaps in the mission or report adapter and reloads through
 * MissionPresenter. The presenter's answers come back through the MyMissionView callbacks.
 * Pull-to-refresh replaces the list and load-more appends to it. Each successful action, and each
 * child screen that returns RESULT_OK under REQUEST_REFRESH, reloads the current tab.
 */
package com.solberel.mymission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.CommonDialog;
import com.solberel.domission.DoMissionActivity;
import com.solberel.domission.MissionCancelResult;
import com.solberel.mymission.plea.PleaActivity;
import com.solberel.mymission.report.ReportListAdapter;
import com.solberel.mymission.report.ReportListResult;
import com.solberel.mymission.report.SubmitReportResult;
import com.solberel.mymission.report.UserReportActivity;
import com.solberel.order.detail.OrderDetailActivity;
import com.solberel.recheck.RecheckFillInActivity;

/**
 * 我的任务：按状态分标签列出任务单，商家投诉标签列出举报记录
 */
public class MyMissionActivity extends BaseActivity implements MyMissionView,
        MissionListAdapter.MissionActionListener, ReportListAdapter.ReportItemListener {
    private static final String EXTRA_TAB = "tab";
    /**
     * One request code is shared by every child screen whose OK result should reload the list.
     */
    private static final int REQUEST_REFRESH = 1;

    private TabLayout tabLayout;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private View noDataView;
    private MissionListAdapter missionAdapter;
    private ReportListAdapter reportAdapter;
    private MissionPresenter presenter;
    /**
     * Current tab position; it indexes MissionTabs.TITLES and STATUS and decides which list every
     * refresh, load-more and detail title uses.
     */
    private int tab = MissionTabs.DEFAULT_TAB;

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, MyMissionActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        // Starting from a non-Activity context, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK or Android refuses the launch.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mission);
        initTitleBar();

        // Without the extra the screen opens on DEFAULT_TAB, the 待提交 tab at position 0.
        tab = getIntent().getIntExtra(EXTRA_TAB, MissionTabs.DEFAULT_TAB);
        presenter = new MissionPresenter(this, this);
        missionAdapter = new MissionListAdapter(this);
        missionAdapter.setListener(this);
        reportAdapter = new ReportListAdapter(this, this);

        listView = findViewById(R.id.list_view);
        noDataView = findViewById(R.id.no_data_view);
        refreshLayout = findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                refresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Load-more follows the same split as refresh: the complaint tab pages reports,
                // and any other tab pages orders with its STATUS entry, for example position 4
                // passes {7, 8}.
                if (tab == MissionTabs.商家投诉) {
                    presenter.loadMoreReports();
                } else {
                    presenter.loadMoreTasks(MissionTabs.STATUS[tab]);
                }
            }
        });

        tabLayout = findViewById(R.id.tab_layout);
        for (String title : MissionTabs.TITLES) {
            // Tabs are added unselected, so no selection callback fires while they are being
            // built.
            tabLayout.addTab(tabLayout.newTab().setText(title), false);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab t) {
                tab = t.getPosition();
                // The same ListView serves both lists; only the complaint tab uses the report
                // adapter.
                listView.setAdapter(tab == MissionTabs.商家投诉 ? reportAdapter : missionAdapter);
                refresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab t) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab t) {
                // Tapping the tab that is already shown reloads it.
                refresh();
            }
        });
        // Selecting the starting tab is what first sets the adapter and triggers the initial load,
        // through onTabSelected.
        tabLayout.selectTab(tabLayout.getTabAt(tab));
    }

    private void refresh() {
        // Clears the footer's no-more-data state left by an earlier load, so load-more works again
        // on the new list.
        refreshLayout.resetNoMoreData();
        if (tab == MissionTabs.商家投诉) {
            presenter.refreshReports();
        } else {
            presenter.refreshTasks(MissionTabs.STATUS[tab]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results under other request codes, and child screens that were cancelled, leave the list
        // as it is.
        if (requestCode == REQUEST_REFRESH && resultCode == RESULT_OK) {
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onAction();
        super.onDestroy();
    }

    // ---- MyMissionView ----

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showConfirmDialog(String message, String confirmText, String cancelText) {
        new CommonDialog(this).showWithTitleAndCallback("提示", message, new CommonDialog.CommonDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
            }
        });
    }

    @Override
    public void onReceiveSuccess(MissionResponse result) {
        showToast("领取成功");
        refresh();
    }

    @Override
    public void finishLoadMore(boolean noMoreData) {
        if (noMoreData) {
            // With noMoreData the footer stays in its finished state until refresh resets it.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void stopLoading() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void showEmptyList() {
        // Both adapters are cleared whatever the current tab is, so neither one keeps rows from an
        // earlier load.
        missionAdapter.setItems(null);
        reportAdapter.setItems(null);
        missionAdapter.notifyDataSetChanged();
        reportAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNoData() {
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoData() {
        noDataView.setVisibility(View.GONE);
    }

    @Override
    public void onMissionListRefreshed(MissionPage result) {
        // Refresh replaces the mission rows; onMissionListLoaded below appends a later page to
        // them instead.
        missionAdapter.setItems(result.resultList);
        missionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMissionListLoaded(MissionPage result) {
        missionAdapter.appendItems(result.resultList);
        missionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReportListRefreshed(ReportListResult result) {
        // Report pages follow the same replace-then-append pattern, through setItems and addItems.
        reportAdapter.setItems(result.items);
        reportAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReportListLoaded(ReportListResult result) {
        reportAdapter.addItems(result.items);
        reportAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancelSuccess(MissionCancelResult result) {
        // Each success callback shows its message and reloads the current tab, so the changed
        // order moves to or leaves its list.
        showToast("取消成功");
        refresh();
    }

    @Override
    public void onAbandonSuccess(MissionCancelResult result) {
        showToast("已放弃任务");
        refresh();
    }

    @Override
    public void onRevokeSuccess(SubmitReportResult result, String reportId) {
        showToast("撤销成功");
        refresh();
    }

    @Override
    public void onReportSuccess(SubmitReportResult result) {
        showToast("举报成功");
        refresh();
    }

    // ---- MissionListAdapter.MissionActionListener ----

    @Override
    public void cancelMission(final MissionPage.MissionItem item) {
        // The cancel runs only on confirm; dismissing through onCancel leaves the order untouched.
        new CommonDialog(this).showWithTitleAndCallback("提示", "确定取消该任务吗？", new CommonDialog.CommonDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                presenter.cancelTask(item.orderId);
            }
        });
    }

    @Override
    public void regetMission(MissionPage.MissionItem item) {
        // Re-claiming works on the task id, while cancel, abandon and the child screens below work
        // on the order id.
        presenter.claimTask(item.taskId);
    }

    @Override
    public void giveUpMission(final MissionPage.MissionItem item) {
        new CommonDialog(this).showWithTitleAndCallback("提示", "确定放弃该任务吗？", new CommonDialog.CommonDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                presenter.abandonTask(item.orderId);
            }
        });
    }

    @Override
    public void commitReverify(MissionPage.MissionItem item) {
        // Child screens opened with REQUEST_REFRESH trigger a reload in onActivityResult once they
        // return RESULT_OK.
        RecheckFillInActivity.startForResult(this, item.taskId, item.orderId, REQUEST_REFRESH);
    }

    @Override
    public void report(MissionPage.MissionItem item) {
        // Reporting from an order passes the task's user id and the "positive" mode, whereas
        // onReport below passes the owner id and "passive".
        UserReportActivity.start(this, REQUEST_REFRESH, item.orderId, String.valueOf(item.taskUserId), "positive");
    }

    @Override
    public void commitPlea(MissionPage.MissionItem item) {
        PleaActivity.start(this, REQUEST_REFRESH, item.orderId, String.valueOf(item.taskUserId));
    }

    @Override
    public void reportDetail(MissionPage.MissionItem item) {
        // Both detail buttons open the same screen, titled with the current tab and given the
        // row's refuse information.
        OrderDetailActivity.start(this, item.taskId, item.orderId, MissionTabs.TITLES[tab], item.refuseInfo);
    }

    @Override
    public void reverifyDetail(MissionPage.MissionItem item) {
        OrderDetailActivity.start(this, item.taskId, item.orderId, MissionTabs.TITLES[tab], item.refuseInfo);
    }

    @Override
    public void commitMission(MissionPage.MissionItem item) {
        DoMissionActivity.startForResult(this, item.taskId, item.orderId, REQUEST_REFRESH);
    }

    @Override
    public void deleteMission(MissionPage.MissionItem item) {
        // Delete reuses the abandon request with the order id and, unlike giveUpMission, asks for
        // no confirmation.
        presenter.abandonTask(item.orderId);
    }

    // ---- ReportListAdapter.ReportItemListener ----

    @Override
    public void onChat(ReportListResult.ReportItem item) {
        // Chat targets the report's complaintDesUserId, passed as a string together with its
        // avatar, title and task code.
        com.solberel.chat.ChatActivity.start(this, String.valueOf(item.complaintDesUserId), item.headImgUrl, item.title, item.taskCode);
    }

    @Override
    public void onRevoke(ReportListResult.ReportItem item) {
        // Revoke first loads the report's detail through the presenter, keyed by taskOrderId; the
        // list is reloaded when onRevokeSuccess arrives.
        presenter.loadReportDetail(item.taskOrderId);
    }

    @Override
    public void onReport(ReportListResult.ReportItem item) {
        UserReportActivity.start(this, REQUEST_REFRESH, item.taskOrderId, String.valueOf(item.ownerId), "passive");
    }

    @Override
    public void onDetail(ReportListResult.ReportItem item) {
        // Report rows pass taskCode and reportContent in the places where order rows pass taskId
        // and refuseInfo.
        OrderDetailActivity.start(this, item.taskCode, item.taskOrderId, MissionTabs.TITLES[tab], item.reportContent);
    }
}
