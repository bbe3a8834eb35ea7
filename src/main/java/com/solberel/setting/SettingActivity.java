/*
 * Settings screen that links to feedback, account deletion, about, update checking and the two
 * notification pickers. It shows the cache size, the update status and the message notification
 * state. onCreate binds views and click handlers, then starts two background jobs, a cache size
 * count and an update query, that each deliver results on the main thread. The update query's
 * Subscription is kept in a field so onDestroy can cancel it. The notification label is refreshed
 * in onResume from the preference the pickers save, and logging out goes through LogoutDialog.
 */
package com.solberel.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.clockin.AboutActivity;
import com.solberel.R;
import com.solberel.common.AppConfig;
import com.solberel.common.BaseActivity;
import com.solberel.common.CommonDialog;
import com.solberel.common.storage.StorageUtils;
import com.solberel.common.user.UserStore;
import com.solberel.feedback.FeedbackActivity;
import com.solberel.util2.AppInfo;
import com.solberel.util2.FileCleaner;
import com.solberel.util2.FileUtils;
import com.solberel.login.LoginActivity;
import com.solberel.logoff.LogoffActivity;
import com.solberel.setting.update.UpdateCallback;
import com.solberel.setting.update.UpdateChecker;
import com.solberel.setting.update.UpdateDialog;
import com.solberel.setting.update.UpdateInfo;
import com.solberel.setting.update.UpdateInfoParser;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import java.io.File;

public class SettingActivity extends BaseActivity implements UpdateCallback {

    /**
     * Request codes passed to LoginActivity and to both notification pickers.
     */
    public static final int REQUEST_CODE_LOGIN = 11;
    public static final int REQUEST_CODE_SWITCH = 11;

    private RelativeLayout clearCacheLayout = null;
    private RelativeLayout checkUpdateLayout = null;
    private RelativeLayout aboutUsLayout = null;
    private RelativeLayout feedbackLayout = null;
    private RelativeLayout messageNotifyLayout = null;
    private RelativeLayout recommendNotifyLayout = null;
    private RelativeLayout deleteAccountLayout = null;
    private RelativeLayout logLayout = null;
    private TextView logoutButton = null;
    private TextView cacheSizeText = null;
    private TextView updateVersionText = null;
    private TextView msgSwitchStatusText = null;

    private UpdateChecker updateChecker = null;

    /**
     * Holds the update query started by checkUpdate so that onDestroy can unsubscribe it; a second
     * call replaces the reference.
     */
    private Subscription subscription = null;

