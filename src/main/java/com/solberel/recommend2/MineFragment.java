/*
 * Builds the personal-center tab of the home screen. It inflates one layout, wires each entry
 * button to its target screen, mostly behind a login check that opens LoginActivity with
 * REQUEST_LOGIN, and loads a single banner ad into a container. Displayed data comes from two
 * sources. refreshUserInfo first paints fields from the cached UserStore values. For a logged-in
 * user it then asks ProfilePresenter for fresh data, and the presenter answers through the
 * RecommendView callbacks (showDetail, showNotice, showMissionCount, showMessageList and others),
 * which repaint the same views. Pull-to-refresh, onResume and onHiddenChanged all trigger that
 * refresh.
 */
package com.solberel.recommend2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.solberel.R;
import com.solberel.act.RecruitActivity;
import com.solberel.balance.BalanceActivity;
import com.solberel.blacklist.BlackListActivity;
import com.solberel.cashout.CashoutStyleChooseActivity;
import com.solberel.cashout.history.AccountType;
import com.solberel.cashout.history.BalanceHistoryActivity;
import com.solberel.charge.ChargeActivity;
import com.solberel.common.BaseFragment;
import com.solberel.common.ConfirmDialog;
import com.solberel.common.PagedApiResponse;
import com.solberel.common.ToastLoadingView;
import com.solberel.common.config.CashoutConfig;
import com.solberel.common.config.ConfigManager;
import com.solberel.common.feature.FeatureSwitch;
import com.solberel.common.upload.OssUploader;
import com.solberel.common.user.TaskDetail;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserStore;
import com.solberel.help.HelpActivity;
import com.solberel.home.HomeActivity;
import com.solberel.home.HomeHost;
import com.solberel.level.detail.LevelDetailActivity;
import com.solberel.lobby.LobbyFragment;
import com.solberel.login.LoginActivity;
import com.solberel.login.WXGhSubscribeActivity;
import com.solberel.member.MemberCenterActivity;
import com.solberel.message.MessageCountResponse;
import com.solberel.message.MessageMenuActivity;
import com.solberel.missionmanage.MerchantInviteDialog;
import com.solberel.missionmanage.MissionManageActivity;
import com.solberel.missionmanage.MissionStatus;
import com.solberel.mymission.MissionTabs;
import com.solberel.mymission.MyMissionActivity;
import com.solberel.personalinfo.PersonalInfoActivity;
import com.solberel.problem.ProblemActivity;
import com.solberel.rank.DailyAwardActivity;
import com.solberel.setting.SettingActivity;
import com.solberel.subscribe.SubscribeActivity;
import com.solberel.util2.StringUtils;
import com.solberel.util2.tools.AdSdkManager;
import com.solberel.util2.ad.DislikeDialog;
import com.solberel.views.CircleImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.math.BigDecimal;
import java.util.List;

/**
 * Acts as the view for ProfilePresenter through RecommendView and ToastLoadingView, and as a
 * HomeHost that returns itself as its host wrapper. Every view field is bound in onCreateView, so
 * any method that touches a view must not run before that.
 */
public class MineFragment extends BaseFragment implements HomeHost, RecommendView, ToastLoadingView {
    //登录页返回请求码
    public static final int REQUEST_LOGIN = 11;
    /**
     * Request code passed to WXGhSubscribeActivity.startSubscribe. Like REQUEST_LOGIN, it reaches
     * only the default handling, because onActivityResult here just forwards to super.
     */
    public static final int REQUEST_SUBSCRIBE = 9;

    private Context context = null;
    private SmartRefreshLayout refreshLayout = null;
    private LinearLayout toMyMissionBtn = null;
    /**
     * Replaced in onCreateView by an inflater taken from the hosting activity, so the parameter
     * inflater is never stored.
     */
    private LayoutInflater inflater = null;
    private TextView nicknameText = null;
    private TextView userIdText = null;
    private CircleImageView headImg = null;
    //会员中心
    private RelativeLayout memberCenterBtn = null;
    //发布管理
    private RelativeLayout publishManageBtn = null;
    //帮助中心
    private RelativeLayout helpBtn = null;
    //联系客服
    private RelativeLayout onlineKfBtn = null;
    private LinearLayout userBalanceLayout = null;
    private LinearLayout publishBalanceLayout = null;
    //黑名单
    private RelativeLayout blackListLayout = null;
    //推荐入口
    private RelativeLayout inviteBtn = null;
    //粉丝关注
    private RelativeLayout subscribeBtn = null;
    //每日排行
    private RelativeLayout rankBtn = null;
    //我的任务
    private RelativeLayout myMissionLayout = null;
    //设置按钮
    private RelativeLayout settingBtn = null;
    //招聘
    private RelativeLayout recruitBtn = null;
    //用户余额
    private TextView userBalanceText = null;
    //任务余额
    private TextView publishBalanceText = null;
    /**
     * Created as the last step of onCreateView and notified through onAction in onDestroy. Every
     * network load on this screen goes through it, and its results come back through the show*
     * callbacks below.
     */
    private ProfilePresenter presenter = null;
    //充值按钮
    private TextView chargeBtn = null;
    //会员标签
    private TextView memberOpenedTip = null;
    //保证金标签
    private TextView securityFundTip = null;
    //今日到账
    private TextView todayArriveMoney = null;
    //待审核金额
    private TextView waitVerifyMoney = null;
    //消息中心按钮
    private ImageView msgCenterBtn = null;
    //待提交
    private RelativeLayout waitCommitBtn = null;
    //审核中
    private RelativeLayout verifingBtn = null;
    //审核通过
    private RelativeLayout agreeBtn = null;
    //审核未通过
    private RelativeLayout refuseBtn = null;
    //重新提交
    private RelativeLayout recheckBtn = null;
    //商家投诉
    private RelativeLayout complaintBtn = null;
    //用户余额提现按钮
    private TextView userBalanceCashoutBtn = null;
    //用户余额详情按钮
    private TextView userBalanceDetailBtn = null;
    //任务余额提现按钮
    private TextView publishBalanceCashoutBtn = null;

