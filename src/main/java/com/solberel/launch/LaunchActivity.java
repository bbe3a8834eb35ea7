/*
 * Runs the launch screen: it settles the login mode, shows a privacy dialog on first run, loads a
 * full-screen or half-screen CSJ splash ad, starts the third-party SDKs and then forwards to one
 * of two home screens. onCreate reads the protocol flag and the channel, then either fixes
 * needLogin to false at once or asks LoginController through initLogin, whose callback sets
 * needLogin and loginChecked. The main flow is initMainFlow, then initThirdPartySdks, then
 * delayedNavigate, and it starts only after the dialog is confirmed or when no dialog is due.
 * Navigation can come from the delayed runnable, from navigateAfterSplashFail when the ad fails,
 * or from the ad close callbacks. The initStatus map is shared with CsjSplashListener and gates
 * navigation when the ad is closed.
 */
package com.solberel.launch;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.duoyou.task.openapi.DyAdApi;
import com.quarinia.dm.networklib.NetworkManager;
import com.just.agentweb.AgentWebConfig;
import com.solberel.R;
import com.solberel.application.CapyApplication;
import com.solberel.clockin.RequestHeaderProvider;
import com.solberel.clockin.home.HomeActivity;
import com.solberel.clockin.protocol.ProtocolDialog;
import com.solberel.common.BaseActivity;
import com.solberel.common.net.RequestHeaders;
import com.solberel.common.user.UserStore;
import com.solberel.login.LoginController;
import com.solberel.member.MemberCache;
import com.solberel.protocol.PrivacyAgreementDialog;
import com.solberel.util2.Logger;
import com.solberel.util2.tools.AdSdkManager;
import com.solberel.util2.tools.ScreenUtils;
import com.solberel.util2.tools.SplashManager;
import com.solberel.util2.tools.ToastUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xianwan.sdklibrary.helper.XWAdSdk;

import rx.subscriptions.CompositeSubscription;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import jfq.wowan.com.myapplication.PlayMeUtil;

/**
 * 启动页
 */