    /**
     * Sums the cache directory's size on the io scheduler and shows the formatted text on the main
     * thread. An exception while sizing leaves the text as 0KB, and nothing is emitted once the
     * subscriber has unsubscribed.
     */
    private void calculateCacheSize() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> observer) {
                File file = StorageUtils.getCacheDirectory(SettingActivity.this);
                String size = "0KB";
                try {
                    long length = FileUtils.getFolderSize(file);
                    size = FileUtils.formatFileSize(length);
                } catch (Exception e) {
                }
                if (observer != null && !observer.isUnsubscribed()) {
                    observer.onNext(size);
                    observer.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Reached when something outside the try throws, such as looking up the cache
                // directory; the label then shows 0KB.
                cacheSizeText.setText("0KB");
            }

            @Override
            public void onNext(String s) {
                cacheSizeText.setText(s);
            }
        });
    }

    /**
     * Empties the cache directory on the io scheduler behind a loading indicator, then reports
     * success or failure as a toast on the main thread.
     */
    private void clearCache() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> observer) {
                File file = StorageUtils.getCacheDirectory(SettingActivity.this);
                FileCleaner.clean(file);
                if (observer != null && !observer.isUnsubscribed()) {
                    boolean result2 = FileCleaner.clean(file);
                    observer.onNext(result2);
                    observer.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading("清除中...");
                    }
                }).subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        showToast("缓存清除失败");
                    }

                    @Override
                    public void onNext(Boolean s) {
                        // Hides the indicator and recounts the directory so the size label
                        // reflects the cleared cache.
                        dismissLoading();
                        showToast("缓存清除成功");
                        calculateCacheSize();
                    }
                });
    }

    /**
     * The default of 0 shows a user who never confirmed a picker as enabled, matching the pickers'
     * STATE_ON default.
     */
    private int getMsgSwitch() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_preferences", MODE_PRIVATE);
        return sharedPreferences.getInt("msg_switch", 0);
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        // A GET to the updateVersion endpoint carrying the current version name with a leading v;
        // UpdateInfoParser turns the response into UpdateInfo.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/updateVersion")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new UpdateInfoParser())
                .addParam("version", "v" + AppInfo.getVersionName(this))
                .build();
        // Network work runs on io, and results arrive on the main thread because onNext writes to
        // a TextView.
        subscription = NetworkManager.getInstance().<UpdateInfo>request(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UpdateInfo updateInfo) {
                        // Only a non-null response with code 0 updates the label. A null result or
                        // any other code leaves the label unchanged.
                        if (updateInfo != null && updateInfo.code == 0) {
                            if (updateInfo.hasUpdate) {
                                updateVersionText.setText("已有新版 " + updateInfo.versionName);
                            } else {
                                updateVersionText.setText("已是最新");
                            }
                        }
                    }
                });
    }

    @Override
    public void onNewVersion(UpdateInfo updateInfo, com.vector.update_app.UpdateAppManager listener) {
        if (updateInfo != null && updateInfo.hasUpdate) {
            UpdateDialog dialog = new UpdateDialog(this, this, updateInfo.versionName, updateInfo.description,
                    updateInfo.downloadUrl, updateInfo.forceUpdate, listener);
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers return here under REQUEST_CODE_SWITCH. The visible status label is
        // refreshed in onResume from the stored preference, not from this extra.
        if (requestCode == REQUEST_CODE_SWITCH && resultCode == RESULT_OK) {
            int switchState = data.getIntExtra(MessageSwitchActivity.SWITCH_EXTRA, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initTitleBar();

        cacheSizeText = findViewById(R.id.cache_size);
        clearCacheLayout = findViewById(R.id.clear_cache_layout);
        checkUpdateLayout = findViewById(R.id.check_update_layout);
        aboutUsLayout = findViewById(R.id.about_us);
        feedbackLayout = findViewById(R.id.feedback_layout);
        messageNotifyLayout = findViewById(R.id.message_notify_layout);
        recommendNotifyLayout = findViewById(R.id.recommend_notify_layout);
        deleteAccountLayout = findViewById(R.id.delete_account_layout);
        logLayout = findViewById(R.id.log_layout);
        msgSwitchStatusText = findViewById(R.id.msg_switch_status);
        updateVersionText = findViewById(R.id.update_version);

        // Clearing asks for confirmation first, and cancelling the prompt does nothing.
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonDialog commonDialog = new CommonDialog(SettingActivity.this);
                commonDialog.showWithTitleAndCallback("提示", "确认清除缓存？", new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm() {
                        clearCache();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        deleteAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoffActivity.start(SettingActivity.this);
            }
        });

        checkUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // updateChecker is assigned later in onCreate, which works because a tap can only
                // arrive after onCreate returns.
                updateChecker.checkUpdate(SettingActivity.this, true);
            }
        });

        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.start(SettingActivity.this);
            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Feedback requires a logged-in user. Otherwise a prompt offers LoginActivity,
                // which is started for a result under REQUEST_CODE_LOGIN.
                if (UserStore.getInstance(SettingActivity.this).checkLoggedIn()) {
                    FeedbackActivity.start(SettingActivity.this);
                } else {
                    CommonDialog commonDialog = new CommonDialog(SettingActivity.this);
                    commonDialog.showWithTitleAndCallback("提示", "请先登录", new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onConfirm() {
                            LoginActivity.start(SettingActivity.this, REQUEST_CODE_LOGIN);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });

        messageNotifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each picker saves its choice before it finishes, so the label updates on the
                // next onResume without reading the returned extra.
                MessageSwitchActivity.start(SettingActivity.this, REQUEST_CODE_SWITCH);
            }
        });

        recommendNotifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendSwitchActivity.start(SettingActivity.this, REQUEST_CODE_SWITCH);
            }
        });

        logLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        logoutButton = findViewById(R.id.logout_btn);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap. Confirming logs out through UserStore and
                // closes this screen, while cancelling leaves everything as it is.
                LogoutDialog logoutDialog = new LogoutDialog(SettingActivity.this);
                logoutDialog.showConfirm(new LogoutDialog.LogoutListener() {
                    @Override
                    public void onConfirm() {
                        UserStore.getInstance(SettingActivity.this).logout();
                        SettingActivity.this.finish();
                    }
                    @Override
                    public void onCancel() {}
                });
            }
        });

        // Visibility is decided once, from the login state at creation; it is not re-evaluated in
        // onResume or onActivityResult.
        if (UserStore.getInstance(this).checkLoggedIn()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }

        updateChecker = new UpdateChecker(this);

        // Both background jobs start only after every view they write to has been bound.
        calculateCacheSize();
        checkUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a late update response from reaching views of a destroyed activity.
        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a picker. Stored 0 shows the enabled
        // text, and any other value shows the disabled text.
        if (getMsgSwitch() == 0) {
            msgSwitchStatusText.setText("已开启");
        } else {
            msgSwitchStatusText.setText("已关闭");
        }
    }
}