    //待提交红点
    private TextView waitCommitRedPoint = null;
    //审核中提交红点
    private TextView verifingRedPoint = null;
    //审核通过红点
    private TextView agreeRedPoint = null;
    //审核未通过红点
    private TextView refuseRedPoint = null;
    //重新提交红点
    private TextView recheckRedPoint = null;
    //商家投诉红点
    private TextView complaintRedPoint = null;

    //关注公众号
    private LinearLayout followGhBtn = null;
    private View followGhDivider = null;

    //会员等级
    private TextView levelText = null;
    private TextView levelName = null;
    //等级详情
    private TextView levelDetailBtn = null;
    //经验条
    private ProgressBar progressBar = null;

    //消息
    private TextView unreadCount = null;
    //msg tool tip
    private TextView toolTipBtn = null;
    //订阅数量
    private TextView subscribeCount = null;

    /**
     * Starts true and becomes false the first time the fragment is hidden. onResume reads it to
     * choose between an immediate full refresh and the separate login-state branch.
     */
    private boolean visible = true;

    //广告
    private FrameLayout expressContainer;
    /**
     * Ad loader created by initAdNative. It must exist before loadBannerAd runs, which is why
     * onCreateView calls the two in that order.
     */
    private TTAdNative adNative;
    /**
     * The banner currently held. A later successful load destroys it before taking its place, so
     * at most one ad object is kept at a time.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Set just before render() is called. It serves only to log how many milliseconds rendering
     * took in the render callbacks.
     */
    private long loadStartTime = 0;

    /**
     * Becomes true on the first progress callback of a download-type ad and is not reset anywhere
     * in this class.
     */
    private boolean downloadActive = false;

    public MineFragment() {
    }

