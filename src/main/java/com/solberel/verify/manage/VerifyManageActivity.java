package com.solberel.verify.manage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solberel.R;
import com.solberel.cashout.identity.IdentityActivity;
import com.solberel.chat.ChatActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.UserStore;
import com.solberel.missionmanage.VerifyAgreeDialog;
import com.solberel.mymission.report.ReportListResult;
import com.solberel.mymission.report.ReportListResult.ReportItem;
import com.solberel.mymission.report.SubmitReportResult;
import com.solberel.order.detail.OrderDetailActivity;
import com.solberel.publish.PublishActivity;
import com.solberel.verify.export.ExportActivity;
import com.solberel.verify.manage.TaskOrderListResult.TaskOrderItem;
import com.solberel.verify.refuse.VerifyRefuseActivity;
import com.solberel.verify.report.VerifyReportActivity;
import com.solberel.verify.report.VerifyReportAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists a task's orders by status across six tabs and hosts batch approval of up to 10 orders. One
 * ListView is shared, and the adapter for the current data is swapped in when that data arrives.
 * adapterType records which adapter is attached.
 */
public class VerifyManageActivity extends BaseActivity implements TaskManageView, VerifyListAdapter.OnVerifyActionListener {
	public static final String EXTRA_STATUS = "extra_key_status";
	public static final String EXTRA_TASK_ID = "extra_key_task_id";

	/**
	 * Matched in onActivityResult to choose which tab to show when the launched screen returns.
	 */
	public static final int REQUEST_CODE_REFUSE = 11;
	public static final int REQUEST_CODE_REPORT = 12;

	private SmartRefreshLayout refreshLayout = null;
	private VerifyPresenter presenter = null;
	private ListView listView = null;
	private VerifyListAdapter2 waitCommitAdapter = null;
	private VerifyListAdapter completeAdapter = null;
	private VerifyReportAdapter reportAdapter = null;
	private RelativeLayout verifyingBtn = null;
	private RelativeLayout waitCommitBtn = null;
	private RelativeLayout completeBtn = null;
	private RelativeLayout refuseBtn = null;
	private RelativeLayout recheckBtn = null;
	private RelativeLayout reportBtn = null;
	private TextView verifyingText = null;
	private TextView waitCommitText = null;
	private TextView completeText = null;
	private TextView refuseText = null;
	private TextView recheckText = null;
	private TextView reportText = null;
	private View verifyingLine = null;
	private View waitCommitLine = null;
	private View completeLine = null;
	private View refuseLine = null;
	private View recheckLine = null;
	private View reportLine = null;

	private int[] statusFilter = TaskStatus.WAIT_COMMIT;
	private String taskId = "";
	private TextView titlePublishBtn = null;
	private TextView titleDownloadBtn = null;
	private LinearLayout verifyingTipLayout = null;
	private ImageView tipCloseBtn = null;
	private TextView waitCommitRedPoint = null;
	private TextView refuseRedPoint = null;
	private TextView waitVerifyRedPoint = null;
	private TextView agreeRedPoint = null;
	private TextView recheckRedPoint = null;
	private TextView reportRedPoint = null;

	private RelativeLayout noDataView = null;
	private TextView toolTipBtn = null;
	private Boolean toolTipShown = null;
	private RelativeLayout checkBar = null;
	private TextView checkBarClear = null;
	private TextView checkBarAgree = null;
	private Map<String, String> checkedOrderIds = new HashMap<>();
	private String adapterType = null;

