/*
 * Shows the publisher's own tasks in four tabs (ongoing, suspended, not yet started, ended) on a
 * single ListView, with the user's avatar, name, publish balance and refresh count above it. Each
 * tab has its own adapter. Switching tabs sets currentStatus, attaches that tab's adapter and asks
 * TaskManagePresenter for the first page. The presenter answers through the MissionDetailView
 * callbacks, which pick the adapter by comparing currentStatus with the MissionStatus arrays. Row
 * buttons reach this class through four adapter listener interfaces and either call the presenter
 * directly or open another screen for a result, while selectedItem carries the row so
 * onActivityResult can update or reload it.
 */
package com.solberel.missionmanage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.solberel.R;
import com.solberel.cashout.CashoutStyleChooseActivity;
import com.solberel.cashout.identity.IdentityActivity;
import com.solberel.charge.ChargeActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.ConfirmDialog;
import com.solberel.common.user.TaskInfo;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserStore;
import com.solberel.missionmanage.detail.MissionManageDetailActivity;
import com.solberel.missionmanage.detail.StopResult;
import com.solberel.missionmanage.detail.StopSuccessDialog;
import com.solberel.missionmanage.modify.MissionFastModifyActivity;
import com.solberel.missionmanage.modify.MissionModifyActivity;
import com.solberel.publish.PublishActivity;
import com.solberel.refresh.RefreshProductListActivity;
import com.solberel.util2.PicUtils;
import com.solberel.util2.StringUtils;
import com.solberel.verify.manage.VerifyManageActivity;
import com.solberel.verify.manage.TaskStatus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import rx.subscriptions.CompositeSubscription;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One instance is both the presenter's view and the listener for all four adapters, so network
 * results and row actions meet here. Some listener methods, such as onGiveUp and onGiveUpTask or
 * onModify and onEditAgain, do the same work.
 */
public class MissionManageActivity extends BaseActivity implements MissionDetailView, MissionAdapter.MissionActionListener, OngoingMissionAdapter.OngoingMissionListener, MissionListAdapter.OnItemActionListener, TaskListAdapter.OnTaskActionListener {
  /**
   * 任务状态数组，不指定则默认为进行中
   */
  public static final String EXTRA_KEY_STATUS = "extra_key_status";
  /**
   * Request codes let onActivityResult tell which launched screen is returning. REQUEST_SET_TOP,
   * REQUEST_REFRESH and REQUEST_RECOMMEND only lead to dismissLoading there. The others update
   * rows, switch tabs or reload account figures.
   */
  public static final int REQUEST_SET_TOP = 11;
  public static final int REQUEST_REFRESH = 12;
  public static final int REQUEST_MODIFY = 13;
  public static final int REQUEST_REFRESH_PRODUCT = 14;
  public static final int REQUEST_ADD_AMOUNT = 15;
  public static final int REQUEST_PUBLISH = 16;
  public static final int REQUEST_VERIFY = 17;
  public static final int REQUEST_RECOMMEND = 18;
  public static final int REQUEST_ADD_PRICE = 19;
  /**
   * Kept private because only this class opens the photo picker with it. Its result becomes the
   * new avatar for selectedItem.
   */
  private static final int REQUEST_PICK_PHOTO = 21;
  private Uri uri;
  private SmartRefreshLayout refreshLayout = null;
  private TaskManagePresenter presenter = null;
  private RelativeLayout noDataView = null;
  private ListView listView = null;
  private MissionListAdapter notYetAdapter = null;
  private MissionAdapter onGoingAdapter = null;
  private OngoingMissionAdapter suspendAdapter = null;
  private TaskListAdapter overAdapter = null;

  private LinearLayout onGoingBtn = null;
  private LinearLayout suspendBtn = null;
  private LinearLayout notYetBtn = null;
  private LinearLayout overBtn = null;
  private TextView onGoingText = null;
  private TextView suspendText = null;
  private TextView notYetText = null;
  private TextView overText = null;
  private View onGoingLine = null;
  private View suspendLine = null;
  private View notYetLine = null;
  private View overLine = null;

  private TextView chargeBtn = null;
  private TextView publishText = null;

  private ImageView   headImg        = null;
  private TextView    nickName       = null;
  private TextView    buyRefreshBtn  = null;
  private TextView    publishBalance = null;
  private TextView    refreshPropNum = null;

  /**
   * Once onCreate has finished, this always holds one of the MissionStatus arrays, because every
   * tab method assigns the constant itself. That is why the reference checks with == in
   * onActivityResult can match.
   */
  private int[] currentStatus = MissionStatus.ON_GOING;// 默认为进行中

  private LinearLayout verifingTipLayout = null;
  private ImageView verifingTipCloseBtn = null;

  private TextView cashoutBtn = null;

  /**
   * The row last acted on. It is written by the item click, the verify launchers, onAdd,
   * onAddPrice, onChangeAvatar, onRepublish and onRefresh. It is read back in onActivityResult for
   * the amount, price, verify and photo results, so each of those results needs it set before the
   * other screen opens.
   */
  private MissionListResult.MissionItem selectedItem = null;

  private CompositeSubscription adLifecycleHelper = new CompositeSubscription();

  /**
   * Opens this screen on the tab whose MissionStatus array equals status. A null array, or one
   * equal to none of them, ends up on the ongoing tab.
   */
  public static void startWithStatus(Activity activity, int[] status) {
    Intent it = new Intent(activity, MissionManageActivity.class);
    it.putExtra(EXTRA_KEY_STATUS, status);
    activity.startActivity(it);
  }

