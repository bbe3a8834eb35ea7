/*
 * Hosts a WebView that shows a reward page from the configured host and lets that page drive app
 * check, download, install, launch and uninstall steps. openPage checks the app id and secret,
 * gets a device id list, signs a request with Md5Util and loads a list, detail or search page
 * chosen by action. The page calls the @JavascriptInterface methods through the object registered
 * as "android", and native code answers by loading JavaScript templates from AppConfig, such as
 * progress, install-check and uninstall results. Package names set by those calls are stored in
 * packageName and installPackage, which onResume, installApk and downloadCallback read later. The
 * setters must run before openPage builds its query string, and webView stays null until
 * initWebView runs.
 */
package com.android.point.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.point.BasePointView;
import com.android.point.DownloadHelper;
import com.android.point.DownloaderHolder;
import com.android.point.AppConfig;
import com.android.point.Logger;
import com.android.point.Md5Util;
import com.android.point.PermissionChecker2;
import com.android.point.R;
import com.android.point.sdk.DownloadCallback;

import java.io.File;
import java.util.Map;

public class RewardPointView extends BasePointView {

    /**
     * Read once when the class initializes; page URLs are built from it, and
     * shouldOverrideUrlLoading keeps only URLs starting with it inside the WebView.
     */
    public static final String host = AppConfig.getInstance().getConfig().getHost();

    public String url;
    /**
     * Selects the page openPage loads: statusUnknown gives list, statusInit gives detail and needs
     * aid, statusDone gives search, and any other value shows an error message instead.
     */
    public int action = DownloaderHolder.statusUnknown;
    public String aid;

    public WebView webView;
    public boolean isFragment = false;
    public boolean isApp = false;
    public boolean hideTitle = false;
    public boolean loading;
    public View refreshIcon;
    public ObjectAnimator rotateAnimator;
    public String deviceId;
    /**
     * Package the page is working with for installs; set by CurrentPagerApp and InstallApp, and
     * read by installApk and by the checksum checks in downloadCallback.
     */
    public String installPackage;
    /**
     * Package last passed to CheckInstall or OpenApp; a non-empty value makes onResume re-check
     * that package's install state.
     */
    public String packageName;
    /**
     * Set by UnInstallApp and cleared by onResume the first time it finds packageName not
     * installed, so the uninstall result is pushed to the page once.
     */
    public boolean uninstalled;
    public Map<String, String> customParams;
    /**
     * Once set, showMessage stops adding overlay text views, but still forwards each message to
     * statusListener.
     */
    public boolean errorShown;

    public RewardPointView(Context context) {
        this(context, null);
    }

    public RewardPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String getUserid() {
        return AppConfig.getInstance().getUserId();
    }