    /**
     * Factory that passes no arguments, so it is equivalent to calling the empty constructor
     * directly.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds every view, starts the banner request, registers all click and refresh listeners and
     * creates the presenter last. The container argument is not used as the inflation parent.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is inflated with a null parent, so the root view's layout parameters are not
        // resolved against the container at this point.
        this.inflater = LayoutInflater.from(getActivity());
        View view = this.inflater.inflate(R.layout.fragment_mine, null);

        userBalanceCashoutBtn = (TextView) view.findViewById(R.id.user_balance_cashout_btn);
        userBalanceDetailBtn = (TextView) view.findViewById(R.id.user_balance_detail_btn);
        publishBalanceCashoutBtn = (TextView) view.findViewById(R.id.publish_balance_cashout_btn);
        waitCommitRedPoint = (TextView) view.findViewById(R.id.wait_commit_red_point);
        verifingRedPoint = (TextView) view.findViewById(R.id.verifing_red_point);
        agreeRedPoint = (TextView) view.findViewById(R.id.agree_red_point);
        refuseRedPoint = (TextView) view.findViewById(R.id.refuse_red_point);
        complaintRedPoint = (TextView) view.findViewById(R.id.complaint_red_point);
        recheckRedPoint = (TextView) view.findViewById(R.id.recheck_red_point);
        unreadCount = (TextView) view.findViewById(R.id.unread_count);
        toolTipBtn = (TextView) view.findViewById(R.id.tool_tip_btn);
        subscribeCount = (TextView) view.findViewById(R.id.subscribe_count);

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.pull_to_refresh_layout);

        // The ad container must be bound before loadBannerAd runs, because that method clears it
        // right away and later adds the rendered ad view to it.
        expressContainer = (FrameLayout) view.findViewById(R.id.express_container);
        initAdNative();
        // Requests one template banner for this slot id, with an accepted size of 300 by 150.
        loadBannerAd("952902849", 300, 150);

        //下拉刷新
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            // Load-more does nothing; only the pull-down refresh path is handled.
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
            }

            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                // When logged out, the spinner is stopped here because no presenter request will
                // follow. refreshUserInfo then only resets the views. When logged in, the spinner
                // keeps running until showDetail calls finishRefresh.
                if (!UserStore.getInstance(getActivity()).checkLoggedIn()) {
                    refreshLayout.finishRefresh();
                }
                refreshUserInfo();
            }
        });

        // The message tool tip is shown until its first tap. The flag lives in the private
        // user_preferences file, so it survives restarts of the app.
        SharedPreferences prefs = getActivity().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        Boolean showed = prefs.getBoolean("message_tool_tip_showed", false);
        if (!showed) {
            toolTipBtn.setVisibility(View.VISIBLE);
        }
        toolTipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolTipBtn.setVisibility(View.GONE);

                // commit writes synchronously. Once the flag is true, later creations of this view
                // never make the tip visible again.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("message_tool_tip_showed", true);
                editor.commit();

                showToast("请记住右上角的入口，及时获取最新消息哦~");
            }
        });

        userBalanceCashoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserStore.getInstance(getContext()).checkLoggedIn()) {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                    return;
                }
                // Wallet type 0 is used here and 1 on the task-balance button. These are the same
                // values showMerchantPage maps to the user and publish cash-out types.
                presenter.loadRecords(0);
            }
        });

        userBalanceDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserStore.getInstance(getContext()).checkLoggedIn()) {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                    return;
                }
                // Opens the balance history for the user account type; the task balance has no
                // detail button in this class.
                BalanceHistoryActivity.startHistory(getActivity(), AccountType.USER);
            }
        });

        //提现
        publishBalanceCashoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserStore.getInstance(getContext()).checkLoggedIn()) {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                    return;
                }
                // Same flow as the user-balance cash-out, with wallet type 1.
                presenter.loadRecords(1);
            }
        });

        memberOpenedTip = (TextView) view.findViewById(R.id.member_opened_tip);
        securityFundTip = (TextView) view.findViewById(R.id.security_fund_tip);
        // The membership badge opens the member center without a login check, unlike most entries
        // on this screen.
        memberOpenedTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberCenterActivity.start(getActivity());
            }
        });
        todayArriveMoney = (TextView) view.findViewById(R.id.today_arrive_money);
        waitVerifyMoney = (TextView) view.findViewById(R.id.wait_verify_money);

        //充值
        chargeBtn = (TextView) view.findViewById(R.id.charge_btn);
        // Logged-in users go to the charge screen, and everyone else goes to login with
        // REQUEST_LOGIN.
        chargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(getContext()).checkLoggedIn()) {
                    ChargeActivity.start(getActivity());
                } else {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                }
            }
        });

        //待提交
        waitCommitBtn = (RelativeLayout) view.findViewById(R.id.wait_commit_btn);
        //审核中
        verifingBtn = (RelativeLayout) view.findViewById(R.id.verifing_btn);
        //审核通过
        agreeBtn = (RelativeLayout) view.findViewById(R.id.agree_btn);
        //审核未通过
        refuseBtn = (RelativeLayout) view.findViewById(R.id.refuse_btn);
        //重新提交
        recheckBtn = (RelativeLayout) view.findViewById(R.id.recheck_btn);
        //商家投诉
        complaintBtn = (RelativeLayout) view.findViewById(R.id.complaint_btn);

        // Each of the six mission-status buttons below runs the same login check and then opens
        // MyMissionActivity on its matching MissionTabs tab.
        waitCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserStore.getInstance(getContext()).checkLoggedIn()) {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                    return;
                }
                MyMissionActivity.start(getActivity(), MissionTabs.待提交);
            }
        });
        verifingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserStore.getInstance(getContext()).checkLoggedIn()) {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                    return;
                }
                MyMissionActivity.start(getActivity(), MissionTabs.审核中);
            }
        });
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserStore.getInstance(getContext()).checkLoggedIn()) {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                    return;
                }
                MyMissionActivity.start(getActivity(), MissionTabs.审核通过);
            }
        });
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserStore.getInstance(getContext()).checkLoggedIn()) {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                    return;
                }
                MyMissionActivity.start(getActivity(), MissionTabs.审核未通过);
            }
        });
        recheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserStore.getInstance(getContext()).checkLoggedIn()) {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                    return;
                }
                MyMissionActivity.start(getActivity(), MissionTabs.重新提交);
            }
        });
        complaintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserStore.getInstance(getContext()).checkLoggedIn()) {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                    return;
                }
                MyMissionActivity.start(getActivity(), MissionTabs.商家投诉);
            }
        });


        userBalanceText = (TextView) view.findViewById(R.id.user_balance_text);
        publishBalanceText = (TextView) view.findViewById(R.id.publish_balance_text);

        //我的任务
        toMyMissionBtn = (LinearLayout) view.findViewById(R.id.to_my_mission_btn);
        // Opens the same pending-submit tab as waitCommitBtn. myMissionLayout further down does
        // the same.
        toMyMissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
                    MyMissionActivity.start(getActivity(), MissionTabs.待提交);
                } else {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                }
            }
        });

        //消息中心
        msgCenterBtn = (ImageView) view.findViewById(R.id.msg_center_btn);
        msgCenterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
                    MessageMenuActivity.start(getActivity());
                } else {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                }
            }
        });

        // Filled by Glide in refreshUserInfo and showDetail, with a circle crop applied on top of
        // the circular view.
        headImg = (CircleImageView) view.findViewById(R.id.head_img);
        //在线客服
        onlineKfBtn = (RelativeLayout) view.findViewById(R.id.online_kf_btn);
        onlineKfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
                    ProblemActivity.start(getActivity());
                } else {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                }
            }
        });

        userBalanceLayout = (LinearLayout) view.findViewById(R.id.user_balance_layout);
        publishBalanceLayout = (LinearLayout) view.findViewById(R.id.publish_balance_layout);
        //账户余额
        userBalanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //发布余额
        publishBalanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //保证金标签
        securityFundTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deposit badge leads to BalanceActivity for logged-in users.
                if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
                    BalanceActivity.start(getActivity());
                } else {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                }
            }
        });


        //我的任务
        myMissionLayout = (RelativeLayout) view.findViewById(R.id.my_mission_layout);
        myMissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
                    MyMissionActivity.start(getActivity(), MissionTabs.待提交);
                } else {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                }
            }
        });

        //关注公众号
        followGhBtn = (LinearLayout) view.findViewById(R.id.follow_gh_btn);
        followGhDivider = view.findViewById(R.id.follow_gh_divider);
        // Starts the subscribe screen with REQUEST_SUBSCRIBE as the request code; logged-out users
        // are sent to login instead.
        followGhBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
                    WXGhSubscribeActivity.startSubscribe(getActivity(), REQUEST_SUBSCRIBE);
                } else {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                }
            }
        });


        //推荐
        inviteBtn = (RelativeLayout) view.findViewById(R.id.invite_btn);
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the host to HomeActivity, so this fragment must be attached to that
                // activity. The invite entry switches a home tab instead of starting a new screen.
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.showSpreadTab();
            }
        });

        //订阅
        subscribeBtn = (RelativeLayout) view.findViewById(R.id.subscribe_btn);
        subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = UserStore.getInstance(getContext()).checkLoggedIn();
                if (!isLogin) {  //用户未登录
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                    return;
                }
                // After the login check, the work goes to the presenter's loadFollowers instead of
                // opening a screen here.
                presenter.loadFollowers();
            }
        });

        //排行榜
        rankBtn = (RelativeLayout) view.findViewById(R.id.rank_btn);
        rankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = UserStore.getInstance(getContext()).checkLoggedIn();
                if (!isLogin) {  //用户未登录
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                    return;
                }
                // Opens the daily award screen in its history mode.
                DailyAwardActivity.startWithType(getActivity(), DailyAwardActivity.TYPE_HISTORY);
            }
        });

        nicknameText = (TextView) view.findViewById(R.id.nickname_text);
        // The nickname also serves as the login entry, since refreshUserInfo sets it to 登录/注册
        // while logged out.
        nicknameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
                    PersonalInfoActivity.start(getActivity());
                } else {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                }
            }
        });

        //会员中心
        memberCenterBtn = (RelativeLayout) view.findViewById(R.id.member_center_btn);
        // The member center opens without a login check.
        memberCenterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberCenterActivity.start(getActivity());
            }
        });

        //等级
        levelText = (TextView) view.findViewById(R.id.level_text);
        levelName = (TextView) view.findViewById(R.id.level_name);
        levelDetailBtn = (TextView) view.findViewById(R.id.level_detail_btn);
        levelDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
                    LevelDetailActivity.start(getActivity());
                } else {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                }
            }
        });
        //经验条
        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        //帮助中心
        helpBtn = (RelativeLayout) view.findViewById(R.id.help_btn);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help opens without a login check.
                HelpActivity.launch(getActivity());
            }
        });

        //发布管理
        publishManageBtn = (RelativeLayout) view.findViewById(R.id.publish_manage_btn);
        publishManageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
                    // Mission management opens filtered to ongoing missions.
                    MissionManageActivity.startWithStatus(getActivity(), MissionStatus.ON_GOING);
                } else {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                }
            }
        });

        //黑名单
        blackListLayout = (RelativeLayout) view.findViewById(R.id.black_list_layout);
        blackListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStore.getInstance(getActivity()).checkLoggedIn()) {
                    // The second argument is passed to BlackListActivity.launch unchanged.
                    BlackListActivity.launch(getActivity(), 0);
                } else {
                    LoginActivity.start(getActivity(), REQUEST_LOGIN);
                }
            }
        });

        //设置按钮
        settingBtn = (RelativeLayout) view.findViewById(R.id.setting_btn);
        // Settings, like help, recruit and member center, opens without a login check.
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.start(getActivity());
            }
        });

        //招聘
        recruitBtn = (RelativeLayout) view.findViewById(R.id.recruit_btn);
        recruitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecruitActivity.launch(getActivity());
            }
        });

        userIdText = (TextView) view.findViewById(R.id.user_id);

        // Created after every view is bound. Click handlers that call presenter can only fire once
        // this view exists, so the field is set by then.
        presenter = new ProfilePresenter(this);

        return view;
    }

    /**
     * Paints the header from the UserStore cache. For a logged-in user it then starts five
     * presenter loads whose callbacks repaint these views with server data. For a logged-out user
     * it resets every field to defaults and starts no request.
     */
    private void refreshUserInfo() {

        //如果用户已经登录
        boolean isLogin = UserStore.getInstance(getContext()).checkLoggedIn();
        if (!isLogin) {  //用户未登录
            // Logged-out defaults. Keep them in step with the identical block in onResume's hidden
            // branch.
            nicknameText.setText("登录/注册");
            userIdText.setVisibility(View.GONE);
            memberOpenedTip.setVisibility(View.GONE);
            securityFundTip.setVisibility(View.GONE);
            userBalanceText.setText("0");
            publishBalanceText.setText("0");
            todayArriveMoney.setText("今日到账：0.00");
            waitVerifyMoney.setText("待审核金额：0.00");
            levelText.setText("LV1");
            levelName.setText("新手上路");
            progressBar.setProgress(0);

            // The default head image goes through Glide with the application context, so the
            // request is not tied to this fragment's lifecycle. The circle crop matches the
            // logged-in avatar.
            com.bumptech.glide.Glide.with(getActivity().getApplicationContext()).load(R.drawable.default_head_img)
                    .placeholder(R.drawable.default_head_img)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(headImg);

        } else {
            //显示用户id
            userIdText.setVisibility(View.VISIBLE);
            // The display name falls back from the nickname to getWxNickName and then to the phone
            // number. showDetail uses the user id as its last fallback instead.
            if (!StringUtils.isEmpty(UserStore.getInstance(getContext()).getNickName())) {
                nicknameText.setText(UserStore.getInstance(getContext()).getNickName());
            } else if (!StringUtils.isEmpty(UserStore.getInstance(getContext()).getWxNickName())) {
                nicknameText.setText(UserStore.getInstance(getContext()).getWxNickName());
            } else {
                nicknameText.setText(UserStore.getInstance(getContext()).getPhone());
            }

            // Balances are rounded half-up to two decimals. For example, 3 becomes 3.00 and 0.125
            // becomes 0.13.
            BigDecimal userBalance = new BigDecimal(UserStore.getInstance(getActivity()).getUserBalance()).setScale(2, BigDecimal.ROUND_HALF_UP);
            userBalanceText.setText("" + userBalance.toString());
            BigDecimal publishBalance = new BigDecimal(UserStore.getInstance(getActivity()).getTaskBalance()).setScale(2, BigDecimal.ROUND_HALF_UP);
            publishBalanceText.setText("" + publishBalance.toString());

            userIdText.setText("ID:" + UserStore.getInstance(getContext()).getUserId());

            // Level number and level name come from the public fields of the cached UserStore.
            levelText.setText("LV" + UserStore.getInstance(getContext()).level);
            levelName.setText(UserStore.getInstance(getContext()).levelName);

            //加载头像
            com.bumptech.glide.Glide.with(getActivity().getApplicationContext()).load(
                    OssUploader.getInstance(getActivity()).identity(
                            UserStore.getInstance(getActivity()).getAvatar()))
                    .placeholder(R.drawable.default_head_img)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                    .into(headImg);
            // These five loads are started together and answer through separate view callbacks.
            // Among those callbacks, only showDetail stops the pull-to-refresh spinner.
            presenter.loadUserInfo();
            presenter.loadWallet();
            presenter.loadFollowStatus();
            presenter.loadNotifications();
            presenter.loadFollowDynamics();
        }
    }