	// adapterType: "1" wait-commit list, "2" order list, "7" report list
	private void	removeItem(String oderChange) {
		// adapterType is set only when a list or empty view is attached, so this must run after
		// the first load. For "7" the id must parse as an int, or Integer.parseInt throws
		// NumberFormatException.
		if (adapterType.equals("1")) {
			waitCommitAdapter.removeItem(oderChange);
			waitCommitAdapter.notifyDataSetChanged();
		} else if (adapterType.equals("2")) {
			completeAdapter.removeByOrderNo(oderChange);
			completeAdapter.notifyDataSetChanged();
		} else if (adapterType.equals("7")) {
			reportAdapter.removeReport(Integer.parseInt(oderChange));
			reportAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * statusFilter should be one of the TaskStatus arrays; any other value opens the wait-commit
	 * tab.
	 */
	public static void launch(Activity activity, int[] statusFilter, String taskId) {
		Intent intent = new Intent(activity, VerifyManageActivity.class);
		intent.putExtra(EXTRA_STATUS, statusFilter);
		intent.putExtra(EXTRA_TASK_ID, taskId);
		activity.startActivity(intent);
	}

	public static void launchForResult(Activity activity, int requestCode, int[] statusFilter, String taskId) {
		Intent intent = new Intent(activity, VerifyManageActivity.class);
		intent.putExtra(EXTRA_STATUS, statusFilter);
		intent.putExtra(EXTRA_TASK_ID, taskId);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Each tab selector sets statusFilter first, because refresh, load-more, item taps and
	 * showEmptyView branch on it. It then restyles the tabs, reloads, and drops the batch
	 * selection, whose ids belong to the old list.
	 */
	private void selectCompleteTab() {
		statusFilter = TaskStatus.COMPLETE;

		verifyingText.setTextColor(Color.parseColor("#999999"));
		verifyingLine.setVisibility(View.GONE);

		waitCommitText.setTextColor(Color.parseColor("#999999"));
		waitCommitLine.setVisibility(View.GONE);

		completeText.setTextColor(Color.parseColor("#F44848"));
		completeLine.setVisibility(View.VISIBLE);

		refuseText.setTextColor(Color.parseColor("#999999"));
		refuseLine.setVisibility(View.GONE);

		reportText.setTextColor(Color.parseColor("#999999"));
		reportLine.setVisibility(View.GONE);

		recheckText.setTextColor(Color.parseColor("#999999"));
		recheckLine.setVisibility(View.GONE);

		verifyingTipLayout.setVisibility(View.GONE);

		// Only the completed tab offers export in the title bar; every other tab shows publish.
		titleDownloadBtn.setVisibility(View.VISIBLE);
		titlePublishBtn.setVisibility(View.GONE);

		// The export tooltip appears only on this tab and only until it has been dismissed.
		// toolTipShown is a Boolean unboxed here, so it must be read from preferences before any
		// tab is selected.
		if (!toolTipShown) {
			toolTipBtn.setVisibility(View.VISIBLE);
		}

		presenter.refreshWaitCommit(statusFilter, taskId);

		checkedOrderIds.clear();
		checkBar.setVisibility(View.GONE);
	}

	private void selectRecheckTab() {
		statusFilter = TaskStatus.RECHECK;

		verifyingText.setTextColor(Color.parseColor("#999999"));
		verifyingLine.setVisibility(View.GONE);

		waitCommitText.setTextColor(Color.parseColor("#999999"));
		waitCommitLine.setVisibility(View.GONE);

		completeText.setTextColor(Color.parseColor("#999999"));
		completeLine.setVisibility(View.GONE);

		refuseText.setTextColor(Color.parseColor("#999999"));
		refuseLine.setVisibility(View.GONE);

		reportText.setTextColor(Color.parseColor("#999999"));
		reportLine.setVisibility(View.GONE);

		recheckText.setTextColor(Color.parseColor("#F44848"));
		recheckLine.setVisibility(View.VISIBLE);

		verifyingTipLayout.setVisibility(View.GONE);

		titleDownloadBtn.setVisibility(View.GONE);
		titlePublishBtn.setVisibility(View.VISIBLE);

		presenter.refreshWaitCommit(statusFilter, taskId);

		checkedOrderIds.clear();
		checkBar.setVisibility(View.GONE);
	}

	private void selectRefuseTab() {
		statusFilter = TaskStatus.REFUSE;

		verifyingText.setTextColor(Color.parseColor("#999999"));
		verifyingLine.setVisibility(View.GONE);

		waitCommitText.setTextColor(Color.parseColor("#999999"));
		waitCommitLine.setVisibility(View.GONE);

		completeText.setTextColor(Color.parseColor("#999999"));
		completeLine.setVisibility(View.GONE);

		refuseText.setTextColor(Color.parseColor("#F44848"));
		refuseLine.setVisibility(View.VISIBLE);

		reportText.setTextColor(Color.parseColor("#999999"));
		reportLine.setVisibility(View.GONE);

		recheckText.setTextColor(Color.parseColor("#999999"));
		recheckLine.setVisibility(View.GONE);

		verifyingTipLayout.setVisibility(View.GONE);

		titleDownloadBtn.setVisibility(View.GONE);
		titlePublishBtn.setVisibility(View.VISIBLE);

		presenter.refreshWaitCommit(statusFilter, taskId);

		checkedOrderIds.clear();
		checkBar.setVisibility(View.GONE);
	}

	private void selectReportTab() {
		statusFilter = TaskStatus.REPORT;

		verifyingText.setTextColor(Color.parseColor("#999999"));
		verifyingLine.setVisibility(View.GONE);

		waitCommitText.setTextColor(Color.parseColor("#999999"));
		waitCommitLine.setVisibility(View.GONE);

		completeText.setTextColor(Color.parseColor("#999999"));
		completeLine.setVisibility(View.GONE);

		refuseText.setTextColor(Color.parseColor("#999999"));
		refuseLine.setVisibility(View.GONE);

		reportText.setTextColor(Color.parseColor("#F44848"));
		reportLine.setVisibility(View.VISIBLE);

		recheckText.setTextColor(Color.parseColor("#999999"));
		recheckLine.setVisibility(View.GONE);

		verifyingTipLayout.setVisibility(View.GONE);

		titleDownloadBtn.setVisibility(View.GONE);
		titlePublishBtn.setVisibility(View.VISIBLE);

		// The report tab loads reports, which showComplaintList and appendComplaintList place in
		// reportAdapter.
		presenter.refreshReports(taskId);

		checkedOrderIds.clear();
		checkBar.setVisibility(View.GONE);
	}

	private void selectVerifyingTab() {
		statusFilter = TaskStatus.VERIFYING;

		verifyingText.setTextColor(Color.parseColor("#F44848"));
		verifyingLine.setVisibility(View.VISIBLE);

		waitCommitText.setTextColor(Color.parseColor("#999999"));
		waitCommitLine.setVisibility(View.GONE);

		completeText.setTextColor(Color.parseColor("#999999"));
		completeLine.setVisibility(View.GONE);

		refuseText.setTextColor(Color.parseColor("#999999"));
		refuseLine.setVisibility(View.GONE);

		reportText.setTextColor(Color.parseColor("#999999"));
		reportLine.setVisibility(View.GONE);


		recheckText.setTextColor(Color.parseColor("#999999"));
		recheckLine.setVisibility(View.GONE);

		verifyingTipLayout.setVisibility(View.GONE);

		titleDownloadBtn.setVisibility(View.GONE);
		titlePublishBtn.setVisibility(View.VISIBLE);

		presenter.refreshWaitCommit(statusFilter, taskId);

		checkedOrderIds.clear();
		checkBar.setVisibility(View.GONE);
	}

	private void selectWaitCommitTab() {
		statusFilter = TaskStatus.WAIT_COMMIT;

		verifyingText.setTextColor(Color.parseColor("#999999"));
		verifyingLine.setVisibility(View.GONE);

		waitCommitText.setTextColor(Color.parseColor("#F44848"));
		waitCommitLine.setVisibility(View.VISIBLE);

		completeText.setTextColor(Color.parseColor("#999999"));
		completeLine.setVisibility(View.GONE);

		refuseText.setTextColor(Color.parseColor("#999999"));
		refuseLine.setVisibility(View.GONE);

		reportText.setTextColor(Color.parseColor("#999999"));
		reportLine.setVisibility(View.GONE);

		recheckText.setTextColor(Color.parseColor("#999999"));
		recheckLine.setVisibility(View.GONE);

		verifyingTipLayout.setVisibility(View.GONE);

		titleDownloadBtn.setVisibility(View.GONE);
		titlePublishBtn.setVisibility(View.VISIBLE);

		// The wait-commit tab loads records rather than the status-filtered query, matching
		// onRefresh.
		presenter.refreshRecords(taskId);

		checkedOrderIds.clear();
		checkBar.setVisibility(View.GONE);
	}

	/**
	 * When VerifyAgreeDialog.isTipShown returns true, the audit waits for the dialog's confirm,
	 * and cancel does nothing. Otherwise the order is audited at once.
	 */
	@Override
	public void onAgreeAgain(final TaskOrderItem item) {
		if (VerifyAgreeDialog.isTipShown(VerifyManageActivity.this)) {
			VerifyAgreeDialog dialog = new VerifyAgreeDialog(VerifyManageActivity.this);
			dialog.show(new VerifyAgreeDialog.VerifyAgreeListener() {
				@Override
				public void onConfirm() {
					presenter.auditTaskOrder(item.id);
				}

				@Override
				public void onCancel() {
				}
			});
		} else {
			presenter.auditTaskOrder(item.id);
		}
	}

	/**
	 * Hides every tab badge.
	 */
	@Override
	public void showError() {
			waitCommitRedPoint.setVisibility(View.GONE);
			waitVerifyRedPoint.setVisibility(View.GONE);
			agreeRedPoint.setVisibility(View.GONE);
			refuseRedPoint.setVisibility(View.GONE);
			recheckRedPoint.setVisibility(View.GONE);
			reportRedPoint.setVisibility(View.GONE);
	}

	/**
	 * Toggles one order in or out of the batch selection, capped at 10. With 10 checked, an
	 * eleventh is refused with a toast, while unchecking one of the ten still works. Key and value
	 * are both the order id, so the map acts as a set.
	 */
	@Override
	public void onCheckChanged(TaskOrderItem item) {
		// the limit only applies when checking a new order
		if (checkedOrderIds.size() >= 10 && !checkedOrderIds.containsKey(item.id)) {
			showToast("批量操作做多只能勾选10个订单哦~");
			return;
		}

		String key = item.id;
		if (checkedOrderIds.containsKey(key)) {
			item.checked = false;
			checkedOrderIds.remove(key);
			// The batch bar hides only when the last checked order is removed.
			if (checkedOrderIds.size() == 0) {
				checkBar.setVisibility(View.GONE);
			}
		} else {
			item.checked = true;
			checkedOrderIds.put(key, key);
			checkBar.setVisibility(View.VISIBLE);
		}
		completeAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends a page to the wait-commit list. finishLoadMore(false) leaves load-more enabled.
	 */
	@Override
	public void showOrderList(TaskOrderListResult listData) {
		finishLoadMore(false);
		waitCommitAdapter.addItems(listData.items);
		waitCommitAdapter.notifyDataSetChanged();
	}

	@Override
	public void showComplaintList(ReportListResult result) {
		finishLoadMore(false);
		reportAdapter.addReports(result.items);
		reportAdapter.notifyDataSetChanged();
	}

	/**
	 * Same flow as onAgreeAgain.
	 */
	@Override
	public void onAgree(final TaskOrderItem item) {
		if (VerifyAgreeDialog.isTipShown(VerifyManageActivity.this)) {
			VerifyAgreeDialog dialog = new VerifyAgreeDialog(VerifyManageActivity.this);
			dialog.show(new VerifyAgreeDialog.VerifyAgreeListener() {
				@Override
				public void onConfirm() {
					presenter.auditTaskOrder(item.id);
				}

				@Override
				public void onCancel() {
				}
			});
		} else {
			presenter.auditTaskOrder(item.id);
		}
	}

	@Override
	public void onRefuse(TaskOrderItem item) {
		VerifyRefuseActivity.launch(VerifyManageActivity.this, REQUEST_CODE_REFUSE, item.id);
	}

	/**
	 * Replaces the order list with a first page, attaching completeAdapter and setting adapterType
	 * so removeItem targets it. showLoading here ends the refresh animation. Checks are cleared
	 * because the items are new.
	 */
	@Override
	public void appendOrderList(TaskOrderListResult listData) {
		showLoading();

		listView.setAdapter(completeAdapter);
		adapterType= "2";
		completeAdapter.setItems(listData.items);
		completeAdapter.notifyDataSetChanged();
		checkedOrderIds.clear();
		checkBar.setVisibility(View.GONE);
		listView.smoothScrollToPosition(0);
	}

	@Override
	public void showRevokeResult(SimpleResult result, String id) {
		showToast("通过成功");
		removeItem(id);// 从adapter移除并刷新
		if (reportAdapter.getCount() == 0) {
			presenter.refreshWaitCommit(statusFilter, taskId);
		}
	}

	@Override
	public void onExtraAction(TaskOrderItem item) {
	}

	/**
	 * Same replacement as appendOrderList, for the wait-commit list.
	 */
	@Override
	public void showRefreshedOrders(TaskOrderListResult listData) {
		showLoading();

		listView.setAdapter(waitCommitAdapter);
		waitCommitAdapter.setItems(listData.items);
		waitCommitAdapter.notifyDataSetChanged();
		adapterType = "1";
		listView.smoothScrollToPosition(0);
	}

	/**
	 * Appends a page to the order list, as showOrderList does for wait-commit.
	 */
	@Override
	public void showSearchOrders(TaskOrderListResult listData) {
		finishLoadMore(false);
		completeAdapter.addItems(listData.items);
		completeAdapter.notifyDataSetChanged();
	}

	@Override
	public void finishLoadMore(boolean noMoreData) {
		if (noMoreData) {
			refreshLayout.finishLoadMoreWithNoMoreData();
		} else {
			refreshLayout.finishLoadMore();
		}
	}

	/**
	 * Clears the batch selection, removes the approved order, and reloads when the order list is
	 * left empty.
	 */
	@Override
	public void showAuditResult(SimpleResult data, String id) {
		checkedOrderIds.clear();
		removeItem(id); //移除并刷新
		if (completeAdapter.getCount() == 0) {
			presenter.refreshWaitCommit(statusFilter, taskId);
		}
	}

	@Override
	public void showLoading() {
		refreshLayout.finishRefresh();
	}

	@Override
	public void hideLoading() {
		refreshLayout.closeHeaderOrFooter();
	}

	/**
	 * Attaches an empty adapter of the kind the current tab uses, so adapterType matches the tab
	 * even when there is no data.
	 */
	@Override
	public void showEmptyView() {
		// statusFilter is an int array, so tabs are matched with Arrays.equals. The array read
		// from the intent in onCreate is a different instance from the TaskStatus constants, so ==
		// would never match.
		if (Arrays.equals(statusFilter, TaskStatus.WAIT_COMMIT)) {
			waitCommitAdapter.setItems(new ArrayList<TaskOrderItem>());
			listView.setAdapter(waitCommitAdapter);
			waitCommitAdapter.notifyDataSetChanged();
			adapterType= "1";
		} else if (Arrays.equals(statusFilter, TaskStatus.REPORT)) {
			reportAdapter.setReports(new ArrayList<ReportListResult.ReportItem>());
			listView.setAdapter(reportAdapter);
			reportAdapter.notifyDataSetChanged();
			adapterType = "7";
		} else {
			completeAdapter.setItems(new ArrayList<TaskOrderItem>());
			listView.setAdapter(completeAdapter);
			completeAdapter.notifyDataSetChanged();
			adapterType= "2";
		}
	}

	/**
	 * Same replacement as appendOrderList, for the report list.
	 */
	@Override
	public void appendComplaintList(ReportListResult result) {
		showLoading();
		listView.setAdapter(reportAdapter);
		adapterType = "7";
		reportAdapter.setReports(result.items);
		reportAdapter.notifyDataSetChanged();
		listView.smoothScrollToPosition(0);
	}

	@Override
	public void showNoMore() {
		noDataView.setVisibility(View.GONE);
	}

	/**
	 * When the report list is attached, reportId must be numeric, because removeItem parses it.
	 */
	@Override
	public void showComplaintResult(SubmitReportResult result, String reportId) {
		showToast("撤销成功");
		removeItem(reportId);
		if (reportAdapter.getCount() == 0) {
			presenter.refreshWaitCommit(statusFilter, taskId);
		}
	}

	@Override
	public void onRefreshEnd() {
		noDataView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onChat(TaskOrderItem item) {
		ChatActivity.start(this, item.orderUserId, item.avatar, "", item.taskId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode 0 is Activity.RESULT_CANCELED. Any other result switches to the matching tab,
		// which reloads its list.
		if (requestCode == REQUEST_CODE_REFUSE) {
			// 直接返回
			if (resultCode == 0)
				return;

			// 切换到已拒绝
			selectRefuseTab();
		} else if (requestCode == REQUEST_CODE_REPORT) {
			// 直接返回
			if (resultCode == 0)
				return;

			// 切换到已举报
			selectReportTab();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_manage);
		initTitleBar();

		// If the extra is absent, statusFilter becomes null. Arrays.equals then matches no
		// constant, and the final else of the tab selection below opens the wait-commit tab.
		statusFilter = getIntent().getIntArrayExtra(EXTRA_STATUS);
		taskId = getIntent().getStringExtra(EXTRA_TASK_ID);

		waitCommitRedPoint = findViewById(R.id.wait_commit_red_point);
		refuseRedPoint = findViewById(R.id.refuse_red_point);
		waitVerifyRedPoint = findViewById(R.id.wait_verify_red_point);
		agreeRedPoint = findViewById(R.id.agree_red_point);
		recheckRedPoint = findViewById(R.id.recheck_red_point);
		reportRedPoint = findViewById(R.id.report_red_point);

		checkBar = findViewById(R.id.chk_bar);
		checkBarClear = findViewById(R.id.ckb_bar_clear);
		checkBarAgree = findViewById(R.id.ckb_bar_agree);

		toolTipBtn = findViewById(R.id.tool_tip_btn);
		// The tooltip flag is read once here. The taps below store true with commit, which writes
		// synchronously.
		final SharedPreferences prefs = getSharedPreferences("user_preferences", MODE_PRIVATE);
		toolTipShown = prefs.getBoolean("export_tool_tip_showed", false);
		toolTipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toolTipBtn.setVisibility(View.GONE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("export_tool_tip_showed", true);
				editor.commit();
			}
		});

		titlePublishBtn = findViewById(R.id.title_publish_btn);
		titleDownloadBtn = findViewById(R.id.title_download_btn);
		titlePublishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String idNum = UserStore.getInstance(VerifyManageActivity.this).getIdNum();
				String realName = UserStore.getInstance(VerifyManageActivity.this).getRealName();
				// An empty value and the literal string "null" both count as missing. Either one
				// sends the user to identity verification instead of publishing.
				if (TextUtils.isEmpty(idNum) || idNum.equals("null") ||
						TextUtils.isEmpty(realName) || realName.equals("null")) {
					showToast("请先完成实名认证");
					IdentityActivity.startIdentity(VerifyManageActivity.this);
				} else {
					PublishActivity.start(VerifyManageActivity.this);
				}
			}
		});

		titleDownloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening export counts as seeing the tooltip, so the tooltip is hidden and the
				// flag stored, as for a tap on the tooltip itself.
				toolTipBtn.setVisibility(View.GONE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("export_tool_tip_showed", true);
				editor.commit();
				ExportActivity.startWithTaskId(VerifyManageActivity.this, taskId);
			}
		});