    /**
     * Formats progress into the config's progress script and runs it in the page; the call is
     * dropped once isClosed() is true, and webView is checked again when the posted task runs.
     */
    public final void updateProgress(final int progress) {
        if (webView != null && !isClosed()) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl(String.format(AppConfig.getInstance().getConfig().getJs_progress(), progress));
                    }
                }
            });
        }
    }

    /**
     * The app id is checked before the secret, so with both missing only the first error message
     * appears. The URL is built inside webView.post from the PermissionChecker2 result, and
     * nothing loads if webView is null when that result arrives.
     */
    public final void openPage(String imei) {
        deviceId = new StringBuilder(imei).toString();
        Logger.log("open-->\naction:" + action + "\nimei:" + deviceId + "\nuid:" + getUserid() + "\naid:" + aid + "\nis_fragment:" + isFragment + "\nis_app:" + isApp);
        String appId = AppConfig.getInstance().getAppId();
        String appSecret = AppConfig.getInstance().getAppSecret();
        if (TextUtils.isEmpty(appId)) {
            showMessage(AppConfig.getInstance().getConfig().getError_details1());
            return;
        }
        if (TextUtils.isEmpty(appSecret)) {
            showMessage(AppConfig.getInstance().getConfig().getError_details2());
            return;
        }
        PermissionChecker2.getInstance().getImei(getContext(), new PermissionChecker2.ResultCallback() {
            @Override
            public void onResult(final String imeis) {
                if (webView != null) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // One timestamp feeds both the signature and the query string, so the
                            // two always match.
                            long timestamp = System.currentTimeMillis();
                            String sign;
                            // A guest request uses type "2" and signs
                            // appId+deviceId+timestamp+secret; a logged-in request uses type "1"
                            // and puts the user id after appId. With appId "a", device "d", user
                            // "u", timestamp 1000 and secret "s", Md5Util.md5 gets "ad1000s" for a
                            // guest and "aud1000s" for a user.
                            if (TextUtils.isEmpty(getUserid())) {
                                sign = Md5Util.md5(AppConfig.getInstance().getAppId() + deviceId + timestamp + AppConfig.getInstance().getAppSecret());
                                // A missing aid blocks only the detail page; list and search load
                                // without it.
                                if (DownloaderHolder.statusUnknown == action) {
                                    loadPage(host + "list?" + buildQueryString("2", getUserid(), deviceId, timestamp, sign, imeis));
                                } else if (DownloaderHolder.statusInit == action) {
                                    if (TextUtils.isEmpty(aid)) {
                                        showMessage(AppConfig.getInstance().getConfig().getError_details3());
                                    } else {
                                        loadPage(host + "detail?" + buildQueryString("2", getUserid(), deviceId, timestamp, sign, imeis) + "&ad_id=" + aid);
                                    }
                                } else if (DownloaderHolder.statusDone == action) {
                                    loadPage(host + "search?" + buildQueryString("2", getUserid(), deviceId, timestamp, sign, imeis));
                                } else {
                                    showMessage(AppConfig.getInstance().getConfig().getError_details4());
                                }
                            } else {
                                sign = Md5Util.md5(AppConfig.getInstance().getAppId() + getUserid() + deviceId + timestamp + AppConfig.getInstance().getAppSecret());
                                if (DownloaderHolder.statusUnknown == action) {
                                    loadPage(host + "list?" + buildQueryString("1", getUserid(), deviceId, timestamp, sign, imeis));
                                } else if (DownloaderHolder.statusInit == action) {
                                    if (TextUtils.isEmpty(aid)) {
                                        showMessage(AppConfig.getInstance().getConfig().getError_details5());
                                    } else {
                                        loadPage(host + "detail?" + buildQueryString("1", getUserid(), deviceId, timestamp, sign, imeis) + "&ad_id=" + aid);
                                    }
                                } else if (DownloaderHolder.statusDone == action) {
                                    loadPage(host + "search?" + buildQueryString("1", getUserid(), deviceId, timestamp, sign, imeis));
                                } else {
                                    showMessage(AppConfig.getInstance().getConfig().getError_details6());
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Type "2" leaves out userid and adds type=2, while any other type adds userid and no type
     * field; the two branches also place sign and androidosv in a different order. Both then get
     * the same tail, so with isApp false, isFragment true and hideTitle false the tail reads
     * "&is_app=0&is_fragment=1&title=0&is_sdk=1" followed by any custom parameters.
     */
    public final String buildQueryString(String type, String uid, String imei, long timestamp, String sign, String imeis) {
        int sdkInt = Build.VERSION.SDK_INT;
        StringBuilder builder;
        if ("2".equals(type)) {
            builder = new StringBuilder().append("app_id=").append(AppConfig.getInstance().getAppId())
                    .append("&deviceid=").append(imei)
                    .append("&timestamp=").append(timestamp)
                    .append("&sign=").append(sign)
                    .append("&type=2").append("&androidosv=").append(sdkInt);
        } else {
            builder = new StringBuilder().append("app_id=").append(AppConfig.getInstance().getAppId())
                    .append("&userid=").append(uid)
                    .append("&deviceid=").append(imei)
                    .append("&timestamp=").append(timestamp)
                    .append("&androidosv=").append(sdkInt)
                    .append("&sign=").append(sign);
        }
        builder.append("&sdk_version=").append(AppConfig.getInstance().getSdkVersion());
        builder.append("&imeis=").append(imeis);
        builder.append(buildAppParam());
        builder.append(buildFragmentParam());
        builder.append(buildTitleParam());
        builder.append("&is_sdk=1");
        builder.append(getCustomParams());
        return builder.toString();
    }

    /**
     * Each entry becomes "&key=value" in the map's iteration order, and keys and values are
     * appended as they are; a null or empty map adds nothing.
     */
    private String getCustomParams() {
        if (customParams != null && customParams.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : customParams.entrySet()) {
                sb.append("&" + e.getKey() + "=" + e.getValue());
            }
            return sb.toString();
        }
        return "";
    }

    public final String buildTitleParam() {
        // The title flag is "0" whenever the title was hidden or the view runs as a fragment, so a
        // fragment never asks for a title even if hideTitle was not called.
        return new StringBuilder().append("&title=").append(hideTitle || isFragment ? "0" : "1").toString();
    }

    public final String buildAppParam() {
        return new StringBuilder().append("&is_app=").append(isApp ? "1" : "0").toString();
    }

    public final String buildFragmentParam() {
        return new StringBuilder().append("&is_fragment=").append(isFragment ? "1" : "0").toString();
    }

    /**
     * Stores the url so the refresh button can reload it, and registers downloadCallback again so
     * that download events for this page reach this view. The spinner started here is stopped by
     * onProgressChanged when loading reaches 100.
     */
    public final void loadPage(String url) {
        this.url = url;
        DownloadHelper.getInstance().setListener(downloadCallback);
        Logger.log(AppConfig.getInstance().getConfig().getLog_open() + this.url);
        startRotation();
        if (webView != null) {
            webView.loadUrl(this.url);
        }
    }

    /**
     * Each call adds a new white, full-size TextView on top of the existing children, so repeated
     * calls stack overlays until setErrorShown is called.
     */
    public final void showMessage(String message) {
        if (!errorShown) {
            TextView text = new TextView(getContext());
            text.setBackgroundColor(Color.parseColor("#FFFFFF"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            text.setTextColor(Color.parseColor("#666666"));
            text.setGravity(Gravity.CENTER);
            text.setText(message);
            addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (statusListener != null) {
            statusListener.onMessage(message);
        }
    }

    /**
     * The animator is built on the first call only: it turns the icon from 0 to 360 degrees every
     * 1000 ms, with linear timing, and repeats forever. A running animator is left alone, so
     * frequent calls from onProgressChanged do not restart the spin.
     */
    public final void startRotation() {
        if (refreshIcon == null) {
            return;
        }
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(refreshIcon, View.ROTATION, 0, 360);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setDuration(1000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
        if (rotateAnimator.isRunning()) {
            return;
        }
        rotateAnimator.start();
    }

    /**
     * Cancelling leaves the icon at whatever angle it had reached, so its rotation is reset to 0
     * afterwards.
     */
    public final void stopRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (refreshIcon != null) {
            refreshIcon.clearAnimation();
            refreshIcon.setRotation(0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_view_point_layout;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initWebView() {
        // The refresh button does nothing until loadPage has stored a url.
        findViewById(R.id.lib_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView != null && !TextUtils.isEmpty(url)) {
                    startRotation();
                    webView.reload();
                }
            }
        });
        refreshIcon = findViewById(R.id.lib_ic_refresh);
        webView = (WebView) findViewById(R.id.lib_web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Cached copies are used even when stale; the network is used only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        int version = Build.VERSION.SDK_INT;
        // Mixed content mode exists only from API 21, so older devices keep the default.
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Downloads started by the page are not handled here; the URL goes to whichever app
        // handles a browsable ACTION_VIEW intent.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                if (getContext() != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(s));
                    getContext().startActivity(intent);
                }
            }
        });
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().sync();
        // Exposes this view's @JavascriptInterface methods to page scripts as
        // android.<methodName>(...).
        webView.addJavascriptInterface(this, "android");
        webView.setWebViewClient(new PointWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only 100 counts as finished; any lower value marks loading again and restarts
                // the spinner, for example during a reload.
                if (newProgress == 100) {
                    loading = false;
                    stopRotation();
                    if (statusListener != null) {
                        statusListener.hideRefresh();
                    }
                } else {
                    loading = true;
                    startRotation();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (statusListener != null) {
                    statusListener.onEvent(title);
                }
            }
        });
    }

    @Override
    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public void setAppMode() {
        this.isApp = true;
    }

    @Override
    public void setAid(String aid) {
        this.aid = aid;
    }

    @Override
    public void setIsFragment(boolean isFragment) {
        this.isFragment = isFragment;
    }

    @Override
    public void hideTitle() {
        hideTitle = true;
    }

    @Override
    public void hideRefresh() {
        findViewById(R.id.lib_refresh).setVisibility(View.GONE);
    }

    @Override
    public void loginAndLoad() {
        // The spinner starts before login so the wait shows; openPage runs with the id returned by
        // the login callback.
        startRotation();
        final Activity activity = getActivity();
        PermissionChecker2.getInstance().requestLogin(activity, new PermissionChecker2.ResultCallback() {
            @Override
            public void onResult(String imei) {
                openPage(imei);
            }
        });
    }

    @Override
    public void reload() {
        if (webView != null) {
            // Runs on the WebView's queue, so reload is safe to call from threads other than the
            // UI thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    startRotation();
                    webView.reload();
                }
            });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach and detach pair the listener registration with DownloadHelper.release().
        DownloadHelper.getInstance().setListener(downloadCallback);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRotation();
        DownloadHelper.getInstance().release();
    }

    /**
     * After returning from another screen, the page's package is reported as installed by sending
     * progress 100. If it is not installed and an uninstall was started, the uninstall script runs
     * once with "1" and the flag is cleared.
     */
    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        if (!TextUtils.isEmpty(packageName)) {
            if (DownloadHelper.getInstance().isInstalled(getContext(), packageName)) {
                updateProgress(100);
            } else if (uninstalled) {
                uninstalled = false;
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.loadUrl(String.format(AppConfig.getInstance().getConfig().getJs_uninstall(), "1"));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void setCustomParams(Map<String, String> customParams) {
        this.customParams = customParams;
    }

    /**
     * Returns false when the WebView went back in its own history, and true when the caller should
     * handle the back press.
     */
    @Override
    public boolean goBackIfPossible() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setErrorShown() {
        this.errorShown = true;
    }

    /**
     * The download is cancelled before the helper is released, and the WebView is destroyed last,
     * after the objects that could still call into it.
     */
    @Override
    public void onDestroy() {
        stopRotation();
        PermissionChecker2.getInstance().release();
        DownloadHelper.getInstance().cancelDownload();
        DownloadHelper.getInstance().release();
        if (webView != null) {
            webView.destroy();
        }
    }

    @JavascriptInterface
    public void CurrentPagerApp(String packageName) {
        Logger.log(AppConfig.getInstance().getConfig().getLog_CurrentPagerApp() + packageName);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        installPackage = packageName;
    }

    /**
     * Storing packageName here also enables the install re-check in onResume. The page gets "1" or
     * "0" through the config's check script.
     */
    @JavascriptInterface
    public void CheckInstall(String packageName) {
        Logger.log(AppConfig.getInstance().getConfig().getLog_CheckInstall() + packageName);
        if (TextUtils.isEmpty(packageName) || webView == null) {
            return;
        }
        this.packageName = packageName;
        postOnUi(new Runnable() {
            @Override
            public void run() {
                boolean installed = DownloadHelper.getInstance().isInstalled(getContext(), RewardPointView.this.packageName);
                Logger.log(AppConfig.getInstance().getConfig().getLog_CheckInstall() + installed);
                webView.loadUrl(String.format(AppConfig.getInstance().getConfig().getJs_check(), installed ? "1" : "0"));
            }
        });
    }

    /**
     * Passing null sends installApk down its non-file branch: launch if installed, otherwise
     * install a stored download or start a new one.
     */
    @JavascriptInterface
    public void InstallApp(String packageName) {
        Logger.log(AppConfig.getInstance().getConfig().getLog_InstallApp() + packageName);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        this.installPackage = packageName;
        installApk(null);
    }

    /**
     * Runs on the JavaScript thread and calls the listener directly, unlike SdkBackPressed, which
     * posts to the UI thread.
     */
    @JavascriptInterface
    public void SdkClose() {
        if (statusListener != null) {
            statusListener.onFinish();
        }
    }

    @JavascriptInterface
    public void SdkBackPressed() {
        postOnUi(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onBack();
                }
            }
        });
    }

    /**
     * The uninstalled flag is set before the name and permission checks, so it is set even when no
     * uninstall screen opens. Any failure to start the delete activity is only printed.
     */
    @JavascriptInterface
    public void UnInstallApp(String packageName) {
        Logger.log(AppConfig.getInstance().getConfig().getLog_UnInstallApp() + packageName);
        uninstalled = true;
        if (!TextUtils.isEmpty(packageName)) {
            if (PermissionChecker2.getInstance().hasPermission(getContext(), "android.permission.REQUEST_DELETE_PACKAGES")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DELETE);
                    intent.setData(Uri.parse("package:" + packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing when the package is not installed; the page is not told either way.
     */
    @JavascriptInterface
    public void OpenApp(String packageName) {
        Logger.log(AppConfig.getInstance().getConfig().getLog_OpenApp() + packageName);
        if (!TextUtils.isEmpty(packageName)) {
            this.packageName = packageName;
            if (DownloadHelper.getInstance().isInstalled(getContext(), this.packageName)) {
                DownloadHelper.getInstance().launchApp(getContext(), this.packageName);
            }
        }
    }

    /**
     * Posts to this view's own queue, which runs on the UI thread.
     */
    public final void postOnUi(Runnable runnable) {
        post(runnable);
    }

    /**
     * The download starts from the onGranted callback, after PermissionChecker2 has handled the
     * permission request.
     */
    public final void loginThenLaunch(final String url) {
        PermissionChecker2.getInstance().requestPermission(getActivity(), new PermissionChecker2.ResultCallback() {
            @Override
            public void onGranted(boolean granted) {
                launchInstall(url);
            }
        });
    }

    public final void launchInstall(String url) {
        DownloadHelper.getInstance().startDownload(url, getContext());
    }

    /**
     * Any SSL error cancels the load, so a page with a bad certificate does not display.
     */
    public class PointWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                    ignored.fillInStackTrace();
                }
                return true;
            }

            if (isCustomScheme(url)) {
                if (!url.startsWith("file://")) {
                    openExternal(url);
                }
                return true;
            }

            if (!url.startsWith(host)) {
                openExternal(url);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Any scheme containing "http" counts as web, so both http and https return false; a URL
         * with no scheme also returns false and falls through to the host check.
         */
        public final boolean isCustomScheme(String url) {
            String scheme = Uri.parse(url).getScheme();
            return scheme != null && !scheme.contains("http");
        }

        /**
         * Failures such as a missing handler app are only printed, and the link is still reported
         * as handled.
         */
        public final void openExternal(String url) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Download events only change the page when verifyChecksum accepts the url (or extra, for
     * onStatus) against installPackage. onStart always sends 100, and onSuccess installs the file
     * on the UI thread.
     */
    public DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onStart(String url) {
            updateProgress(100);
        }

        @Override
        public void onProgress(int progress, String url) {
            // A toast is shown for every progress event, before the checksum check.
            Toast.makeText(getContext(), "请稍等...", Toast.LENGTH_SHORT).show();
            if (DownloadHelper.getInstance().verifyChecksum(url, installPackage)) {
                updateProgress(progress);
            }
        }

        @Override
        public void onFailure(int progress, String url) {
            if (DownloadHelper.getInstance().verifyChecksum(url, installPackage)) {
                updateProgress(progress);
            }
        }

        @Override
        public void onStatus(int progress, String url, String extra) {
            if (DownloadHelper.getInstance().verifyChecksum(extra, installPackage)) {
                updateProgress(100);
            }
        }

        @Override
        public void onSuccess(final File file, final String url) {
            postOnUi(new Runnable() {
                @Override
                public void run() {
                    updateProgress(100);
                    installApk(file);
                }
            });
        }
    };

    /**
     * A file that exists is installed directly; otherwise the steps below are tried in order and
     * the first one that applies ends the call.
     */
    public final void installApk(File file) {
        if (file != null && file.exists()) {
            DownloadHelper.getInstance().installApk(getContext(), file);
        } else {
            // 如果已安装，直接打开APP
            if (DownloadHelper.getInstance().isInstalled(getContext(), installPackage)) {
                DownloadHelper.getInstance().launchApp(getContext(), installPackage);
                return;
            }

            // 没有当前应用的记录，则给出提示
            if (TextUtils.isEmpty(installPackage)) {
                Toast.makeText(getContext(), AppConfig.getInstance().getConfig().getJs_tips(), Toast.LENGTH_SHORT).show();
                return;
            }

            // 已经下载过，则安装
            if (DownloadHelper.getInstance().isDownloaded(getContext(), installPackage)) {
                File file2 = DownloadHelper.getInstance().getDownloadFile(installPackage);
                // Calls itself with the stored download so that the install goes through the first
                // branch above.
                installApk(new File(file2.getAbsolutePath()));
                return;
            }

            // 没有下载过，就执行下载
            loginThenLaunch(installPackage);
        }
    }

}
