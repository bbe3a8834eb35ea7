/*
 * Drives the home tab. It shows a task list under a header built by HomeViewController and wires
 * pull-to-refresh and load-more on a SmartRefreshLayout. Loads go to HomePresenter and follower
 * lookups to ProfilePresenter, and results come back through the show* callbacks. On first view
 * creation it uses data preloaded in StartupDataLoader's static fields, clearing each one so a
 * later creation asks the presenter instead. The page field holds the key passed to search and
 * load-more, and donateMode, set through setLoadFinished(true), makes the footer open tab 11
 * instead of loading more.
 */
package com.solberel.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.mobads.action.BaiduAction;
import com.solberel.R;
import com.solberel.common.BaseFragment;
import com.solberel.common.PagedApiResponse;
import com.solberel.common.config.CashoutConfig;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserStore;
import com.solberel.detail.MissionDetailActivity;
import com.solberel.detail.ShieldDialog;
import com.solberel.highzone.HighZoneActivity;
import com.solberel.launch.StartupDataLoader;
import com.solberel.login.LoginActivity;
import com.solberel.message.MessageCountResponse;
import com.solberel.missionmanage.MerchantInviteDialog;
import com.solberel.recommend2.ApiResult;
import com.solberel.recommend2.MerchantRecommendFullDialog;
import com.solberel.recommend2.ProfilePresenter;
import com.solberel.recommend2.RecommendView;
import com.solberel.subscribe.SubscribeActivity;
import com.solberel.task.TaskAdapter;
import com.solberel.task.TaskItem;
import com.solberel.task.TaskListResponse;
import com.solberel.task.TaskListUtils;
import com.solberel.util2.Logger;
import com.solberel.views.dialog.LoadingDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Main view of home tab.
 */
public class HomeFragment extends BaseFragment implements HomeView, HomeHost, RecommendView, HomeViewController.HomeActionListener, TaskAdapter.TaskActionListener, ShieldDialog.ShieldListener {

    /**
     * Requested together with request code 1000 by getDeviceId when the phone-state permission is
     * missing on API 28 and below.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Read from preference key USERID in onCreateView; when it is 0 (unset), a random value from 1
     * to 100000 is generated and stored, so it stays fixed across launches.
     */
    private long userId;
    private LoadingDialog loadingDialog = null;

    /**
     * Created in onCreate, before onCreateView starts any load; the host activity must be a
     * HomeActivity or the cast there throws.
     */
    private HomePresenter presenter = null;
    private ProfilePresenter loginHelper = null;

    private RelativeLayout toTopButton = null;
    private RelativeLayout mySubscribeView = null;

    private ListView listView = null;
    private TaskAdapter missionAdapter = null;
    private RecommendListAdapter helper = null;
    private SmartRefreshLayout refreshLayout = null;
    private ClassicsFooter footer = null;
    private HomeViewController headerView = null;
    /**
     * Key sent as a string to presenter.search and loadNextPage; loadFirstPage sets 7,
     * onLatestClicked 3 and onMostClicked 4, and refresh and load-more reuse whichever value was
     * set last.
     */
    private int page = 7;
    /**
     * Comma-joined IMEI of slot 0, IMEI of slot 1 and MEID on API 28 and below, or the result of
     * getDeviceId above that; recomputed in onCreateView and onEarnClicked.
     */
    private String deviceInfo = "";
    private String deviceId = "";
    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the footer changes,
     * which are all posted with a 1000 ms delay.
     */
    private Handler handler = new Handler();


    /**
     * When true, the next load-more gesture switches to tab 11 instead of requesting another page;
     * set only by the delayed runnable in setLoadFinished(true), and cleared by pull-to-refresh
     * and by the delayed runnables of the sort clicks.
     */
    private boolean donateMode = false;
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPhonePermission() {
        List<String> permissionList = new ArrayList<>();
        if (getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        } else {
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            int [] grantResults = new int[1];
            grantResults[0] = 0;
            if (TextUtils.equals("qubanghuzhu", "baidu")
                    || TextUtils.equals("qubanghuzhu", "baidu1")
                    || TextUtils.equals("qubanghuzhu", "baidu_ym2")) {
                BaiduAction.onRequestPermissionsResult(1024, permissions, grantResults);
            }
        }
        if (permissionList.size() > 0) {
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            requestPermissions(permissions,1024);
        }
    }

