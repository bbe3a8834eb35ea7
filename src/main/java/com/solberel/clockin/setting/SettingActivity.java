/*
 * Settings screen that shows the cache size and can clear it, offers account deletion through a
 * server call, a local logout, an about page, an update check and a recommendation switch, and
 * shows the message switch state. Measuring and clearing the cache run on the io scheduler, with
 * results posted to the main thread, and each clear reloads the size. Account deletion calls the
 * clear endpoint; on code 0 it logs out locally and opens the login screen. onResume reads the
 * stored message switch again each time the screen returns, so a value changed elsewhere shows on
 * return.
 */
package com.solberel.clockin.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.R;
import com.solberel.clockin.AboutActivity;
import com.solberel.clockin.login.LoginActivity;
import com.solberel.common.ApiResponse;
import com.solberel.common.AppConfig;
import com.solberel.common.BaseActivity;
import com.solberel.common.CommonDialog;
import com.solberel.common.ConfirmDialog;
import com.solberel.common.storage.StorageUtils;
import com.solberel.common.user.UserPrefs;
import com.solberel.util2.FileCleaner;
import com.solberel.util2.FileUtils;
import com.solberel.setting.RecommendSwitchActivity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.io.File;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    private RelativeLayout clearCacheLayout = null;
    private RelativeLayout checkUpdateLayout = null;
    private RelativeLayout aboutLayout = null;
    private RelativeLayout deleteAccountLayout = null;
    private RelativeLayout logLayout = null;
    private TextView logoutButton = null;
    private TextView cacheSizeView = null;
    private TextView updateVersionView = null;
    private RelativeLayout recommendLayout = null;
    private TextView msgSwitchStatusView = null;

    private Subscription subscriber = null;
    /**
     * Holds the account-deletion request's subscription.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    public static final int REQUEST_LOGIN = 11;
    public static final int REQUEST_RECOMMEND = 11;

    /**
     * Measures the cache directory off the main thread and writes the formatted size into
     * cacheSizeView. An exception while measuring leaves the text at 0KB instead of reaching
     * onError.
     */
    private void loadCacheSize() {
        Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> observer) {
                File cacheDir = StorageUtils.getCacheDirectory( SettingActivity.this);
                String cacheSize = "0KB";
                try {
                    cacheSize = FileUtils.formatFileSize(FileUtils.getFolderSize(cacheDir));
                } catch (Exception e) {

                }
                // Emitting is skipped once the subscriber has unsubscribed, so a size measured too
                // late is dropped.
                if (observer == null || observer.isUnsubscribed()) {
                    return;
                }
                observer.onNext(cacheSize);
                observer.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String cache) {
                cacheSizeView.setText(cache);
            }

            @Override
            public void onError(Throwable e) {
                cacheSizeView.setText("0KB");
            }
        });
    }

    /**
     * Deletes the cache directory on the io scheduler while a loading dialog is shown. When it
     * finishes, it shows a toast and runs loadCacheSize again so the displayed size matches what
     * remains.
     */
    private void clearCache() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> observer) {
                File cacheDir = StorageUtils.getCacheDirectory(SettingActivity.this);
                FileCleaner.deleteDirectory(cacheDir);
                if (observer == null || observer.isUnsubscribed()) {
                    return;
                }
                observer.onNext(FileCleaner.deleteDirectory(cacheDir));
                observer.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // 弹loading框
                showLoading("清除中...");
            }
        }).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Boolean isClearSuccess) {
                // 关loading
                dismissLoading();
                // The success toast and the reload do not depend on the emitted Boolean; only an
                // exception leads to onError.
                showToast("缓存清除成功");
                loadCacheSize();
            }

            @Override
            public void onError(Throwable e) {
                // 关loading
                dismissLoading();
                showToast("缓存清除失败");
            }
        });
    }

    /**
     * Sends a GET to the clear endpoint and parses only code and msg. A null result, a non-zero
     * code and code 0 each get their own toast, and only code 0 logs out locally and opens the
     * login screen for a result.
     */
    private void logout() {
        ApiRequest apiRequest = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/daka/user/clear")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new ResponseParser<ApiResponse>() {
                    @Override
                    public ApiResponse parse(String s) throws Exception {
                        // An empty body yields null, which onNext reports with the failure toast;
                        // a missing code reads as 0 through optInt and counts as success.
                        if (TextUtils.isEmpty(s)) {
                            return null;
                        }
                        JSONObject jo = new JSONObject(s);
                        ApiResponse response = new ApiResponse();
                        int code = jo.optInt("code");
                        String message = jo.optString("msg");
                        response.code = code;
                        response.message = message;
                        return response;
                    }
                })
                .build();
        Observable<ApiResponse> observable = NetworkManager.getInstance().request(apiRequest);
        this.compositeSubscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        if (apiResponse == null) {
                            showToast("注销失败");
                        } else if (apiResponse.code != 0) {
                            // For a non-zero code, the server's msg text is shown as it is.
                            showToast(apiResponse.message);
                        } else {
                            showToast("注销成功");
                            // The local logout happens before the login screen opens, so login
                            // starts from a signed-out state.
                            UserPrefs.getInstance(SettingActivity.this).logout();
                            LoginActivity.start(SettingActivity.this, REQUEST_LOGIN);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    /**
     * Reads msg_switch from user_preferences; a missing key gives 0, which onResume shows as on.
     */
    private int getMessageSwitch() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("msg_switch", 0);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            int switchValue = data.getIntExtra(MessageSwitchActivity.EXTRA_SWITCH, MessageSwitchActivity.SWITCH_ON);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_majia);
        initStatusBar();
        cacheSizeView = (TextView) findViewById(R.id.cache_size);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache_layout);
        checkUpdateLayout =(RelativeLayout) findViewById(R.id.check_update_layout);
        aboutLayout = (RelativeLayout) findViewById(R.id.about_us);
        deleteAccountLayout = (RelativeLayout) findViewById(R.id.delete_account_layout);
        logLayout = (RelativeLayout) findViewById(R.id.log_layout);
        updateVersionView = (TextView) findViewById(R.id.update_version);
        recommendLayout = (RelativeLayout) findViewById(R.id.recommend_notify_layout);
        msgSwitchStatusView = (TextView) findViewById(R.id.msg_switch_status);

        // Clearing asks for confirmation first; clearCache runs only from onConfirm.
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonDialog dialog = new CommonDialog(SettingActivity.this);
                dialog.showWithTitleAndCallback("提示", "确认清除缓存？", new CommonDialog.CommonDialogListener() {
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
            public void onClick(View view) {
                ConfirmDialog dialog = new ConfirmDialog(SettingActivity.this);
                dialog.setCancelText("取消");
                dialog.setConfirmText("确定");
                // Confirm starts the server-side account deletion, while cancel closes the
                // settings screen.
                dialog.showWithCallback("注销将清除您的账户信息且不可恢复，确定要注销吗？", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        logout();
                    }
                });
            }
        });

        checkUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast("已是最新");
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.start(SettingActivity.this);
            }
        });
        logLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        recommendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecommendSwitchActivity.start(SettingActivity.this, REQUEST_RECOMMEND);
            }
        });
        logoutButton = (TextView)findViewById(R.id.logout_btn);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This logout is local: it clears the stored user and closes settings without any
                // server call.
                LogoutDialog dialog = new LogoutDialog(SettingActivity.this);
                dialog.show(new LogoutDialog.LogoutListener() {
                    @Override
                    public void onConfirm() {
                        UserPrefs userStore = UserPrefs.getInstance(SettingActivity.this);
                        userStore.logout();
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        // 判断登录状态
        if (UserPrefs.getInstance(this).isLoggedIn()) {
            // The login state is read once in onCreate, so the button's visibility does not change
            // until the activity is created again.
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }

        // The size loads once here and again after each clear.
        loadCacheSize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
            subscriber = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read in onResume so the label updates when the user comes back from another screen; 0
        // shows as on and any other value as off, so a stored 1 shows off.
        if (getMessageSwitch() == 0) {
            msgSwitchStatusView.setText("已开启");
        } else {
            msgSwitchStatusView.setText("已关闭");
        }
    }
}