    /**
     * Gets the ad SDK's native loader, tied to the hosting activity, from AdSdkManager.
     */
    private void initAdNative() {
        adNative = AdSdkManager.getAdManager().createAdNative(getActivity());
    }

    /**
     * Clears the container, requests one template banner of the given accepted size, and on
     * success swaps in the new ad, binds its listeners and starts rendering. The ad view enters
     * the container only when onRenderSuccess fires.
     */
    private void loadBannerAd(String codeId, int width, int height) {
        expressContainer.removeAllViews();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a load error the container is emptied, so no earlier ad view stays on screen.
                expressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result is ignored, and whatever ad is already held stays in
                // place.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The previous ad is destroyed before the field is overwritten, because it can no
                // longer be reached after that.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = ads.get(0);
                // Carousel interval: 30 * 1000 = 30000 ms, that is, 30 seconds.
                expressAd.setSlideIntervalTime(30 * 1000);
                // Listeners are bound before render() is called, so the render success or failure
                // callback has a receiver.
                bindExpressAd(expressAd);

                // The timestamp is taken just before render(), so the logged durations measure
                // rendering only.
                loadStartTime = System.currentTimeMillis();
                if (expressAd != null)
                    //调用render开始渲染广告
                    expressAd.render();
            }
        });
    }

    /**
     * Adds the rendered view to the container on success, installs the default dislike handling,
     * and for download-type ads also registers a download listener.
     */
    private void bindExpressAd(final TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Logs the milliseconds since loadStartTime. For example, a failure 1.25 s after
                // render() logs 1250.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - loadStartTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - loadStartTime));
                // The container is cleared before adding, so only one ad view is ever shown inside
                // it.
                expressContainer.removeAllViews();
                expressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // Ads that do not lead to an app download return here without a download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first progress callback changes the flag; later callbacks leave it
                // true.
                if (!downloadActive) {
                    downloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * 设置不喜欢原因
     *
     * @param customStyle 是否自定义样式
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // bindExpressAd always passes false, so the default branch below is the one in use. The
        // custom branch needs a non-empty list of filter words, and otherwise installs nothing.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(getActivity(), dislikeInfo);
            dislikeDialog.setOnDislikeListener(new DislikeDialog.OnDislikeListener() {
                @Override
                public void onDislike(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    expressContainer.removeAllViews();
                }
            });
            // The custom dialog replaces the SDK's default dislike dialog, and the return skips
            // the default callback.
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Any chosen reason removes the ad view from the container, while the ad object
                // itself stays in expressAd.
                expressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }

    /**
     * After the fragment is destroyed, the presenter is told through onAction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.presenter.onAction();
    }

    /**
     * Called when the host shows or hides this fragment with a fragment transaction. Hiding only
     * clears visible, and showing repaints from the cache and reloads at once.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            visible = false;
        } else {
            refreshUserInfo();
        }
    }

    /**
     * While visible is still true, the full refresh runs. After the fragment has been hidden once,
     * a logged-out user gets the same defaults refreshUserInfo would set, and a logged-in user
     * still gets refreshUserInfo. Both paths therefore end in the same display.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (visible) {
            refreshUserInfo();
        } else {
            // Reached only after the fragment has been hidden at least once.
            boolean isLogin = UserStore.getInstance(getContext()).checkLoggedIn();
            if (!isLogin) {  //用户未登录
                nicknameText.setText("登录/注册");
                userIdText.setVisibility(View.GONE);
                memberOpenedTip.setVisibility(View.GONE);
                securityFundTip.setVisibility(View.GONE);
                userBalanceText.setText("0");
                publishBalanceText.setText("0");
                todayArriveMoney.setText("今日到账：0.00");
                waitVerifyMoney.setText("待审核金额：0.00");
                levelText.setText("LV1");
                levelName.setText("新手上路");
                progressBar.setProgress(0);

                com.bumptech.glide.Glide.with(getActivity().getApplicationContext()).load(R.drawable.default_head_img)
                        .placeholder(R.drawable.default_head_img)
                        .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                        .into(headImg);
            } else {
                refreshUserInfo();
            }
        }
    }

    /**
     * Hides all six mission red points and leaves their texts unchanged.
     */
    @Override
    public void showEmpty() {
        waitCommitRedPoint.setVisibility(View.GONE);
        verifingRedPoint.setVisibility(View.GONE);
        agreeRedPoint.setVisibility(View.GONE);
        refuseRedPoint.setVisibility(View.GONE);
        recheckRedPoint.setVisibility(View.GONE);
        complaintRedPoint.setVisibility(View.GONE);
    }

    /**
     * Uses the hosting activity as the toast context and shows the text for the long duration.
     */
    @Override
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Messages from the presenter are shown the same way as toasts.
     */
    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    /**
     * Handles fresh user data. It stops the refresh spinner and copies the data into UserStore,
     * then paints level, progress, today and pending amounts, name, deposit badge, balances and
     * avatar. Name and balances are read back from UserStore after copyFrom rather than from
     * userInfo.
     */
    @Override
    public void showDetail(UserInfo userInfo) {
        refreshLayout.finishRefresh();
        // Cached first, so the next cache-based paint in refreshUserInfo reads from the same
        // store.
        UserStore.getInstance(getActivity().getApplicationContext()).copyFrom(userInfo);
        levelText.setText("LV" + userInfo.level);
        levelName.setText(userInfo.levelName);
        double exp = userInfo.experience;
        double levelStartExp = userInfo.expStart;
        // Percentage through the current level, rounded up. With expStart 100, expEnd 300 and
        // experience 150, (150-100)/(300-100)*100 gives 25. With experience 151 the result is
        // 25.5, which is shown as 26.
        progressBar.setProgress((int) Math.ceil((exp - levelStartExp) / (userInfo.expEnd - levelStartExp) * 100.0));

        //设置今日到账
        BigDecimal todayEarning = new BigDecimal(userInfo.todayBalance).setScale(2, BigDecimal.ROUND_HALF_UP);
        todayArriveMoney.setText("今日到账：" + todayEarning.toString());

        //设置待审核金额
        BigDecimal waitCheckMoney = new BigDecimal(userInfo.auditBalance).setScale(2, BigDecimal.ROUND_HALF_UP);
        waitVerifyMoney.setText("待审核金额：" + waitCheckMoney.toString());

        //显示用户id
        userIdText.setVisibility(View.VISIBLE);
        userIdText.setText("ID:" + UserStore.getInstance(getContext()).getUserId());
        // The name fallback order matches refreshUserInfo, except that the last fallback here is
        // the user id instead of the phone number.
        if (!StringUtils.isEmpty(UserStore.getInstance(getContext()).getNickName())) {
            nicknameText.setText(UserStore.getInstance(getContext()).getNickName());
        } else if (!StringUtils.isEmpty(UserStore.getInstance(getContext()).getWxNickName())) {
            nicknameText.setText(UserStore.getInstance(getContext()).getWxNickName());
        } else {
            nicknameText.setText("" + UserStore.getInstance(getContext()).getUserId());
        }

        //保证金标签
        if (userInfo.securityFund == 1) {
            securityFundTip.setBackgroundResource(R.drawable.security_fund_tip_bg);
            securityFundTip.setTextColor(Color.parseColor("#FFFFFF"));
            Drawable drawableLeft = getResources().getDrawable(R.drawable.security_fund_icon);  //获取按钮上的图片
            // setCompoundDrawables draws only drawables whose bounds are set, so the icon's
            // minimum size is applied first.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());   //设置图片的边距，必须要有
            securityFundTip.setCompoundDrawables(drawableLeft, null, null, null);   //上下左右的图片
        } else {
            securityFundTip.setBackgroundResource(R.drawable.tip_bg_not_opened);
            securityFundTip.setTextColor(Color.parseColor("#80FFFFFF"));
            Drawable drawableLeft = getResources().getDrawable(R.drawable.security_fund_icon_gray);  //获取按钮上的图片
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());   //设置图片的边距，必须要有
            securityFundTip.setCompoundDrawables(drawableLeft, null, null, null);   //上下左右的图片
        }

        BigDecimal userBalance = new BigDecimal(UserStore.getInstance(getActivity()).getUserBalance()).setScale(2, BigDecimal.ROUND_HALF_UP);
        userBalanceText.setText("" + userBalance.toString());
        BigDecimal publishBalance = new BigDecimal(UserStore.getInstance(getActivity()).getTaskBalance()).setScale(2, BigDecimal.ROUND_HALF_UP);
        publishBalanceText.setText("" + publishBalance.toString());

        userIdText.setText("ID:" + UserStore.getInstance(getContext()).getUserId());

        //加载头像
        com.bumptech.glide.Glide.with(getActivity().getApplicationContext()).load(UserStore.getInstance(getActivity()).getAvatar())
                .placeholder(R.drawable.default_head_img)
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop()))
                .into(headImg);

        // The badge is made visible only after its style is set. The logged-out paths hide it
        // again.
        securityFundTip.setVisibility(View.VISIBLE);
    }

    /**
     * Paints the membership badge from a TaskDetail. Code 0 means a usable answer. Status 1 shows
     * the member style and stores member 1 in UserStore, and any other status shows 未开通 and stores
     * 0. A null or non-zero-code answer only restyles the badge as not opened, without touching
     * its visibility or UserStore.
     */
    @Override
    public void showNotice(TaskDetail task) {
        if (task != null && task.code == 0) {
            // The name set here is kept only when status is 1; any other status overwrites it with
            // 未开通 below.
            if (StringUtils.isEmpty(task.memName)) {
                memberOpenedTip.setText("未开通");
            } else {
                memberOpenedTip.setText(task.memName);
            }
            if (task.status == 1) {
                memberOpenedTip.setBackgroundResource(R.drawable.member_open_bg);
                memberOpenedTip.setTextColor(Color.parseColor("#FFFFFF"));
                UserStore.getInstance(getActivity()).setMember(1);
            } else {
                memberOpenedTip.setBackgroundResource(R.drawable.tip_bg_not_opened);
                memberOpenedTip.setTextColor(Color.parseColor("#80FFFFFF"));
                memberOpenedTip.setText("未开通");
                UserStore.getInstance(getActivity()).setMember(0);
            }
            memberOpenedTip.setVisibility(View.VISIBLE);
        } else {

            memberOpenedTip.setBackgroundResource(R.drawable.tip_bg_not_opened);
            memberOpenedTip.setTextColor(Color.parseColor("#80FFFFFF"));
            memberOpenedTip.setText("未开通");
        }
    }

    /**
     * Compares the minimum cash-out amount with the cached user balance. With a minimum of 10 and
     * a balance of 7.5, 2.50 is still missing, so the second dialog offers to send the user to the
     * lobby. A difference of 0 or less offers to cash out now. After either dialog is shown, the
     * feature switch is turned off.
     */
    @Override
    public void showDetailPage(CashoutConfig config) {
        if (config == null) {
            showToast("获取提现配置失败，请重试");
            return;
        }
        // The difference is rounded half-up to two decimals. For example, a minimum of 1 and a
        // balance of 0.875 leave 0.125, which becomes 0.13.
        BigDecimal diffBalance = new BigDecimal(config.minCashoutAmount - UserStore.getInstance(getActivity()).getUserBalance())
                .setScale(2, BigDecimal.ROUND_HALF_UP);

        // Zero counts as enough, so a balance exactly equal to the minimum takes the cash-out
        // branch.
        if (diffBalance.compareTo(BigDecimal.ZERO) <= 0) {
            final ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.setCancelText("稍后提现");
            dialog.setConfirmText("立即提现");
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.showWithCallback("恭喜您完成任务，赶快去提现吧，两秒即可到账，推荐微信提现！",
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming opens the cash-out chooser for the user balance.
                            CashoutStyleChooseActivity.start(getActivity(), CashoutStyleChooseActivity.TYPE_USER);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {
            final ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.setCancelText("我知道了");
            dialog.setConfirmText("去凑一凑");
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            // The missing amount is inserted through BigDecimal.toString, for example as 2.50.
            dialog.showWithCallback("您仅差" + diffBalance + "元即可提现，两秒即可到账，快去做任务凑金额吧！",
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Casts the host to HomeActivity and switches to the lobby with its
                            // easy filter type.
                            HomeActivity homeActivity = (HomeActivity) getActivity();
                            homeActivity.switchToLobby(LobbyFragment.EASY_FILTER_TYPE);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }

        // Runs whenever a dialog is shown, whatever the user then picks. A null config returns
        // earlier and skips it.
        FeatureSwitch.getInstance(getActivity()).setEnabled(Boolean.FALSE);
    }

    /**
     * A null config or a non-zero code stops with a toast. Otherwise the config is applied through
     * ConfigManager before the cash-out chooser opens: walletType 1 selects the publish type and 0
     * the user type. Any other walletType applies the config and opens nothing.
     */
    @Override
    public void showMerchantPage(CashoutConfig config, int walletType) {
        if (config == null) {
            showToast("获取提现配置失败，请重试");
            return;
        }
        if (config.code != 0) {
            showToast(config.message);
            return;
        }
        // Applied before the chooser starts, so that screen can read the new settings from
        // ConfigManager.
        ConfigManager.getInstance(getActivity().getApplicationContext()).applyConfig(config);
        if (walletType == 1) {
            CashoutStyleChooseActivity.start(getActivity(), CashoutStyleChooseActivity.TYPE_PUBLISH);
        } else if (walletType == 0) {
            CashoutStyleChooseActivity.start(getActivity(), CashoutStyleChooseActivity.TYPE_USER);
        }
    }

    /**
     * Shows the total as the subscription count badge and hides the badge when the total is 0.
     * Both result and total must be non-null.
     */
    @Override
    public void showCommonResult(PagedApiResponse result) {
        if (result.total.intValue() != 0) {
            subscribeCount.setVisibility(View.VISIBLE);
            subscribeCount.setText(result.total.toString());
        } else {
            subscribeCount.setVisibility(View.GONE);
        }
    }

    /**
     * Adds sysInfoCount, kfInfoCount and chatInfoCount. Sums from 1 to 9 are shown as the number
     * and 10 or more as 9+. For example, 4+3+5=12 shows 9+, and a sum of 0 or less hides the
     * badge.
     */
    @Override
    public void showMessageList(MessageCountResponse result) {
        int unreads = result.sysInfoCount + result.kfInfoCount + result.chatInfoCount;

        if (((result.sysInfoCount + result.kfInfoCount + result.chatInfoCount) > 0)) {
            unreadCount.setVisibility(View.VISIBLE);
            if (unreads < 10) {
                unreadCount.setText("" + unreads);
            } else {
                unreadCount.setText("9+");
            }
        } else {
            unreadCount.setVisibility(View.GONE);
        }
    }

    /**
     * All six counters follow the same rule. A count of 0 or less hides its red point, 1 to 9
     * shows the number, and more than 9 shows 9+. For example, a verifyingCount of 12 shows 9+.
     */
    @Override
    public void showMissionCount(ApiResult result) {

        if (result.waitCommitCount > 0) {
            waitCommitRedPoint.setVisibility(View.VISIBLE);
            if (result.waitCommitCount > 9) {
                waitCommitRedPoint.setText("9+");
            } else {
                waitCommitRedPoint.setText("" + result.waitCommitCount);
            }
        } else {
            waitCommitRedPoint.setVisibility(View.GONE);
        }

        if (result.verifyingCount > 0) {
            verifingRedPoint.setVisibility(View.VISIBLE);
            if (result.verifyingCount > 9) {
                verifingRedPoint.setText("9+");
            } else {
                verifingRedPoint.setText("" + result.verifyingCount);
            }
        } else {
            verifingRedPoint.setVisibility(View.GONE);
        }

        if (result.agreeCount > 0) {
            agreeRedPoint.setVisibility(View.VISIBLE);
            if (result.agreeCount > 9) {
                agreeRedPoint.setText("9+");
            } else {
                agreeRedPoint.setText("" + result.agreeCount);
            }
        } else {
            agreeRedPoint.setVisibility(View.GONE);
        }

        if (result.refuseCount > 0) {
            refuseRedPoint.setVisibility(View.VISIBLE);
            if (result.refuseCount > 9) {
                refuseRedPoint.setText("9+");
            } else {
                refuseRedPoint.setText("" + result.refuseCount);
            }
        } else {
            refuseRedPoint.setVisibility(View.GONE);
        }

        if (result.recheckCount > 0) {
            recheckRedPoint.setVisibility(View.VISIBLE);
            if (result.recheckCount > 9) {
                recheckRedPoint.setText("9+");
            } else {
                recheckRedPoint.setText("" + result.recheckCount);
            }
        } else {
            recheckRedPoint.setVisibility(View.GONE);
        }

        if (result.complaintCount > 0) {
            complaintRedPoint.setVisibility(View.VISIBLE);
            if (result.complaintCount > 9) {
                complaintRedPoint.setText("9+");
            } else {
                complaintRedPoint.setText("" + result.complaintCount);
            }
        } else {
            complaintRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * A value of -1 opens the full-screen recommend dialog, but only when
     * MerchantInviteDialog.isTipShown returns true. A value of 0 opens SubscribeActivity, and any
     * other value shows a toast. result must be non-null, because equals is called on it.
     */
    @Override
    public void showBadge(Integer result) {
        if (result.equals(-1)) {
            if (MerchantInviteDialog.isTipShown(getActivity())) {

                // The dialog gets the activity twice, this fragment and the full-screen style.
                final Dialog inviteDialog = new MerchantRecommendFullDialog(getActivity(), getActivity(), this, R.style.FullScreenDialog);
                Window window2 = inviteDialog.getWindow();
                // getWindow can return null, so the layout and flags are applied only when a
                // window exists.
                if (window2 != null) {
                    // Stretches the dialog window to match the screen, and FLAG_FULLSCREEN hides
                    // the status bar while it is open.
                    window2.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                    window2.setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    );
                }
                inviteDialog.show();
            }
        } else if (result.equals(0)) {
            SubscribeActivity.start(getActivity());
        } else {
            showToast("无法获取关注信息");
        }
    }

    /**
     * Results for REQUEST_LOGIN and REQUEST_SUBSCRIBE get no special handling. Returning from
     * those screens resumes this fragment, and onResume then repaints the header.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This fragment is its own host wrapper.
     */
    @Override
    public BaseFragment getHostWrapper() {
        return this;
    }
}