    /**
     * Calls TelephonyManager.getImei(int) through reflection; any exception, such as a missing
     * method, leaves the empty string, while a null return is passed back as null and then appears
     * as "null" inside deviceInfo.
     */
    public static String getImei(Context context, int slotId){
        String imei = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> clazz = telephonyManager.getClass();
            Method method = clazz.getMethod("getImei",int.class);//(此处的名字是方法名)
            Object result = method.invoke(telephonyManager,slotId);//(slotId 就是卡槽Id 0或1)
            imei = (String) result;
        }catch (Exception e) {
        }

        return imei;
    }

    /**
     * getDeclaredMethod finds getMeid only if the runtime class itself declares it, not an
     * inherited one; any Throwable or a null result yields the empty string.
     */
    public static String getMeid(Context context) {
        String meid = "";

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method method = telephonyManager.getClass().getDeclaredMethod("getMeid", new Class[0]);
            Object invoke = method.invoke(telephonyManager, new Object[0]);
            if (invoke != null) {
                meid = (String) invoke;
            }
        } catch (Throwable throwable) {
        }

        return meid;
    }

    public static HomeFragment newInstance(){
        HomeFragment fragment = new HomeFragment();

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the fragment to be hosted by HomeActivity, as do the later casts for
        // tab switching and refresh.
        presenter = new HomePresenter(this,(HomeActivity)getActivity());
        loginHelper = new ProfilePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout parameters are not resolved
        // against a container; the fragment framework attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_home_new, null);
        footer = rootView.findViewById(R.id.footer);
        toTopButton = rootView.findViewById(R.id.to_top_btn);
        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
                toTopButton.setVisibility(View.GONE);
            }
        });

        mySubscribeView = rootView.findViewById(R.id.my_subscribe);
        mySubscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login gate as onSubscribeClicked: only logged-in users trigger the follower
                // lookup, guests get a toast.
                if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
                    loginHelper.loadFollowers();
                } else {
                    showToast("请先登录");
                }
            }
        });

        listView = rootView.findViewById(R.id.list_view);
        missionAdapter = new TaskAdapter(getActivity(), this);
        listView.setAdapter(missionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    List<TaskItem> items = missionAdapter.getItems();
                    // The header added below takes list position 0, so rows are shifted by one;
                    // tapping the header asks for get(-1), which throws and is swallowed by the
                    // catch, as is any other failure here.
                    TaskItem item = items.get(position - 1);
                    if (UserStore.getInstance(getContext()).checkLoggedIn()) {
                        // The second argument is 1 when the task is pinned, recommended or
                        // highlighted, otherwise 0.
                        MissionDetailActivity.launchRecommended(getActivity(), item.taskId, item.isTop || item.isRecommended || item.isHighlighted ? 1 : 0);
                    } else {
                        LoginActivity.start(getActivity(), 11);
                    }
                } catch (Exception e) {

                }
            }
        });
        refreshLayout = rootView.findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setEnableAutoLoadMore(true);

        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Refresh puts the footer back into normal paging and reloads banner, task stats,
                // notices and the search for the current key; page is not reset, so the chosen
                // sort survives a refresh.
                headerView.scrollRecommendToStart();
                donateMode = false;
                HomeFragment.this.refreshLayout.setEnableAutoLoadMore(true);
                presenter.loadBanner();
                presenter.refreshList();
                presenter.loadNotices();
                presenter.search("" + page);
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // In donate mode the gesture navigates to tab 11, and setLoadFinished(true) closes
                // the footer and schedules donate mode again, so each later pull repeats the
                // navigation.
                if (donateMode) {
                    ((HomeActivity)getActivity()).switchTab(11);
                    setLoadFinished(true);
                    return;
                }
                presenter.loadNextPage("" + page);
            }
        });

        headerView = new HomeViewController(getActivity(), this);
        // Adds the header as list position 0, the offset the item click handler subtracts.
        listView.addHeaderView(headerView.createHeaderView());

        // Each preloaded StartupDataLoader value is used once and then nulled, so a recreated view
        // falls back to the presenter call in the else branch.
        if (StartupDataLoader.homeSettings != null) {
            applyHomeConfig(StartupDataLoader.homeSettings);
            StartupDataLoader.homeSettings = null;
        } else {
            presenter.loadReviewStatus();
        }

        if (StartupDataLoader.homeConfig != null) {
            showBanner(StartupDataLoader.homeConfig);
            StartupDataLoader.homeConfig = null;
        } else {
            presenter.loadBanner();
        }

        if (StartupDataLoader.statsInfo != null) {
            showTaskList(StartupDataLoader.statsInfo);
            StartupDataLoader.statsInfo = null;
        } else {
            presenter.refreshList();
        }

        if (StartupDataLoader.marqueeData != null) {
            showNotices(StartupDataLoader.marqueeData.getSpans(),  StartupDataLoader.marqueeData.getItems());
            StartupDataLoader.marqueeData = null;
        } else {
            presenter.loadNotices();
        }

        if (StartupDataLoader.rankInfo != null) {
            // A first page of fewer than 30 items means nothing more to load, so load-more is
            // disabled; 30 or more re-enables it before the items are shown.
            if (StartupDataLoader.rankInfo.items.size() < 30) {
                //只有第一页，禁止上拉刷新
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }
            showSearchResult(StartupDataLoader.rankInfo);
            StartupDataLoader.rankInfo = null;
        } else {
            loadFirstPage();
        }

        SharedPreferences pref = getActivity().getSharedPreferences("user_preferences", 0);
        userId = pref.getLong("USERID", 0);
        if (0 == userId) {
            // nextInt(100000) gives 0 to 99999, so adding 1 keeps the id in 1..100000 and never 0,
            // the value that marks it unset; commit writes synchronously.
            userId = new Random().nextInt(100000) + 1;
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("USERID", userId);
            editor.commit();
        }

        // API levels above 28 go through getDeviceId, which there returns the deviceId field;
        // lower levels join both IMEI slots and the MEID, for example "a,b," when no MEID is
        // found.
        if (Build.VERSION.SDK_INT> 28) {
            deviceInfo = HomeFragment.this.getDeviceId(getContext());
        } else {
            deviceInfo = getImei(getActivity(), 0) + ","
                    + getImei(getContext(), 1) + ","
                    + getMeid(getActivity());
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // headerView is created only in onCreateView, so this release assumes the view was
        // created.
        presenter.onAction();
        headerView.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked and the request code is not, so a denial from any
        // request finishes the host activity before the toast is shown.
        if (grantResults == null || grantResults.length == 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            getActivity().finish();
            showToast("请打开通话状态权限，以改善您的使用体验");
        } else {
            if (TextUtils.equals("qubanghuzhu", "baidu")
                    || TextUtils.equals("qubanghuzhu", "baidu1")
                    || TextUtils.equals("qubanghuzhu", "baidu_ym2")) {
                BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public String getDeviceId(Context context) {
        // On API 28 and below a missing phone-state permission starts a request for all three
        // PERMISSIONS through the activity with code 1000 and returns an empty string at once, so
        // an id is obtained only on a later call.
        if (Build.VERSION.SDK_INT <= 28){
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), HomeFragment.PERMISSIONS, 1000);
                return "";
            }

            return manager.getDeviceId();
        }
        return deviceId;
    }

    @Override
    public void onEarnClicked() {

        // Same device-info collection as in onCreateView, repeated each time the earn action
        // fires.
        if (Build.VERSION.SDK_INT > 28) {
            deviceInfo = HomeFragment.this.getDeviceId(getActivity());
        } else {
            deviceInfo = getImei(getActivity(), 0) + ","
                    + getImei(getActivity(), 1) + ","
                    + getMeid(getActivity());
        }
    }

    @Override
    public void onItemSelected(int position) {
        ((HomeActivity) getActivity()).switchTab(position);
    }

    @Override
    public void onShieldClicked(TaskItem item) {
        // Shielding requires login; this fragment, a ShieldListener, is handed to the dialog, and
        // the choice comes back through onShieldSelected.
        if (!UserStore.getInstance(getActivity()).checkLoggedIn()) {
            showToast("请先登录");
        } else {
            ShieldDialog dialog = new ShieldDialog(getActivity(), getActivity(), this, item.userId + "", item.taskName, this);
            dialog.show();
        }
    }

    @Override
    public void onAvatarClicked(TaskItem item) {
        TaskListUtils.bindListener(this, item);
    }

    @Override
    public void onRefresh() {
        ((HomeActivity) getActivity()).refreshHome();
    }

    @Override
    public void onShieldSelected(String type, String taskUserId, String taskName) {
        // Type "1" removes tasks by name and type "2" by user id, which must parse as an int or
        // parseInt throws; any other type removes nothing but still redraws.
        if ("1".equals(type)) {
            missionAdapter.removeByTaskName(taskName);
        } else if ("2".equals(type)) {
            missionAdapter.removeByTaskUserId(Integer.parseInt(taskUserId));
        }
        missionAdapter.notifyDataSetChanged();
    }

    @Override
    public BaseFragment getHostWrapper() {
        return this;
    }

    @Override
    public void showSearchResult(TaskListResponse response) {
        // Ends a running pull-to-refresh before the result is applied.
        showReviewLoading();
        // A null response, a nonzero code or an empty item list all clear the list and show a
        // toast; a page of 30 or more leaves the no-more-data flag as the caller set it.
        if (response != null && response.code == 0 && response.items != null && response.items.size() != 0) {
            missionAdapter.setItems(response.items);
            if (response.items.size() < 30) {
                //只有第一页，禁止上拉刷新
                refreshLayout.setNoMoreData(true);
            }
        } else {
            missionAdapter.setItems(new ArrayList<TaskItem>());
            showToast("暂无此类任务哦~");
        }
        missionAdapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void appendTaskList(TaskListResponse list) {
        // With false, setLoadFinished only ends the load-more animation; the new items are
        // appended after those already shown.
        setLoadFinished(false);
        missionAdapter.addItems(list.items);
        missionAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNotices(List<SpannableString> spannableStrings, List<HomeNotice.NoticeItem> rawTexts) {
        headerView.bindNotices(spannableStrings, rawTexts);
    }

    @Override
    public void applyHomeConfig(BooleanResponse homeConfig) {
        headerView.applyHomeConfig(homeConfig);
    }

    @Override
    public void showTaskList(TaskListResponse list) {
        headerView.bindTaskList(list);
    }

    @Override
    public void showReviewLoading() {
        // Ends the pull-to-refresh animation; showSearchResult calls it for this.
        refreshLayout.finishRefresh();
    }

    @Override
    public void showReviewError(String errorMessage) {
        // Review errors are shown as the header's busy message.
        headerView.setBusyMessage(errorMessage);
    }

    @Override
    public void showNoticeError(String errorMessage) {
        // A notice error hides the notice strip; the message text is not shown.
        headerView.hideNoticeContainer();
    }

    @Override
    public void showBanner(BannerResponse bannerInfo) {
        headerView.bindBanner(bannerInfo);
    }

    @Override
    public void showBannerError(String errorMessage) {

    }

    @Override public void showBannerLoading() {
    }

    @Override
    public void showProgress() {
        // Collapses whichever of header or footer is open.
        refreshLayout.closeHeaderOrFooter();
    }

    @Override
    public void hideProgress() {
        // Hides the back-to-top button that showLoadMore reveals.
        toTopButton.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showMessageList(MessageCountResponse list) {
    }

    @Override
    public void showCommonResult(PagedApiResponse list) {
    }

    @Override
    public void showMerchantPage(CashoutConfig info, int caseId) {
    }

    @Override
    public void showMissionCount(ApiResult result) {
    }

    @Override
    public void showBadge(Integer status) {

        // status must be non-null. -1 opens the full-screen merchant recommendation dialog, but
        // only when MerchantInviteDialog.isTipShown returns true; 0 opens the subscription screen;
        // any other value shows a failure toast.
        if (status.equals(-1)) {
            if (MerchantInviteDialog.isTipShown(getActivity())) {
                Dialog dialog = new MerchantRecommendFullDialog(getActivity(), getActivity(), this, R.style.FullScreenDialog);
                Window window = dialog.getWindow();
                if (window != null) {
                    // -1 is MATCH_PARENT for width and height, and 1024 equals FLAG_FULLSCREEN, so
                    // the flag is set within its own mask.
                    window.setLayout(-1, -1);
                    window.setFlags(1024, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                dialog.show();
            }
        } else if (!status.equals(0)) {
            showToast("无法获取关注信息");
        } else {
            SubscribeActivity.start(getActivity());
        }
    }

    @Override
    public void showDetailPage(CashoutConfig info) {
    }

    @Override
    public void showDetail(UserInfo info) {
    }

    @Override
    public void showNotice(TaskDetail detail) {
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onSubscribeClicked() {
        if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
            loginHelper.loadFollowers();
        } else {
            showToast("请先登录");
        }
    }

    @Override
    public void onMicroGameClicked() {
        ((HomeActivity) getActivity()).openMicroGame();
    }

    @Override
    public void onRecommendMoreClicked() {
        ((HomeActivity) getActivity()).openRecommendMore();
    }

    @Override
    public void onHighZoneClicked() {
        // Guests are sent to LoginActivity with the argument 11 instead.
        if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
            HighZoneActivity.launch(getActivity());
        } else {
            LoginActivity.start(getActivity(), 11);
        }
    }

    @Override
    public void loadFirstPage() {
        // Resets the key to 7 and re-enables load-more before searching, since an earlier short
        // page may have set no-more-data.
        page = 7;
        refreshLayout.setNoMoreData(false);
        presenter.search("" + page);
    }

    @Override
    public void onMostClicked() {
        // The search runs at once, while the footer's loading text is restored and donate mode
        // cleared only after 1000 ms in the posted runnable.
        page = 4;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Writes ClassicsFooter's private mTextLoading field by reflection; a failure
                    // is only logged, and the rest of the runnable still runs.
                    Field field = ClassicsFooter.class.getDeclaredField("mTextLoading");
                    field.setAccessible(true);
                    field.set(footer, "正在加载");
                } catch (Exception e) {
                    Logger.error("tag", e.getMessage());
                }
                refreshLayout.setEnableAutoLoadMore(true);
                donateMode = false;
            }
        }, 1000);
        refreshLayout.setNoMoreData(false);
        presenter.search("" + page);
    }

    @Override
    public void onLatestClicked() {
        // Same sequence as onMostClicked, with key 3.
        page = 3;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Field field = ClassicsFooter.class.getDeclaredField("mTextLoading");
                    field.setAccessible(true);
                    field.set(footer, "正在加载");
                } catch (Exception e) {
                    Logger.error("tag", e.getMessage());
                }
                refreshLayout.setEnableAutoLoadMore(true);
                donateMode = false;
            }
        }, 1000);
        refreshLayout.setNoMoreData(false);
        presenter.search("" + page);
    }

    @Override
    public void showLoadMore() {
        // Shows the back-to-top button; its own click scrolls to position 0 and hides it again.
        toTopButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLoadFinished(boolean noMoreData) {
        // With noMoreData the footer becomes a link to tab 11: after 1000 ms its pulling, loading
        // and release texts are overwritten by reflection, auto load-more is turned off and
        // donateMode is set, so the next pull takes onLoadMore's donate branch.
        if (noMoreData) {
            refreshLayout.finishLoadMore();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Field field = ClassicsFooter.class.getDeclaredField("mTextPulling");
                        field.setAccessible(true);
                        field.set(footer, "去悬赏大厅赚一赚");

                        field = ClassicsFooter.class.getDeclaredField("mTextLoading");
                        field.setAccessible(true);
                        field.set(footer, "正在前往悬赏大厅");

                        field = ClassicsFooter.class.getDeclaredField("mTextRelease");
                        field.setAccessible(true);
                        field.set(footer, "释放去悬赏大厅");
                    } catch (Exception e) {
                        Logger.error("tag", e.getMessage());
                    }
                    refreshLayout.setEnableAutoLoadMore(false);
                    // Raises the footer's maximum drag rate to 3 for the donate-mode pull.
                    refreshLayout.setFooterMaxDragRate(3.0F);
                    donateMode = true;
                }
            }, 1000);
        } else {
            // Otherwise only the load-more animation ends and paging stays in normal mode.
            refreshLayout.finishLoadMore();
        }
    }
}