  /**
   * Saved in onPause; lastVisiblePos is the row that showMissionDetail scrolls back to when the
   * next result arrives.
   */
  private int firstVisiblePos = 0;
  private int lastVisiblePos = 0;
  private boolean needRefresh = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mission_manage_new);
    initTitleBar();

    // This is null if the caller did not supply the extra. Arrays.equals then fails for every tab
    // at the end of onCreate, and the final else opens the ongoing tab.
    currentStatus = getIntent().getIntArrayExtra(EXTRA_KEY_STATUS);

    cashoutBtn = findViewById(R.id.cashout_btn);
    cashoutBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CashoutStyleChooseActivity.start(MissionManageActivity.this, CashoutStyleChooseActivity.TYPE_PUBLISH);
      }
    });

    // Must exist before the tab method at the end of onCreate, which requests the list straight
    // away.
    presenter = new TaskManagePresenter(this, this);

    nickName = findViewById(R.id.nick_name);
    noDataView = findViewById(R.id.no_data_view);
    refreshPropNum = (TextView) findViewById(R.id.refresh_prop_num);
    buyRefreshBtn = (TextView) findViewById(R.id.buy_refresh_btn);
    buyRefreshBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        RefreshProductListActivity.start(MissionManageActivity.this, REQUEST_REFRESH_PRODUCT);
      }
    });

    verifingTipLayout = findViewById(R.id.verifing_tip_layout);
    verifingTipCloseBtn = findViewById(R.id.verifing_tip_close_btn);
    verifingTipCloseBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        verifingTipLayout.setVisibility(View.GONE);
      }
    });

    //进行中
    onGoingBtn = (LinearLayout)findViewById(R.id.on_going_btn);
    //暂停
    suspendBtn = (LinearLayout)findViewById(R.id.suspend_btn);
    //未开始
    notYetBtn = (LinearLayout)findViewById(R.id.not_yet_btn);
    //已结束
    overBtn = (LinearLayout)findViewById(R.id.over_btn);
    onGoingText = (TextView)findViewById(R.id.on_going_text);
    suspendText = (TextView)findViewById(R.id.suspend_text);
    notYetText = (TextView)findViewById(R.id.not_yet_text);
    overText = (TextView)findViewById(R.id.over_text);
    onGoingLine = findViewById(R.id.on_going_line);
    suspendLine = findViewById(R.id.suspend_line);
    notYetLine = findViewById(R.id.not_yet_line);
    overLine = findViewById(R.id.over_line);
    chargeBtn = (TextView) findViewById(R.id.charge_btn);
    headImg = (ImageView) findViewById(R.id.head_img);
    publishBalance = (TextView) findViewById(R.id.publish_balance);
    chargeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ChargeActivity.start(MissionManageActivity.this);
      }
    });
    refreshLayout = (SmartRefreshLayout)findViewById(R.id.pull_to_refresh_layout);
    notYetBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showNotYetTab();
      }
    });
    onGoingBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showOnGoingTab();
      }
    });
    suspendBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showSuspendTab();
      }
    });
    overBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showOverTab();
      }
    });
    publishText = (TextView) findViewById(R.id.publish_text);
    publishText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each identity field counts as missing when it is empty or holds the literal text "null".
        // Without both, publishing is refused with a toast and the identity screen opens instead.
        String idNum = UserStore.getInstance(MissionManageActivity.this).getIdNum();
        String realName = UserStore.getInstance(MissionManageActivity.this).getRealName();
        if (TextUtils.isEmpty(idNum) || idNum.equals("null") || TextUtils.isEmpty(realName) || realName.equals("null")) {
          showToast("请先完成实名认证");
          IdentityActivity.startIdentity(MissionManageActivity.this);
        } else {
          PublishActivity.startForResult(MissionManageActivity.this, REQUEST_PUBLISH);
        }
      }
    });
    // Pull-down reloads the first page and pull-up fetches the next one, each for whichever tab is
    // current at the moment of the gesture.
    refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refreshTaskList(currentStatus);
      }

      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMoreTasks(currentStatus);
      }
    });

    listView = (ListView)findViewById(R.id.list_view);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // All four adapters share this ListView, so currentStatus decides which adapter owns the
        // clicked position. The final else is reached only if currentStatus matches no tab.
        MissionListResult.MissionItem item = null;
        if (Arrays.equals(currentStatus, MissionStatus.NOT_YET)) {
          item = (MissionListResult.MissionItem) notYetAdapter.getItem(position);
        } else if (Arrays.equals(currentStatus, MissionStatus.ON_GOING)) {
          item = (MissionListResult.MissionItem) onGoingAdapter.getItem(position);
        } else if (Arrays.equals(currentStatus, MissionStatus.SUSPEND)) {
          item = (MissionListResult.MissionItem) suspendAdapter.getItem(position);
        } else if (Arrays.equals(currentStatus, MissionStatus.OVER)) {
          item = (MissionListResult.MissionItem) overAdapter.getItem(position);
        } else {
          item = (MissionListResult.MissionItem) notYetAdapter.getItem(position);
        }
        // The row is remembered before the detail screen opens; that screen receives only the task
        // code.
        selectedItem = item;
        MissionManageDetailActivity.start(MissionManageActivity.this, item.taskCode);
      }
    });
    // The adapters are built here, before the tab method below attaches one of them to the list
    // and requests data for it.
    notYetAdapter = new MissionListAdapter(this);
    notYetAdapter.setOnItemActionListener(this);
    onGoingAdapter = new MissionAdapter(this);
    onGoingAdapter.setListener(this);
    suspendAdapter = new OngoingMissionAdapter(this);
    suspendAdapter.setListener(this);
    overAdapter = new TaskListAdapter(this);
    overAdapter.setListener(this);

    // 加载头像
    Glide.with(this).load(UserStore.getInstance(getApplicationContext()).getAvatar())
            .placeholder(R.drawable.default_head_img)
            .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
            .into(headImg);
    // The display name falls back from getNickName to getWxNickName and then to "用户" followed by
    // the user id.
    if (!StringUtils.isEmpty(UserStore.getInstance(this).getNickName())) {
      nickName.setText(UserStore.getInstance(this).getNickName());
    } else if (!StringUtils.isEmpty(UserStore.getInstance(this).getWxNickName())) {
      nickName.setText(UserStore.getInstance(this).getWxNickName());
    } else {
      nickName.setText("用户" + UserStore.getInstance(this).getUserId());
    }
    // Shows the cached balance at once. showBalance and showUserFund overwrite it when fresh
    // figures arrive.
    publishBalance.setText(UserStore.getInstance(this).getTaskBalance() + "");

    needRefresh = false;

    // Opens the requested tab; the tab method also sends the first list request through
    // presenter.refreshTaskList.
    if (Arrays.equals(currentStatus, MissionStatus.NOT_YET)) {
      showNotYetTab();
    } else if (Arrays.equals(currentStatus, MissionStatus.ON_GOING)) {
      showOnGoingTab();
    } else if (Arrays.equals(currentStatus, MissionStatus.SUSPEND)) {
      showSuspendTab();
    } else if (Arrays.equals(currentStatus, MissionStatus.OVER)) {
      showOverTab();
    } else {
      showOnGoingTab();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.onAction();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Keeps a scroll target for when results come back. With firstVisiblePos 23, lastVisiblePos
    // becomes 23 % 10 = 3, and showMissionDetail later scrolls to position 3.
    firstVisiblePos = listView.getFirstVisiblePosition();
    lastVisiblePos = firstVisiblePos % 10;
    needRefresh = true;
    // Hides any loading indicator so it does not stay up while another screen is in front.
    dismissLoading();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads user info each time the screen comes to the front, including the first time; the
    // answer arrives through showBalance.
    presenter.loadUserInfo();
  }

  /**
   * A reload that keeps the attached adapter. The list is shown, hideContent ends the refresh
   * header, the current tab's adapter gets the new missions, and the list scrolls to the position
   * saved in onPause. Results go to the adapter of the tab that is current when they arrive, not
   * when they were requested.
   */
  @Override
  public void showMissionDetail(MissionListResult result) {
    noDataView.setVisibility(View.GONE);
    refreshLayout.setVisibility(View.VISIBLE);
    hideContent();
    if (Arrays.equals(currentStatus, MissionStatus.NOT_YET)) {
      notYetAdapter.setTasks(result.missions);
      notYetAdapter.notifyDataSetChanged();
      listView.smoothScrollToPosition(lastVisiblePos);
    } else if (Arrays.equals(currentStatus, MissionStatus.ON_GOING)) {
      onGoingAdapter.setItems(result.missions);
      onGoingAdapter.notifyDataSetChanged();
      listView.smoothScrollToPosition(lastVisiblePos);
    } else if (Arrays.equals(currentStatus, MissionStatus.SUSPEND)) {
      suspendAdapter.setItems(result.missions);
      suspendAdapter.notifyDataSetChanged();
      listView.smoothScrollToPosition(lastVisiblePos);
    } else if (Arrays.equals(currentStatus, MissionStatus.OVER)) {
      overAdapter.setTasks(result.missions);
      overAdapter.notifyDataSetChanged();
      listView.smoothScrollToPosition(lastVisiblePos);
    }
  }

  /**
   * Like showMissionDetail, but it sets the adapter on the ListView again, which resets the list,
   * and scrolls to the top instead of the saved position.
   */
  @Override
  public void showMissionDetailRefresh(MissionListResult result) {
    noDataView.setVisibility(View.GONE);
    refreshLayout.setVisibility(View.VISIBLE);
    hideContent();
    if (Arrays.equals(currentStatus, MissionStatus.NOT_YET)) {
      notYetAdapter.setTasks(result.missions);
      listView.setAdapter(notYetAdapter);
      notYetAdapter.notifyDataSetChanged();
      listView.smoothScrollToPosition(0);
    } else if (Arrays.equals(currentStatus, MissionStatus.ON_GOING)) {
      onGoingAdapter.setItems(result.missions);
      listView.setAdapter(onGoingAdapter);
      onGoingAdapter.notifyDataSetChanged();
      listView.smoothScrollToPosition(0);
    } else if (Arrays.equals(currentStatus, MissionStatus.SUSPEND)) {
      suspendAdapter.setItems(result.missions);
      listView.setAdapter(suspendAdapter);
      suspendAdapter.notifyDataSetChanged();
      listView.smoothScrollToPosition(0);
    } else if (Arrays.equals(currentStatus, MissionStatus.OVER)) {
      overAdapter.setTasks(result.missions);
      listView.setAdapter(overAdapter);
      overAdapter.notifyDataSetChanged();
      listView.smoothScrollToPosition(0);
    }
  }

  /**
   * Only clears the no-more-data flag on the refresh layout, so load-more works again; the list
   * rows stay as they are.
   */
  @Override
  public void showEmptyState() {
    refreshLayout.resetNoMoreData();
  }


  @Override
  public void showBalance(UserInfo balance) {
    // The fetched UserInfo is copied into the shared UserStore first, so the getters below already
    // read the new values.
    UserStore.getInstance(getApplicationContext()).copyFrom(balance);
    if (!StringUtils.isEmpty(UserStore.getInstance(this).getNickName())) {
      nickName.setText(UserStore.getInstance(this).getNickName());
    } else if (!StringUtils.isEmpty(UserStore.getInstance(this).getWxNickName())) {
      nickName.setText(UserStore.getInstance(this).getWxNickName());
    } else {
      // Unlike onCreate, this last fallback shows the user id without the "用户" prefix.
      nickName.setText(UserStore.getInstance(this).getUserId());
    }
    // 加载头像
    Glide.with(this).load(UserStore.getInstance(this).getAvatar())
            .apply(RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
            .into(headImg);
    // Here the refresh count comes from UserInfo. showUserFund writes the same two views from
    // TaskInfo, so whichever of the two runs later decides what is shown.
    refreshPropNum.setText(balance.taskRefreshNum + "");
    publishBalance.setText(UserStore.getInstance(this).getTaskBalance() + "");
    // A balance account request is chained after the user info has been applied.
    presenter.loadBalanceAccount();
  }


  @Override
  public void showUserFund(TaskInfo taskInfo) {
    // taskRefreshNum is cast to int before display, so a value of 3.0 appears as 3.
    refreshPropNum.setText((int)taskInfo.taskRefreshNum + "");
    publishBalance.setText(taskInfo.taskBalance + "");
  }


  @Override
  public void showError(String errorMsg) {
    showToast(errorMsg);
    noDataView.setVisibility(View.VISIBLE);
    refreshLayout.setVisibility(View.GONE);
  }

  @Override
  public void showLoading(String loadingTxt) {
    super.showLoading(loadingTxt);
  }

  @Override
  public void dismissLoading() {
    super.dismissLoading();
  }

  /**
   * Gives the current tab's adapter an empty list and attaches it again, so the tab shows no rows.
   * showNetworkError does exactly the same.
   */
  @Override
  public void hideLoading() {
    if (Arrays.equals(currentStatus, MissionStatus.NOT_YET)) {
      notYetAdapter.setTasks(new ArrayList<MissionListResult.MissionItem>());
      listView.setAdapter(notYetAdapter);
      notYetAdapter.notifyDataSetChanged();
    } else if (Arrays.equals(currentStatus, MissionStatus.ON_GOING)){
      onGoingAdapter.setItems(new ArrayList<MissionListResult.MissionItem>());
      listView.setAdapter(onGoingAdapter);
      onGoingAdapter.notifyDataSetChanged();
    } else if (Arrays.equals(currentStatus, MissionStatus.SUSPEND)) {
      suspendAdapter.setItems(new ArrayList<MissionListResult.MissionItem>());
      listView.setAdapter(suspendAdapter);
      suspendAdapter.notifyDataSetChanged();
    } else if (Arrays.equals(currentStatus, MissionStatus.OVER)) {
      overAdapter.setTasks(new ArrayList<MissionListResult.MissionItem>());
      listView.setAdapter(overAdapter);
      overAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Ends a pull-down refresh. Both list result callbacks call it so the header does not stay open.
   */
  @Override
  public void hideContent() {
    refreshLayout.finishRefresh();
  }

  @Override
  public void showContent() {
    refreshLayout.closeHeaderOrFooter();
  }

  /**
   * With noMoreData true, the footer stops offering load-more until resetNoMoreData runs, which
   * every tab method and showEmptyState do.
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
  public void showNetworkError() {
    if (Arrays.equals(currentStatus, MissionStatus.NOT_YET)) {
      notYetAdapter.setTasks(new ArrayList<MissionListResult.MissionItem>());
      listView.setAdapter(notYetAdapter);
      notYetAdapter.notifyDataSetChanged();
    } else if (Arrays.equals(currentStatus, MissionStatus.ON_GOING)){
      onGoingAdapter.setItems(new ArrayList<MissionListResult.MissionItem>());
      listView.setAdapter(onGoingAdapter);
      onGoingAdapter.notifyDataSetChanged();
    } else if (Arrays.equals(currentStatus, MissionStatus.SUSPEND)) {
      suspendAdapter.setItems(new ArrayList<MissionListResult.MissionItem>());
      listView.setAdapter(suspendAdapter);
      suspendAdapter.notifyDataSetChanged();
    } else if (Arrays.equals(currentStatus, MissionStatus.OVER)) {
      overAdapter.setTasks(new ArrayList<MissionListResult.MissionItem>());
      listView.setAdapter(overAdapter);
      overAdapter.notifyDataSetChanged();
    }
  }

  /**
   * After a recommendation action, both the current tab's list and the user info are reloaded.
   */
  @Override
  public void showRecommendation(ActionResult result) {
    presenter.refreshTaskList(currentStatus);
    presenter.loadUserInfo();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Runs for every returning screen, including the three request codes whose branches are empty.
    dismissLoading();
    if (requestCode == REQUEST_REFRESH) {
    } else if (requestCode == REQUEST_SET_TOP) {
    } else if (requestCode == REQUEST_RECOMMEND) {
    } else if (requestCode == REQUEST_PUBLISH) {
      // 发单回调
      if (resultCode == RESULT_OK && data != null) {
        // Picks the tab to show after publishing. Status 2 keeps the suspend tab if it is current
        // and otherwise opens the ongoing tab. Status 0 opens the not-yet tab. Any other value,
        // including the -1 default, changes nothing. Each tab method reloads its list, so the task
        // appears there.
        int taskStatus = data.getIntExtra("task_status", -1);
        if (taskStatus == 2) {
          // This is a reference comparison. It can match because currentStatus always holds one of
          // the MissionStatus constants after onCreate.
          if (currentStatus == MissionStatus.ON_GOING) {
            showOnGoingTab();
          } else if (currentStatus == MissionStatus.SUSPEND) {
            showSuspendTab();
          } else {
            showOnGoingTab();
          }
        } else if (taskStatus == 0) {
          showNotYetTab();
        }
      }
    } else if (requestCode == REQUEST_MODIFY) {
      if (resultCode == RESULT_OK && data != null) {
        // The same tab choice as for publishing, applied to the result of the modify screen.
        int taskStatus = data.getIntExtra("task_status", -1);
        if (taskStatus == 2) {
          if (currentStatus == MissionStatus.ON_GOING) {
            showOnGoingTab();
          } else if (currentStatus == MissionStatus.SUSPEND) {
            showSuspendTab();
          } else {
            showOnGoingTab();
          }
        } else if (taskStatus == 0) {
          showNotYetTab();
        }
      }
    } else if (requestCode == REQUEST_REFRESH_PRODUCT) {
      if (resultCode == RESULT_OK) {
        // A bought refresh pack changes only the account figures, so those are reloaded and the
        // list is not.
        presenter.loadBalanceAccount();
      }
    } else if (requestCode == REQUEST_ADD_AMOUNT) {
      if (resultCode == RESULT_OK) {
        // The added amount is applied in place to the row in both the ongoing and the suspended
        // adapter, and both are redrawn; no list request is made.
        int amount = data.getIntExtra(MissionAddAmountActivity.EXTRA_ADD_AMOUNT, 0);
        onGoingAdapter.addTotalCount(selectedItem, amount);
        onGoingAdapter.notifyDataSetChanged();
        suspendAdapter.addCount(selectedItem, amount);
        suspendAdapter.notifyDataSetChanged();
      }
    } else if (requestCode == REQUEST_ADD_PRICE) {
      if (resultCode == RESULT_OK) {
        float price = data.getFloatExtra(AddPriceActivity.EXTRA_ADD_PRICE, 0.0f);
        // Building the BigDecimal from Float.toString keeps the decimal the user saw. For example,
        // 1.005f becomes "1.005" and rounds HALF_UP to 1.01. The float's exact binary value, about
        // 1.00499999, would round to 1.00.
        BigDecimal b = new BigDecimal(Float.toString(price));
        //四舍五入,保留2位小数
        BigDecimal roundedPrice = b.setScale(2, BigDecimal.ROUND_HALF_UP);
        // The two-decimal value is turned back into a double through its string and set on the row
        // in both adapters.
        onGoingAdapter.setPerPrice(selectedItem, Double.valueOf(roundedPrice.toString()));
        onGoingAdapter.notifyDataSetChanged();
        suspendAdapter.updatePrice(selectedItem, Double.valueOf(roundedPrice.toString()));
        suspendAdapter.notifyDataSetChanged();
      }
    } else if (requestCode == REQUEST_VERIFY) {
      // Any return from the verify screen refreshes the task item for selectedItem, whatever the
      // result code. This needs selectedItem to have been set by one of the verify launchers.
      presenter.refreshTaskItem(selectedItem.taskCode, selectedItem.taskUserId + "");
    } else if (requestCode == REQUEST_PICK_PHOTO) {
      if (resultCode == Activity.RESULT_OK) {
        // Reads the picker's result list and uploads its first photo as the avatar for
        // selectedItem, then reloads the account figures.
        ArrayList<Photo> resultPhotos =
                data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
        presenter.uploadAvatar(resultPhotos.get(0).uri, selectedItem);
        presenter.loadBalanceAccount();
      }
    }
  }

  /**
   * Each verify launcher stores the row before opening VerifyManageActivity with its own
   * TaskStatus filter, so the REQUEST_VERIFY branch can refresh that row on return.
   */
  @Override
  public void onWaitVerify(MissionListResult.MissionItem item) {
    selectedItem = item;
    VerifyManageActivity.launchForResult(this, REQUEST_VERIFY, TaskStatus.VERIFYING, item.taskCode);
  }

  @Override
  public void onOngoing(MissionListResult.MissionItem item) {
    selectedItem = item;
    VerifyManageActivity.launchForResult(this, REQUEST_VERIFY, TaskStatus.WAIT_COMMIT, item.taskCode);
  }

  @Override
  public void onComplaint(MissionListResult.MissionItem item) {
    selectedItem = item;
    VerifyManageActivity.launchForResult(this, REQUEST_VERIFY, TaskStatus.REPORT, item.taskCode);
  }

  @Override
  public void onAdd(MissionListResult.MissionItem item) {
    selectedItem = item;
    // perPrice is passed as a float to the add-amount screen. Its result lands in the
    // REQUEST_ADD_AMOUNT branch, which updates the row in place.
    MissionAddAmountActivity.launch(this, REQUEST_ADD_AMOUNT, item.taskCode, (float) item.perPrice);
  }

  /**
   * 上架极速审核
   */
  @Override
  public void onSpeedUp(MissionListResult.MissionItem item) {
    // Quick review cannot be switched on or off while orders are waiting for review or recheck.
    // The same check guards turning it off in onSpeedDown.
    if (item.waitNum + item.waitRecheckNum > 0) {
      showToast("存在待审核或待复审订单，请审核完成后再上架极速审核");
      return;
    }

    // The task changes only after the user confirms; cancelling leaves everything as it was.
    ConfirmDialog confirmDialog = new ConfirmDialog(this);
    confirmDialog.setCancelText("取消");
    confirmDialog.setConfirmText("确认上架");
    confirmDialog.showWithCallback(
            "开启极速审核，平台将优先曝光，接单人提交做单验证后，你需要在快审时间段（8：00-23：00），一小时内审核，否则将自动通过，请确定后上线！", new ConfirmDialog.ConfirmListener() {
              @Override
              public void onConfirm() {
                presenter.speedUpTask(item);
              }

              @Override
              public void onCancel() {

              }
            }
    );
  }

  /**
   * 下架极速审核
   */
  @Override
  public void onSpeedDown(MissionListResult.MissionItem item) {
    if (item.waitNum + item.waitRecheckNum > 0) {
      showToast("存在待审核或待复审订单，请审核完成后再下架极速审核");
      return;
    }

    // Switching off also waits for confirmation; presenter.slowDownTask runs only from onConfirm.
    ConfirmDialog confirmDialog = new ConfirmDialog(this);
    confirmDialog.setCancelText("取消");
    confirmDialog.setConfirmText("确认下架");
    confirmDialog.showWithCallback(
            "下架极速审核，审核时间将会恢复为上架前设置的审核时间，确认下架吗？", new ConfirmDialog.ConfirmListener() {
              @Override
              public void onConfirm() {
                presenter.slowDownTask(item);
              }

              @Override
              public void onCancel() {

              }
            }
    );
  }

  @Override
  public void onMore(MissionListResult.MissionItem item) {
    // Toggles the row's expanded flag in place and redraws both adapters that can show the row; no
    // request is sent.
    item.expanded = !item.expanded;
    onGoingAdapter.notifyDataSetChanged();
    suspendAdapter.notifyDataSetChanged();
  }

  @Override
  public void onAddPrice(MissionListResult.MissionItem item) {
    selectedItem = item;
    // The current price is passed as text. The new price comes back as a float in the
    // REQUEST_ADD_PRICE branch.
    AddPriceActivity.launch(this, REQUEST_ADD_PRICE, item.taskCode, item.perPrice + "");
  }

  @Override
  public void onPauseTask(MissionListResult.MissionItem item) {
    // Pause and resume go straight to the presenter, with no confirmation dialog.
    presenter.pauseTask(item);
  }

  @Override
  public void onResumeTask(MissionListResult.MissionItem item) {
    presenter.resumeTask(item);
  }

  @Override
  public void onModify(MissionListResult.MissionItem item) {
    // Modify and edit-again open the same modify screen. Its result picks the tab in the same way
    // as a publish.
    MissionModifyActivity.start(this, REQUEST_MODIFY, item.taskCode);
  }

  @Override
  public void onEditAgain(MissionListResult.MissionItem item) {
    MissionModifyActivity.start(this, REQUEST_MODIFY, item.taskCode);
  }

  @Override
  public void showMissionUpdate(MissionListResult result) {
    // Appends a page. The load-more footer is closed first, then the new missions are added after
    // the rows already shown in the current tab's adapter.
    finishLoadMore(false);
    if (Arrays.equals(currentStatus, MissionStatus.NOT_YET)) {
      notYetAdapter.addTasks(result.missions);
      notYetAdapter.notifyDataSetChanged();
    } else if (Arrays.equals(currentStatus, MissionStatus.ON_GOING)){
      onGoingAdapter.addItems(result.missions);
      onGoingAdapter.notifyDataSetChanged();
    } else if (Arrays.equals(currentStatus, MissionStatus.SUSPEND)) {
      suspendAdapter.addItems(result.missions);
      suspendAdapter.notifyDataSetChanged();
    } else if (Arrays.equals(currentStatus, MissionStatus.OVER)) {
      overAdapter.addTasks(result.missions);
      overAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void showSummary(MissionUpdate summary) {
    // Only the ongoing adapter receives the summary; the other adapters are not redrawn.
    onGoingAdapter.updateItem(summary);
    onGoingAdapter.notifyDataSetChanged();
  }

  @Override
  public void showDetailItem(MissionListResult.MissionItem item) {
    // Sets taskStatus to 2 on the row object in place instead of reloading, then redraws both
    // adapters that may hold it.
    item.taskStatus = 2;
    onGoingAdapter.notifyDataSetChanged();
    suspendAdapter.notifyDataSetChanged();
  }

  @Override
  public void showRecordDetail(StopResult result) {
    // The list is reloaded whatever the code; the success dialog appears only when the code is 0.
    presenter.refreshTaskList(currentStatus);
    if (result.code == 0) {
      StopSuccessDialog successDialog = new StopSuccessDialog(this);
      successDialog.show();
    }
  }

  @Override
  public void showDetailRecord(StopResult result) {
    ConfirmDialog confirmDialog = new ConfirmDialog(this);
    // Shows the server message in a confirm dialog that has no listener.
    confirmDialog.showWithCallback(result.message, null);
  }

  @Override
  public void showDetailItemRefresh(MissionListResult.MissionItem item) {
    // Sets taskStatus to 3 and clears isSpeed on the row in place, then redraws both adapters.
    item.taskStatus = 3;
    item.isSpeed = 0;
    onGoingAdapter.notifyDataSetChanged();
    suspendAdapter.notifyDataSetChanged();
  }

  @Override
  public void showDetailItemUpdate(MissionListResult.MissionItem item) {
    // After quick review is switched off, the row's isSpeed is cleared in place, both adapters are
    // redrawn and the account figures are reloaded.
    showToast("下架极速审核成功");
    item.isSpeed = 0;
    onGoingAdapter.notifyDataSetChanged();
    suspendAdapter.notifyDataSetChanged();
    presenter.loadBalanceAccount();
  }

  @Override
  public void onAgree(MissionListResult.MissionItem item) {
    selectedItem = item;
    VerifyManageActivity.launchForResult(this, REQUEST_VERIFY, TaskStatus.COMPLETE, item.taskCode);
  }

  @Override
  public void onWaitRecheck(MissionListResult.MissionItem item) {
    selectedItem = item;
    VerifyManageActivity.launchForResult(this, REQUEST_VERIFY, TaskStatus.RECHECK, item.taskCode);
  }

  // 拒绝
  @Override
  public void onRefuse(MissionListResult.MissionItem item) {
    selectedItem = item;
    VerifyManageActivity.launchForResult(this, REQUEST_VERIFY, TaskStatus.REFUSE, item.taskCode);
  }

  @Override
  public void showDetailItemRemove(MissionListResult.MissionItem item) {
    // 结束任务
    ConfirmDialog confirmDialog = new ConfirmDialog(this);
    // The end-task request is sent only after the user confirms.
    confirmDialog.showWithCallback("确认结束任务？", new ConfirmDialog.ConfirmListener() {
      @Override
      public void onConfirm() {
        presenter.endTask(item.taskCode);
      }

      @Override
      public void onCancel() {

      }
    });
  }

  @Override
  public void showDetailItemRemoveSuccess(MissionListResult.MissionItem item) {
    // After quick review is switched on, the row's isSpeed is set to 1 in place, both adapters are
    // redrawn and the account figures are reloaded.
    showToast("上架极速审核成功");
    item.isSpeed = 1;
    onGoingAdapter.notifyDataSetChanged();
    suspendAdapter.notifyDataSetChanged();
    presenter.loadBalanceAccount();
  }

  @Override
  public void onGiveUp(MissionListResult.MissionItem item) {
    // Both give-up handlers send the same request, without confirmation.
    presenter.giveUpTask(item.taskCode);
  }

  @Override
  public void onGiveUpTask(MissionListResult.MissionItem item) {
    presenter.giveUpTask(item.taskCode);
  }

  @Override
  public void onAddOn(MissionListResult.MissionItem item) {

  }

  @Override
  public void onTaskClick(MissionListResult.MissionItem task) {
  }


  @Override
  public void onChangeAvatar(MissionListResult.MissionItem item) {
    // The dialog can be dismissed by touching outside it or pressing back. selectedItem is set
    // only on confirm, just before the picker opens, so the REQUEST_PICK_PHOTO branch uploads for
    // this row.
    ConfirmDialog confirmDialog = new ConfirmDialog(this);
    confirmDialog.setCancelText("取消");
    confirmDialog.setConfirmText("立即更换");
    confirmDialog.setCanceledOnTouchOutside(true);
    confirmDialog.setCancelable(true);
    confirmDialog.showWithCallback(
            "更换任务头像立即生效，需收取5元手续费，是否立即更换", new ConfirmDialog.ConfirmListener() {
              @Override
              public void onConfirm() {
                // 跳转图片选择
                selectedItem = item;
                PicUtils.openPhotoPicker(MissionManageActivity.this, 1, 0, true, REQUEST_PICK_PHOTO);
              }

              @Override
              public void onCancel() {
              }
            }
    );
  }

  @Override
  public void onChangeLink(MissionListResult.MissionItem item) {
    // The fast-modify screen opens only when memName equals exactly "钻石会员". The row's openType
    // then picks which mode string, "2" or "1", is passed, and any other openType shows a hint
    // instead.
    if (UserStore.getInstance(this).memName.equals("钻石会员")) {
      if (item.openType == 2) {
        MissionFastModifyActivity.start(this, "2", item.taskCode);
      } else if (item.openType == 1) {
        MissionFastModifyActivity.start(this, "1", item.taskCode);
      } else {
        showToast("任务说明不存在二维码或链接，如需增加请使用任务修改功能");
      }
    } else {
      showToast("该功能仅年会员可使用");
    }
  }

  @Override
  public void onSetTop(MissionListResult.MissionItem task) {
    // Set-top and recommend return through request codes whose branches only dismiss loading, so
    // the list is not reloaded afterwards.
    SetTopActivity.start(this, REQUEST_SET_TOP, task.taskCode);
  }

  @Override
  public void onSetRecommend(MissionListResult.MissionItem task) {
    SetRecommandActivity.start(this, REQUEST_RECOMMEND, task.taskCode);
  }

  @Override
  public void onRepublish(MissionListResult.MissionItem task) {
    // Republishing needs isMember equal to 1 and a complete identity. It opens the publish screen
    // in edit mode with REQUEST_PUBLISH, so its result picks the tab like a new publish.
    if (UserStore.getInstance(this).isMember == 1) {
      selectedItem = task;
      String idNum = UserStore.getInstance(this).getIdNum();
      String realName = UserStore.getInstance(this).getRealName();
      if (TextUtils.isEmpty(idNum) || idNum.equals("null") || TextUtils.isEmpty(realName) || realName.equals("null")) {
        showToast("请先完成实名认证");
        IdentityActivity.startIdentity(MissionManageActivity.this);
      } else {
        PublishActivity.startForEdit(MissionManageActivity.this, REQUEST_PUBLISH, task.taskCode);
      }
    } else {
      showToast("该功能仅月会员及以上会员可使用哦~");
    }
  }

  @Override
  public void onShowDetail(MissionListResult.MissionItem item) {

  }

  @Override
  public void onRefresh(MissionListResult.MissionItem item) {
    // Asks for the task's refresh state first; showTaskRemain then opens the matching screen.
    selectedItem = item;
    presenter.refreshOngoingProgress(item.taskCode);
  }

  @Override
  public void showTaskRemain(TaskRemainResult result, String taskCode) {
    // If refreshes remain, the remaining-refresh screen opens without a request code. Otherwise
    // the refresh screen opens for REQUEST_REFRESH.
    if (result.remainCount > 0) {
      RefreshRemaningActivity.launch(MissionManageActivity.this, taskCode);
    } else {
      MissionRefreshActivity.start(MissionManageActivity.this, REQUEST_REFRESH, taskCode);
    }
  }

  /**
   * Every tab method follows the same order. It clears no-more-data, sets currentStatus, attaches
   * the tab's adapter, styles the four tabs and then requests the first page. currentStatus must
   * change before the request because the result callbacks route by it.
   */
  private void showNotYetTab() {
    refreshLayout.resetNoMoreData();
    currentStatus = MissionStatus.NOT_YET;
    listView.setAdapter(notYetAdapter);
    // The selected tab gets dark bold text with its underline shown. The other three get grey
    // regular text with no underline. All four use the same size.
    notYetText.setTextColor(Color.parseColor("#333333"));
    notYetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
    notYetText.getPaint().setFakeBoldText(true);
    notYetLine.setVisibility(View.VISIBLE);

    onGoingText.setTextColor(Color.parseColor("#999999"));
    onGoingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
    onGoingText.getPaint().setFakeBoldText(false);
    onGoingLine.setVisibility(View.GONE);

    suspendText.setTextColor(Color.parseColor("#999999"));
    suspendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
    suspendText.getPaint().setFakeBoldText(false);
    suspendLine.setVisibility(View.GONE);

    overText.setTextColor(Color.parseColor("#999999"));
    overText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
    overText.getPaint().setFakeBoldText(false);
    overLine.setVisibility(View.GONE);

    // The verifying tip appears only on the not-yet tab; the other three tab methods hide it, and
    // its close button can hide it sooner.
    verifingTipLayout.setVisibility(View.VISIBLE);

    presenter.refreshTaskList(currentStatus);
  }

  /**
   * The same steps as showNotYetTab, for the ongoing tab; the verifying tip is hidden.
   */
  private void showOnGoingTab() {
    refreshLayout.resetNoMoreData();
    currentStatus = MissionStatus.ON_GOING;
    listView.setAdapter(onGoingAdapter);
    notYetText.setTextColor(Color.parseColor("#999999"));
    notYetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
    notYetText.getPaint().setFakeBoldText(false);
    notYetLine.setVisibility(View.GONE);

    onGoingText.setTextColor(Color.parseColor("#333333"));
    onGoingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
    onGoingText.getPaint().setFakeBoldText(true);
    onGoingLine.setVisibility(View.VISIBLE);

    suspendText.setTextColor(Color.parseColor("#999999"));
    suspendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
    suspendText.getPaint().setFakeBoldText(false);
    suspendLine.setVisibility(View.GONE);

    overText.setTextColor(Color.parseColor("#999999"));
    overText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
    overText.getPaint().setFakeBoldText(false);
    overLine.setVisibility(View.GONE);

    verifingTipLayout.setVisibility(View.GONE);

    presenter.refreshTaskList(currentStatus);
  }

  /**
   * The same steps as showNotYetTab, for the suspended tab.
   */
  private void showSuspendTab() {
    refreshLayout.resetNoMoreData();
    currentStatus = MissionStatus.SUSPEND;
    listView.setAdapter(suspendAdapter);
    notYetText.setTextColor(Color.parseColor("#999999"));
    notYetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
    notYetText.getPaint().setFakeBoldText(false);
    notYetLine.setVisibility(View.GONE);

    onGoingText.setTextColor(Color.parseColor("#999999"));
    onGoingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
    onGoingText.getPaint().setFakeBoldText(false);
    onGoingLine.setVisibility(View.GONE);

    suspendText.setTextColor(Color.parseColor("#333333"));
    suspendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
    suspendText.getPaint().setFakeBoldText(true);
    suspendLine.setVisibility(View.VISIBLE);

    overText.setTextColor(Color.parseColor("#999999"));
    overText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
    overText.getPaint().setFakeBoldText(false);
    overLine.setVisibility(View.GONE);

    verifingTipLayout.setVisibility(View.GONE);

    presenter.refreshTaskList(currentStatus);
  }

  /**
   * The same steps as showNotYetTab, for the ended tab.
   */
  private void showOverTab() {
    refreshLayout.resetNoMoreData();
    currentStatus = MissionStatus.OVER;
    listView.setAdapter(overAdapter);
    notYetText.setTextColor(Color.parseColor("#999999"));
    notYetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
    notYetText.getPaint().setFakeBoldText(false);
    notYetLine.setVisibility(View.GONE);

    onGoingText.setTextColor(Color.parseColor("#999999"));
    onGoingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
    onGoingText.getPaint().setFakeBoldText(false);
    onGoingLine.setVisibility(View.GONE);

    suspendText.setTextColor(Color.parseColor("#999999"));
    suspendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
    suspendText.getPaint().setFakeBoldText(false);
    suspendLine.setVisibility(View.GONE);

    overText.setTextColor(Color.parseColor("#333333"));
    overText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontsize28));
    overText.getPaint().setFakeBoldText(true);
    overLine.setVisibility(View.VISIBLE);

    verifingTipLayout.setVisibility(View.GONE);

    // The list request goes last, so the ended adapter is already attached when the result
    // arrives.
    presenter.refreshTaskList(currentStatus);
  }
}