		noDataView = findViewById(R.id.no_data_view);
		verifyingTipLayout = findViewById(R.id.verifing_tip_layout);
		tipCloseBtn = findViewById(R.id.verifing_tip_close_btn);
		tipCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyingTipLayout.setVisibility(View.GONE);
			}
		});

		verifyingBtn = findViewById(R.id.verifing_btn);
		waitCommitBtn = findViewById(R.id.wait_commit_btn);
		completeBtn = findViewById(R.id.complete_btn);
		refuseBtn = findViewById(R.id.refuse_btn);
		recheckBtn = findViewById(R.id.recheck_btn);
		reportBtn = findViewById(R.id.report_btn);

		verifyingText = findViewById(R.id.verifing_text);
		waitCommitText = findViewById(R.id.wait_commit_text);
		completeText = findViewById(R.id.complete_text);
		refuseText = findViewById(R.id.refuse_text);
		recheckText = findViewById(R.id.recheck_text);
		reportText = findViewById(R.id.report_text);

		verifyingLine = findViewById(R.id.verifing_line);
		waitCommitLine = findViewById(R.id.wait_commit_line);
		completeLine = findViewById(R.id.complete_line);
		refuseLine = findViewById(R.id.refuse_line);
		recheckLine = findViewById(R.id.recheck_line);
		reportLine = findViewById(R.id.report_line);

		verifyingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectVerifyingTab();
			}
		});

		waitCommitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectWaitCommitTab();
			}
		});

		completeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectCompleteTab();
			}
		});

		refuseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectRefuseTab();
			}
		});

		recheckBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectRecheckTab();
			}
		});

		reportBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectReportTab();
			}
		});

		// Unchecks every order in completeAdapter. Items are cast to TaskOrderItem, so this only
		// fits that adapter.
		checkBarClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkedOrderIds.clear();
				for (int i = 0; i < completeAdapter.getCount(); i++) {
					TaskOrderItem item = (TaskOrderItem) completeAdapter.getItem(i);
					item.checked = false;
				}
				completeAdapter.notifyDataSetChanged();
				checkBar.setVisibility(View.GONE);
			}
		});

		checkBarAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This repeats the cap from onCheckChanged. The body sent is {"taskOrderIds": [id,
				// ...]}, in the map's iteration order.
				if (checkedOrderIds.size() <= 0) {
					showToast("请至少勾选一个订单");
					return;
				} else if (checkedOrderIds.size() > 10) {
					showToast("批量操作最多只支持勾选10个订单哦~");
					return;
				}

				JSONObject obj = new JSONObject();
				try {
					JSONArray ids = new JSONArray();
					for (String id : checkedOrderIds.keySet()) {
						ids.put(id);
					}
					obj.put("taskOrderIds", ids);
					presenter.batchApprove(obj);
				} catch (Exception e) {
				}
			}
		});

		presenter = new VerifyPresenter(this, this);

		refreshLayout = (SmartRefreshLayout) findViewById(R.id.pull_to_refresh_layout);
		// Refresh and load-more pick the same source as the tab selectors: records for
		// wait-commit, reports for the report tab, and the status-filtered query for every other
		// tab.
		refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
				if (Arrays.equals(statusFilter, TaskStatus.WAIT_COMMIT)) {
					presenter.loadMoreRecords(taskId);
				} else if (Arrays.equals(statusFilter, TaskStatus.REPORT)) {
					presenter.loadMoreReports(taskId);
				} else {
					presenter.loadMoreWaitCommit(statusFilter, taskId);
				}
			}

			@Override
			public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
				if (Arrays.equals(statusFilter, TaskStatus.WAIT_COMMIT)) {
					presenter.refreshRecords(taskId);
				} else if (Arrays.equals(statusFilter, TaskStatus.REPORT)) {
					presenter.refreshReports(taskId);
				} else {
					presenter.refreshWaitCommit(statusFilter, taskId);
				}
			}
		});

		listView = (ListView) findViewById(R.id.list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Wait-commit rows ignore taps, and only report rows open a detail page. Taps on
				// other tabs do nothing here.
				if (Arrays.equals(statusFilter, TaskStatus.WAIT_COMMIT)) {
					return;
				} else if (Arrays.equals(statusFilter, TaskStatus.REPORT)) {
					ReportListResult.ReportItem item = (ReportListResult.ReportItem) reportAdapter.getItem(position);
					// State 3 shows the mutual-complaint text. Otherwise the text depends on
					// whether the current user owns the report.
					if (item.state == 3) {
						OrderDetailActivity.start(VerifyManageActivity.this, "" + item.taskCode, "" + item.remark, "互诉中",
								"目前双方互相投诉，如有异议请于16小时内联系客服，否则平台将根据双方历史信誉判定！");
					} else {
						int userId = item.ownerId;
						if (UserStore.getInstance(VerifyManageActivity.this).getUserId() == userId) {
							OrderDetailActivity.start(VerifyManageActivity.this, "" + item.taskCode, "" + item.remark, "举报中-我发起举报", "对方24小时内未处理将自动败诉");
						} else {
							OrderDetailActivity.start(VerifyManageActivity.this, "" + item.taskCode, "" + item.remark, "举报中-用户发起举报", "对方投诉，请您尽快处理，超过24小时不回应将自动败诉");
						}

					}
				}

			}
		});

		waitCommitAdapter = new VerifyListAdapter2(this);

		completeAdapter = new VerifyListAdapter(this);
		completeAdapter.setListener(this);

		reportAdapter = new VerifyReportAdapter(this, new VerifyReportAdapter.ReportActionListener() {
			@Override
			public void onChat(ReportItem item) {
				// The chat peer is item.flag when the current user owns the report, and
				// item.ownerId otherwise.
				int userId = item.ownerId;
				if (UserStore.getInstance(VerifyManageActivity.this).getUserId() == userId) {
					ChatActivity.start(VerifyManageActivity.this, "" + item.flag, item.reportContent, item.title, item.taskCode);
				} else {
					ChatActivity.start(VerifyManageActivity.this, "" + item.ownerId,  item.reportContent, item.title, item.taskCode);
				}
			}

			@Override
			public void onRevoke(ReportItem item) {
				// Revoke, counter-report and agree all pass item.remark as the id.
				presenter.revokeComplaint(item.remark);
			}

			@Override
			public void onReport(ReportItem item) {
				// The report list passes "passive" here, while onReport for an order passes
				// "positive".
				VerifyReportActivity.start(VerifyManageActivity.this, REQUEST_CODE_REPORT, item.remark, "" + item.ownerId, "passive");
			}

			@Override
			public void onDetail(ReportItem item) {
				if (item.state == 3) {
					OrderDetailActivity.start(VerifyManageActivity.this, "" + item.taskCode, "" + item.remark, "互诉中",
							"目前双方互相投诉，如有异议请于16小时内联系客服，否则平台将根据双方历史信誉判定！");
				} else {
					int userId = item.ownerId;
					if (UserStore.getInstance(VerifyManageActivity.this).getUserId() == userId) {
						OrderDetailActivity.start(VerifyManageActivity.this, "" + item.taskCode, "" + item.remark, "举报中-我发起举报", "对方24小时内未处理将自动败诉");
					} else {
						OrderDetailActivity.start(VerifyManageActivity.this, "" + item.taskCode, "" + item.remark, "举报中-用户发起举报", "对方投诉，请您尽快处理，超过24小时不回应将自动败诉");
					}

				}
			}

			@Override
			public void onAgree(ReportItem item) {
				presenter.auditTaskOrder(item.remark);
			}
		});

		// This runs last because every select method uses presenter, the adapters and
		// toolTipShown, which are all assigned above. Moving it earlier would hit null fields.
		if (Arrays.equals(statusFilter, TaskStatus.WAIT_COMMIT)) {
			selectWaitCommitTab();
		} else if (Arrays.equals(statusFilter, TaskStatus.VERIFYING)) {
			selectVerifyingTab();
		} else if (Arrays.equals(statusFilter, TaskStatus.COMPLETE)) {
			selectCompleteTab();
		} else if (Arrays.equals(statusFilter, TaskStatus.REFUSE)) {
			selectRefuseTab();
		} else if (Arrays.equals(statusFilter, TaskStatus.RECHECK)) {
			selectRecheckTab();
		} else if (Arrays.equals(statusFilter, TaskStatus.REPORT)) {
			selectReportTab();
		} else {
			selectWaitCommitTab();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.onAction();
	}

	@Override
	public void onReport(TaskOrderItem item) {
		VerifyReportActivity.start(VerifyManageActivity.this, REQUEST_CODE_REPORT,
				item.id, item.orderUserId, "positive");
	}

	/**
	 * After the success toast, the report list is reloaded from the server.
	 */
	@Override
	public void showComplaintDetail(SubmitReportResult result) {
		showToast("举报成功");
		presenter.refreshReports(taskId);
	}

	/**
	 * Drops every checked order from the order list, clears the selection, and reloads if nothing
	 * remains.
	 */
	@Override
	public void showRetry() {
		completeAdapter.removeItems(checkedOrderIds);
		completeAdapter.notifyDataSetChanged();
		checkedOrderIds.clear();
		if (completeAdapter.getCount() == 0) {
			presenter.refreshWaitCommit(statusFilter, taskId);
		}
	}

	/**
	 * Each badge shows its count up to 9, and larger counts show "9+": 12 gives "9+", 7 gives "7".
	 * Zero or negative counts hide the badge.
	 */
	@Override
	public void showTaskOrderCount(TaskOrderCount taskOrderCount) {
		if (taskOrderCount.receiveCount > 0) {
			waitCommitRedPoint.setVisibility(View.VISIBLE);
			if (taskOrderCount.receiveCount > 9) {
				waitCommitRedPoint.setText("9+");
			} else {
				waitCommitRedPoint.setText("" + taskOrderCount.receiveCount);
			}
		} else {
			waitCommitRedPoint.setVisibility(View.GONE);
		}

		if (taskOrderCount.waitVerifyCount > 0) {
			waitVerifyRedPoint.setVisibility(View.VISIBLE);
			if (taskOrderCount.waitVerifyCount > 9) {
				waitVerifyRedPoint.setText("9+");
			} else {
				waitVerifyRedPoint.setText("" + taskOrderCount.waitVerifyCount);
			}
		} else {
			waitVerifyRedPoint.setVisibility(View.GONE);
		}

		if (taskOrderCount.completeCount > 0) {
			agreeRedPoint.setVisibility(View.VISIBLE);
			if (taskOrderCount.completeCount > 9) {
				agreeRedPoint.setText("9+");
			} else {
				agreeRedPoint.setText("" + taskOrderCount.completeCount);
			}
		} else {
			agreeRedPoint.setVisibility(View.GONE);
		}

		if (taskOrderCount.refuseCount > 0) {
			refuseRedPoint.setVisibility(View.VISIBLE);
			if (taskOrderCount.refuseCount > 9) {
				refuseRedPoint.setText("9+");
			} else {
				refuseRedPoint.setText("" + taskOrderCount.refuseCount);
			}
		} else {
			refuseRedPoint.setVisibility(View.GONE);
		}

		if (taskOrderCount.recheckCount > 0) {
			recheckRedPoint.setVisibility(View.VISIBLE);
			if (taskOrderCount.recheckCount > 9) {
				recheckRedPoint.setText("9+");
			} else {
				recheckRedPoint.setText("" + taskOrderCount.recheckCount);
			}
		} else {
			recheckRedPoint.setVisibility(View.GONE);
		}

		if (taskOrderCount.complaintCount > 0) {
			reportRedPoint.setVisibility(View.VISIBLE);
			if (taskOrderCount.complaintCount > 9) {
				reportRedPoint.setText("9+");
			} else {
				reportRedPoint.setText("" + taskOrderCount.complaintCount);
			}
		} else {
			reportRedPoint.setVisibility(View.GONE);
		}
	}
}