public class LaunchActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    private static final String PACKAGE_NAME = "com.solberel";
    /**
     * The same value is the ad load timeout passed to loadSplashAd and SplashAD, while
     * delayedNavigate waits this value plus 500 ms (4500 ms), so the ad's own timeout or failure
     * is reported before the fallback navigation runs.
     */
    private static final int SPLASH_TIMEOUT_MS = 4000;
    /**
     * Used for the delayed navigation; navigateAfterSplashFail clears every pending callback on
     * it, so only one of the two paths navigates.
     */
    private Handler handler = new Handler();
    private LoginController loginHelper = null;
    private ImageView topBg = null;
    private ImageView halfSizeImage = null;
    private ImageView bottomLogo = null;
    /**
     * When true, every navigation path goes to the clock-in home, and no ad SDK or splash ad is
     * loaded.
     */
    private boolean needLogin = false; // 是否需要我方账号登录
    /**
     * navigateAfterSplashFail does nothing while this is false, because the destination depends on
     * needLogin.
     */
    private boolean loginChecked = false; // 是否已查询过登录版本开关
    /**
     * Stays true until a splash ad loads. While it is true, initMainFlow shows the static images
     * and the delayed runnable navigates in non-login mode; once it is false, the ad close
     * callbacks do that navigation.
     */
    private boolean showSplash = true;
    /**
     * Read once in onCreate; true when user_protocol_showed is still 0, and checked again in the
     * initLogin callback.
     */
    private boolean needShowProtocol; // 是否显示协议
    private boolean resumeNeedsLaunch;

    // 穿山甲广告配置
    private String splashCodeId = "YOUR_CSJ_SPLASH_CODE_ID";
    // 广点通广告配置
    private String gdtPosId = "YOUR_GDT_POS_ID";

    private boolean isExpress = false; // 是否请求模板广告
    /**
     * When true, the ad is requested at 17/20 of the screen height and shown in halfSizeContainer
     * instead of splashContainer.
     */
    private boolean isHalfSize = true; // 是否半屏开屏
    /**
     * Passed to CsjSplashListener as its autoNavigate flag.
     */
    private boolean isSplashClickEye = false; // 是否开启开屏点睛
    /**
     * True when the channel string is in CapyApplication.SPECIAL_CHANNELS; only such channels may
     * query the login mode and show ProtocolDialog.
     */
    private boolean isSpecialChannel; // 是否专有渠道(需要打开协议)

    // SDK初始化状态
    private Map<String, Boolean> initStatus = new HashMap<>();

    private CSJSplashAd csjSplashAd;
    private SplashAD gdtSplashAd;
    /**
     * Created in initAdSdk before loadCsjSplash runs; loadCsjSplash needs it to be set.
     */
    private TTAdNative adNative;
    private FrameLayout splashContainer;
    private LinearLayout halfSizeLayout;
    private FrameLayout halfSizeContainer;
    /**
     * Unsubscribed in onDestroy.
     */
    private CompositeSubscription lifecycleHelper = new CompositeSubscription();

    /**
     * Whenever the system font scale is not 1, it pushes a default Configuration, whose fontScale
     * is 1, into the resources, so text sizes ignore the user's font setting.
     */
    @Override
    public Resources getResources() {//限制app字体大小不随系统变化
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called for its side effect of resetting the scale before super handles
        // the change.
        if (newConfig.fontScale != 1)//非默认值
        {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * <p>查询登录方式</p>
     */
    private void initLogin() {
        loginHelper = new LoginController(this);
        // This callback is the only place that shows a dialog for special non-formal users,
        // because onCreate skips its own dialog for them.
        loginHelper.checkVersionSwitch(new LoginController.SwitchCallback() {
            @Override
            public void onResult(boolean needLoginHz) {
                loginChecked = true;
                initStatus.put("getDummy", true);
                needLogin = needLoginHz;
                if (!needLogin) {
                    //非我方登录模式 设置正式账号
                    UserStore.getInstance(LaunchActivity.this).setFormal(true);
                }
                if (needShowProtocol) {
                    //显示协议框
                    if (isSpecialChannel && !UserStore.getInstance(LaunchActivity.this).isFormal()) {
                        new ProtocolDialog(LaunchActivity.this, LaunchActivity.this, new ProtocolDialog.ProtocolDialogListener() {
                            @Override
                            public void onConfirm() {
                                onProtocolConfirmed();
                            }

                            @Override
                            public void onCancel() {
                                // Declining ends the process, so neither the main flow nor any
                                // navigation runs.
                                System.exit(0);
                            }
                        }).show();
                    } else {
                        new PrivacyAgreementDialog(LaunchActivity.this, LaunchActivity.this, new PrivacyAgreementDialog.AgreementListener() {
                            @Override
                            public void onConfirm() {
                                onProtocolConfirmed();
                            }

                            @Override
                            public void onCancel() {
                                System.exit(0);
                            }
                        }).show();
                    }
                } else {
                    //不显示协议框
                    initMainFlow(needLogin);
                    initThirdPartySdks(); //其他SDK初始化
                    delayedNavigate(); //页面跳转
                }
            }
        });
    }

    /**
     * 解析启动页需要的一些参数，用于设置是否可以点击开屏
     */
    private void parseIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String rit = intent.getStringExtra("splash_rit");
        if (!TextUtils.isEmpty(rit)) {
            splashCodeId = rit;
        }

        isExpress = intent.getBooleanExtra("is_express", false);
        isHalfSize = intent.getBooleanExtra("is_half_size", true);
        isSplashClickEye = intent.getBooleanExtra("is_splash_click_eye", false);
    }

    /**
     * Each open method finishes this activity after starting the target, so Back cannot return to
     * the launch screen.
     */
    private void openClockInHome() {
        HomeActivity.start(this);
        finish();
    }

    private void openHome() {
        com.solberel.home.HomeActivity.startHome(LaunchActivity.this);
        finish();
    }

    private void openHomeWithTask(String taskId) {
        com.solberel.home.HomeActivity.startHomeWithTask(LaunchActivity.this, taskId);
        finish();
    }

    /**
     * <p>初始化广告SDK</p>
     */
    private void initAdSdk() {
        // 初始化穿山甲广告SDK
        AdSdkManager.init(getApplication());
        // 创建TTAdNative对象
        adNative = AdSdkManager.get().createAdNative(this);
        parseIntentExtras();
        prepareSplash();
    }

    /**
     * SDK初始化
     */
    private void initThirdPartySdks() {
        // 9.0以上多进程不能共用同一WebView数据目录, 为非主进程设置独立的目录
        setWebViewDataSuffix();
        // 初始化任务墙SDK
        PlayMeUtil.init(getApplication(), PACKAGE_NAME + ".workwall.fileprovider");
        // 初始化duoyou任务SDK
        DyAdApi dyApi = DyAdApi.getDyAdApi();
        dyApi.init(this, "YOUR_DY_MEDIA_ID", "YOUR_DY_APP_SECRET",
            "qubanghuzhu", false);
        //初始化xianwan SDK
        XWAdSdk.init(this.getApplication(), "YOUR_XW_APP_ID", "YOUR_XW_APP_SECRET");
        //日志开关
        XWAdSdk.showLOG(false);
        // 初始化任务SDK
        com.android.point.DownloaderHolder.getInstance().init(
            this.getApplicationContext(), "YOUR_POINT_APP_ID", "YOUR_POINT_APP_KEY", false);
        // 初始化bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel("qubanghuzhu");
        CrashReport.initCrashReport(this.getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
        // 统计SDK
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "qubanghuzhu", UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(false);  // 设置日志开关
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // If any init above throws, this line is not reached; "inited" stays false and a closed ad
        // only shows the "please wait" toast.
        initStatus.put("inited", true);
    }

    /**
     * 延时跳转
     */
    private void delayedNavigate() {
        // 预加载会员等级配置,后续用到从缓存读取
        MemberCache.getInstance(getApplicationContext()).loadMemberList();
        AgentWebConfig.clearDiskCache(getApplicationContext());
        // 定时关闭启动页
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Marks the login mode as settled, so a later ad close is not blocked on
                // "getDummy".
                initStatus.put("getDummy", true);
                // In login mode, the runnable always navigates, whatever showSplash is.
                if (needLogin) {
                    if (showSplash && splashContainer != null) {
                        splashContainer.removeAllViews(); //移除开屏广告View
                    }
                    // 初始化网络层
                    NetworkManager.getInstance().setHeaders(RequestHeaderProvider.getInstance(getApplicationContext()));
                    openClockInHome();
                } else {
                    // 初始化网络层
                    NetworkManager.getInstance()
                        .setHeaders(RequestHeaders.getInstance(getApplicationContext()));
                    loginHelper = new LoginController(LaunchActivity.this);
                    // 如果有用户token就更新下token
                    if (!TextUtils.isEmpty(UserStore.getInstance(LaunchActivity.this).getToken())) {
                        loginHelper.updateToken();
                    }
                    // If an ad has loaded, showSplash is false and this runnable does nothing
                    // more; the ad's close path takes over.
                    if (showSplash) {
                        if (splashContainer != null) {
                            splashContainer.removeAllViews(); //移除开屏广告View
                        }
                        Intent intent = getIntent();
                        if (intent.getData() != null) {
                            // For example, data whose query holds taskId=42 opens the home with
                            // task "42"; a missing or empty parameter opens the plain home.
                            String taskId = intent.getData().getQueryParameter("taskId");
                            if (!TextUtils.isEmpty(taskId)) {
                                openHomeWithTask(taskId);
                            } else {
                                openHome();
                            }
                        } else {
                            openHome();
                        }
                    }
                }
            }
        }, SPLASH_TIMEOUT_MS + 500);
    }

    /**
     * On API 28 and above, the main process, whose name equals the package name, keeps the default
     * WebView directory. Every other process gets a suffix equal to its own process name.
     */
    private void setWebViewDataSuffix() {
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = Application.getProcessName();
            if (!PACKAGE_NAME.equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * True only when the stored protocol_refused value is exactly 1; an absent key reads as 0 and
     * gives false.
     */
    private boolean isProtocolRefused(Context ctx) {
        SharedPreferences prefs = ctx
            .getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        int refused = prefs.getInt("protocol_refused", 0);
        return refused == 1;
    }

    /**
     * True when user_protocol_showed is absent or 0; onProtocolConfirmed writes 1.
     */
    private boolean isProtocolNotShown(Context ctx) {
        SharedPreferences prefs = ctx
            .getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        int showed = prefs.getInt("user_protocol_showed", 0);
        return showed == 0;
    }

    /**
     * Returns without navigating when SplashManager reports an active splash or while the login
     * mode is unknown. Otherwise it cancels the delayed runnable and chooses the destination the
     * same way the runnable does.
     */
    private void navigateAfterSplashFail() {
        //资源位拉取失败 或者 没有广告填充 自动跳转到主页
        boolean splashSuccess = SplashManager.getInstance().isActive();
        if (splashSuccess) {
            return;
        }

        if (!loginChecked) {
            //登录方式尚未确定时不跳转
            return;
        }

        // Null clears every callback and message on this handler, including the runnable posted by
        // delayedNavigate.
        handler.removeCallbacksAndMessages(null); // 已跳转, 取消延时跳转
        if (needLogin) {
            openClockInHome();
        } else {
            if (splashContainer != null) {
                splashContainer.removeAllViews(); //移除开屏广告View
            }
            Intent intent = getIntent();
            if (intent.getData() != null) {
                String taskId = intent.getData().getQueryParameter("taskId");
                if (!TextUtils.isEmpty(taskId)) {
                    openHomeWithTask(taskId);
                } else {
                    openHome();
                }
            } else {
                openHome();
            }
        }
    }

    /**
     * <p>加载启动页广告</p>
     */
    private void prepareSplash() {
        loadCsjSplash();
    }

    /**
     * 加载穿山甲开屏
     */
    private void loadCsjSplash() {
        DisplayMetrics realMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        float expressViewWidth = ScreenUtils.getScreenWidthDp(this);
        int imageAcceptedWidth = ScreenUtils.getScreenWidthPx(this);
        int imageAcceptedHeight = ScreenUtils.getScreenHeightPx(this);
        float expressViewHeight = ScreenUtils.pxToDp(this, imageAcceptedHeight);
        if (isHalfSize) {
            // For example, 2400 px becomes (int)(2400 * 17 / 20.0f) = 2040 px, and 800 dp becomes
            // 680 dp.
            imageAcceptedHeight = (int) (imageAcceptedHeight * 17 / 20.0f);
            expressViewHeight = expressViewHeight * 17 / 20.0f;
        }
        AdSlot adSlot = new AdSlot.Builder()
            .setCodeId(splashCodeId) //广告位id
            .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
            .setImageAcceptedSize(imageAcceptedWidth, imageAcceptedHeight) //这个参数设置即可，不影响模板广告的size
            .build();
        // 创建广告回调监听器
        CSJSplashAd.SplashAdListener splashListener =
            new CsjSplashListener(this, isSplashClickEye, initStatus);
        //加载开屏广告
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess() {
                // Fades in the half-size container and clears showSplash, so the delayed runnable
                // stops navigating in non-login mode.
                Animation translateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splash_fade_in_300);
                halfSizeContainer.startAnimation(translateAnimation);
                showSplash = false;
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // A load failure goes straight to navigateAfterSplashFail, which waits for the
                // login mode before navigating.
                navigateAfterSplashFail();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd arg) {
                if (arg == null){
                    return;
                }
                csjSplashAd = arg;
                // In half-size mode with needLogin true, the rendered ad is kept but never shown.
                if (isHalfSize) {
                    if (!needLogin) {
                        halfSizeLayout.setVisibility(View.VISIBLE);
                        csjSplashAd.showSplashView(halfSizeContainer);
                        splashContainer.setVisibility(View.GONE);
                    }
                }  else {
                    csjSplashAd.showSplashView(splashContainer);
                    halfSizeLayout.setVisibility(View.GONE);
                }

                csjSplashAd.setSplashAdListener(splashListener);

                // The download tracker is attached only to ads whose interaction type is a
                // download.
                if (arg.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    AppDownloadTracker downloadListener = new AppDownloadTracker();
                    csjSplashAd.setDownloadListener(downloadListener);
                }

                // 资源位获取到广告填充
                SplashManager.getInstance().bind(LaunchActivity.this, csjSplashAd,
                    csjSplashAd.getSplashView(), new SplashManager.SplashCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onClose() {
                            // This close path opens the plain home without reading any taskId from
                            // the intent.
                            Intent intent = new Intent(LaunchActivity.this, com.solberel.home.HomeActivity.class);
                            startActivity(intent);
                            if (splashContainer != null) {
                                splashContainer.removeAllViews(); //移除开屏广告View
                            }
                            finish();
                        }
                    });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                navigateAfterSplashFail();
            }
        }, SPLASH_TIMEOUT_MS); //SPLASH_TIMEOUT_MS为开屏超时时间，单位毫秒
    }

    /**
     * 加载广点通开屏
     */
    private void loadGdtSplash() {
        gdtSplashAd = new SplashAD(this, gdtPosId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                Log.e("YLH", "gdt onADDismissed");
                onSplashFinished();
            }

            @Override
            public void onNoAD(AdError error) {
                Log.e("YLH", "gdt onNoAD:" + error.getErrorMsg());
                // 走流程失败回调
                onSplashFinished();
            }

            @Override
            public void onADPresent() {
                Log.e("YLH", "gdt onADPresent");
            }

            @Override
            public void onADClicked() {
                Log.e("YLH", "gdt onADClicked");
            }

            @Override
            public void onADTick(long tick) {
                Log.e("YLH", "gdt onADTick:" + tick);
            }

            @Override
            public void onADExposure() {
                Log.e("YLH", "gdt onADExposure");
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                Log.e("YLH", "gdt onADLoaded:" + expireTimestamp);
                // Same effect as onSplashLoadSuccess in the CSJ path: it stops the delayed
                // runnable from navigating.
                showSplash = false;
                Animation translateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splash_fade_in_300);
                halfSizeContainer.startAnimation(translateAnimation);

                if (isHalfSize) {
                    if (!needLogin) {
                        halfSizeLayout.setVisibility(View.VISIBLE);
                        gdtSplashAd.showAd(halfSizeContainer);
                        splashContainer.setVisibility(View.GONE);
                    }
                } else {
                    halfSizeContainer.setVisibility(View.VISIBLE);
                    gdtSplashAd.showAd(splashContainer);
                    halfSizeLayout.setVisibility(View.GONE);
                }
            }
        }, SPLASH_TIMEOUT_MS);
        gdtSplashAd.fetchAdOnly();
    }

    /**
     * A two-step latch shared by onSplashFinished, onResume and onPause; onPause resets it to
     * false.
     */
    private boolean splashDone = false;

    /**
     * 第二次调用时才执行跳转
     */
    private void onSplashFinished() {
        if (splashDone) {
            navigateAfterSplashFail();
        } else {
            splashDone = true;
        }
    }

    /**
     * 根据登录方式初始化主流程
     */
    private void initMainFlow(boolean needLogin) {
        if (needLogin) {
            // 初始化网络层
            NetworkManager.getInstance().setHeaders(RequestHeaderProvider.getInstance(getApplicationContext()));
            // The parameter shadows the field, so the field is set explicitly for the later
            // callbacks.
            this.needLogin = true;
            if (showSplash) {
                // 显示闪屏图
                halfSizeLayout.setVisibility(View.GONE);
                topBg.setVisibility(View.VISIBLE);
                topBg.setImageResource(R.drawable.launch_bg_2);
                bottomLogo.setVisibility(View.VISIBLE);
                bottomLogo.setImageResource(R.drawable.home_bottom_3);
            }
        } else {
            NetworkManager.getInstance()
                    .setHeaders(RequestHeaders.getInstance(getApplicationContext()));
            this.needLogin = false;
            // 初始化广告SDK
            initAdSdk();
            loginHelper.loadNoAuthConfig();
            // 展示开屏
            if (showSplash) {
                halfSizeImage.setVisibility(View.VISIBLE);
                // 正常默认开屏
                halfSizeImage.setImageResource(R.drawable.launch_logo_safe_qubanghuzhu);
            }
            // Any exception from the startup loader is printed and swallowed, so the launch
            // continues without that data.
            try {
                NetworkManager.getInstance()
                        .setHeaders(RequestHeaders.getInstance(getApplicationContext()));
                StartupDataLoader startupDataLoader = new StartupDataLoader();
                startupDataLoader.loadStartupData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 同意隐私协议回调
     */
    private void onProtocolConfirmed() {
        // commit writes synchronously, so the flag is saved before the main flow starts, and the
        // next launch sees isProtocolNotShown as false.
        SharedPreferences prefs = getSharedPreferences("user_preferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("user_protocol_showed", 1);
        editor.commit();

        SharedPreferences.Editor editor2 = prefs.edit();
        editor2.putInt("protocol_refused", 1);
        editor2.commit();

        // 主流程继续
        initMainFlow(needLogin);
        initThirdPartySdks();
        delayedNavigate();//延时跳转

        if (TextUtils.equals("qubanghuzhu", "baidu")
            || TextUtils.equals("qubanghuzhu", "baidu1")
            || TextUtils.equals("qubanghuzhu", "baidu_ym2")) {
            BaiduAction.enableClip(true);//设置为可剪贴板关联(参数true),或为不可(参数false)
            BaiduAction.setPrivacyStatus(1);//1为传输数据（默认）,0为不传输
        }
        // The clipboard is checked only when this channel is in CapyApplication.CHANNEL_LIST_3.
        String[] clipboardChannels = CapyApplication.CHANNEL_LIST_3;
        if (Arrays.asList(clipboardChannels).contains("qubanghuzhu")) {
            // The clipboard must hold Base64 text that decodes exactly to "solberel=" followed by
            // digits or capital letters. For example, text decoding to "solberel=AB12" stores parent
            // code "AB12". Anything else, including invalid Base64, leaves the parent code
            // unchanged.
            try {
                // runOnUiThread runs at once when the caller is already on the UI thread, and
                // otherwise posts the task to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = cbm.getPrimaryClip();
                        if (clipData != null && clipData.getItemCount() > 0) {
                            CharSequence text = clipData.getItemAt(0).getText();
                            if (text == null) {
                                return;
                            }
                            String content = text.toString();
                            try {
                                // Invalid Base64 throws IllegalArgumentException, which is caught
                                // below and leaves the parent code as it was.
                                byte[] decodeResult = Base64.decode(content, Base64.DEFAULT);
                                String decodeString = new String(decodeResult);
                                final String parentRegex = "^solberel=[0-9A-Z]+$";
                                //剪贴板是否包含「Base64(solberel=上级分享码)」
                                if (Pattern.matches(parentRegex, decodeString)) {
                                    // Lowercase letters cannot follow the prefix, because the
                                    // pattern only allows digits and capitals there, so replace
                                    // removes only the leading "solberel=".
                                    String parentCode = decodeString.replace("solberel=", "");
                                    UserStore.getInstance(LaunchActivity.this).setParentCode(parentCode);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception ex) {
            }
        }
    }
    public void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needShowProtocol = isProtocolNotShown(this);
        String[] specialChannels = CapyApplication.SPECIAL_CHANNELS;
        isSpecialChannel = Arrays.asList(specialChannels).contains("qubanghuzhu");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launch);
        halfSizeImage = (ImageView) findViewById(R.id.splash_half_size_image);
        bottomLogo = (ImageView) findViewById(R.id.bottom_logo);
        topBg = (ImageView) findViewById(R.id.top_bg);
        bottomLogo = (ImageView) findViewById(R.id.bottom_logo);
        splashContainer = findViewById(R.id.splash_container);
        halfSizeLayout = findViewById(R.id.splash_half_size_layout);
        halfSizeContainer = findViewById(R.id.splash_container_half_size);

        initStatus.put("getDummy", false);
        initStatus.put("inited", false);
        //非专有渠道不需要控制
        if (!isSpecialChannel) {
            UserStore.getInstance(this).setFormal(true);
        }
        if (UserStore.getInstance(this).isFormal()) {
            loginHelper = new LoginController(this);
            needLogin = false;
            loginChecked = true;
            initStatus.put("getDummy", true);
        } else if (isSpecialChannel) {
            //专有渠道初始化需要判断是否需要我方账号
            initLogin();
        } else {
            //非专有渠道不需要判断登录方式
            loginHelper = new LoginController(this);
            needLogin = false;
            loginChecked = true;
            initStatus.put("getDummy", true);
        }

        // Special non-formal users see no dialog here; initLogin's callback shows it once the
        // login mode is known.
        if (isProtocolNotShown(this)) {
            // 检测是否显示用户协议弹窗，如果有显示，那就显示，禁止继续下面一系列初始化动作
            if (!isSpecialChannel || UserStore.getInstance(this).isFormal()) {
                new PrivacyAgreementDialog(this, this, new PrivacyAgreementDialog.AgreementListener() {
                    @Override
                    public void onConfirm() {
                        onProtocolConfirmed();
                    }

                    @Override
                    public void onCancel() {
                        System.exit(0);
                    }
                }).show();
            }
        } else if (!isSpecialChannel || UserStore.getInstance(this).isFormal()) {
            // false is correct here: this branch is reached only for formal or non-special users,
            // and for them needLogin has just been set to false above.
            initMainFlow(false);
            initThirdPartySdks(); //其他SDK初始化
            delayedNavigate(); //页面跳转
        }
    }

    @Override
    protected void onDestroy() {
        if (loginHelper != null) {
            loginHelper.release();
        }
        if (lifecycleHelper != null) {
            if (!lifecycleHelper.isUnsubscribed()) {
                lifecycleHelper.unsubscribe();
                lifecycleHelper = null;
            }
        }
        if (splashContainer != null) {
            splashContainer.removeAllViews(); //移除开屏广告View
        }
        if (halfSizeContainer != null) {
            halfSizeContainer.removeAllViews(); //移除开屏广告View
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            // 启动页屏蔽返回键和Home键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        splashDone = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeNeedsLaunch) {
            navigateAfterSplashFail();
        }
        if (splashDone) {
            onSplashFinished();
        } else {
            splashDone = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * As an inner class, it calls the activity's getIntent and open methods directly; the weak
     * reference is used only for the null check and as the toast context.
     */
    public class CsjSplashListener implements CSJSplashAd.SplashAdListener {

        public WeakReference<Activity> activityRef;
        private boolean autoNavigate;
        private Map initStatus = new HashMap<>();

        public CsjSplashListener(Activity activity, boolean autoNavigate, Map initStatus) {
            activityRef = new WeakReference<Activity>(activity);
            this.autoNavigate = autoNavigate;
            this.initStatus = initStatus;
        }

        @Override
        public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
            if (Boolean.TRUE.equals(initStatus.get("getDummy"))
                && Boolean.TRUE.equals(initStatus.get("inited"))) {
                navigateOnClose(autoNavigate);
            } else {
                showToast(activityRef.get(), "APP启动中,请稍后...");
            }
        }

        @Override
        public void onSplashAdClick(CSJSplashAd csjSplashAd) {
            Logger.log(TAG, "onAdClicked");
        }

        @Override
        public void onSplashAdShow(CSJSplashAd csjSplashAd) {
        }

        //关闭开屏后跳转到主页面
        private void navigateOnClose(boolean autoNavigate) {
            // Stops when the activity has been collected or SplashManager reports an active
            // splash, and otherwise picks the destination from the taskId as the other paths do.
            if (activityRef.get() != null) {
                boolean splashSuccess = SplashManager.getInstance().isActive();
                if (splashSuccess) {
                    return;
                }
                Intent intent = getIntent();
                if (intent.getData() != null) {
                    String taskId = intent.getData().getQueryParameter("taskId");
                    if (!TextUtils.isEmpty(taskId)) {
                        openHomeWithTask(taskId);
                    } else {
                        openHome();
                    }
                } else {
                    openHome();
                }
            }
        }

        private void showToast(Context context, String msg) {
            // A null context or empty message shows nothing.
            if (context == null || TextUtils.isEmpty(msg)) {
                return;
            }
            ToastUtils.show(context, msg);
        }
    }

    /**
     * 穿山甲下载状态监听
     */
    public static class AppDownloadTracker implements TTAppDownloadListener {
        private boolean mHasShowDownloadActive = false;
        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!mHasShowDownloadActive) {
                mHasShowDownloadActive = true;
                Logger.log(TAG, "下载中...");
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.log(TAG, "下载暂停...");
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.log(TAG, "下载失败...");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Logger.log(TAG, "下载完成...");
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Logger.log(TAG, "安装完成...");
        }

        @Override
        public void onIdle() {
        }
    }
}
