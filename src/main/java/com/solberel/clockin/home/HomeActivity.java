/*
 * Home screen that shows the user's daka streak count, whether today's daka is already done, and
 * buttons that lead to other screens. onResume calls loadUserInfo when the user is logged in. On
 * success that method saves the user info to UserPrefs and sets todayDone and continueDays. The
 * daka button reads todayDone to either refuse or call submitDaka, which on success shows
 * continueDays plus one and swaps in the done view. Every click handler first checks login and
 * otherwise opens LoginActivity with request code 11. Requests are kept in subscriptions and
 * cancelled in onDestroy.
 */
package com.solberel.clockin.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.R;
import com.solberel.clockin.AboutActivity;
import com.solberel.clockin.friend.FriendActivity;
import com.solberel.clockin.login.LoginActivity;
import com.solberel.clockin.rank.RankActivity;
import com.solberel.clockin.record.RecordActivity;
import com.solberel.clockin.setting.SettingActivity;
import com.solberel.common.AppConfig;
import com.solberel.common.ApiResponse;
import com.solberel.common.BaseActivity;
import com.solberel.common.LoadingView;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;
import com.solberel.common.user.UserPrefs;

import rx.subscriptions.CompositeSubscription;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements LoadingView {
    public static final int REQUEST_CODE_PROTOCOL = 12;

    public HomeActivity() {
    }

    /**
     * Bound to the constructing thread's looper; onBackPressed uses it to post the reset of
     * exitArmed.
     */
    private Handler handler = new Handler();

    private ImageView dakaBtn = null;
    private RelativeLayout goToDakaBtn = null;
    private RelativeLayout dakaDoneBtn = null;
    private RelativeLayout goToRankBtn = null;
    private RelativeLayout goToBindBtn = null;
    private TextView dakaNumText = null;
    private TextView settingBtn = null;
    private TextView aboutUsBtn = null;
    private LinearLayout myDakaRecord = null;

    /**
     * Stays false until a loadUserInfo reply sets it, so before the first successful load the daka
     * button goes straight to submitDaka.
     */
    private Boolean todayDone = false;
    /**
     * Streak from the last successful loadUserInfo reply; submitDaka displays this value plus one.
     */
    private Integer continueDays = 0;

    private boolean exitArmed = false;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Must run after setContentView, because findViewById searches the current content view.
     */
    private void bindViews() {
        dakaBtn = (ImageView) findViewById(R.id.daka_btn);
        goToDakaBtn = (RelativeLayout) findViewById(R.id.go_to_daka_btn);
        dakaDoneBtn = (RelativeLayout) findViewById(R.id.daka_done_btn);
        goToRankBtn = (RelativeLayout) findViewById(R.id.go_to_rank_btn);
        goToBindBtn = (RelativeLayout) findViewById(R.id.go_to_bind_btn);
        dakaNumText = (TextView) findViewById(R.id.daka_num);
        myDakaRecord = (LinearLayout) findViewById(R.id.my_daka_record);
        settingBtn = (TextView) findViewById(R.id.setting_btn);
        aboutUsBtn = (TextView) findViewById(R.id.about_us_btn);
    }

    /**
     * Posts today's daka. The inline parser reads only code and msg, and returns null for an empty
     * body. For example, the body {"code":0,"msg":"ok"} yields code 0 and counts as success.
     */
    private void submitDaka() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/daka/user/record")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new ResponseParser<ApiResponse>() {
                    @Override
                    public ApiResponse parse(String text) throws Exception {
                        if (TextUtils.isEmpty(text)) {
                            return null;
                        }
                        JSONObject json = new JSONObject(text);
                        ApiResponse response = new ApiResponse();
                        // optInt gives 0 when "code" is absent or not numeric, and onNext treats 0
                        // as success.
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        response.code = code;
                        response.message = msg;
                        return response;
                    }
                })
                .build();

        Observable<ApiResponse> observable = NetworkManager.getInstance().request(request);
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Unlike loadUserInfo, this subscriber reports transport errors to the user
                    // with a toast.
                    @Override
                    public void onError(Throwable e) {
                        showToast("打卡失败，请检查网络后重试");
                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        if (response == null) {
                            showToast("获取用户信息失败");
                        } else if (response.code != 0) {
                            showToast(response.message);
                        } else {
                            showToast("打卡成功~");
                            // Updates only the display: continueDays 4 shows 5. The todayDone and
                            // continueDays fields stay as they were until the next loadUserInfo,
                            // which the next onResume triggers.
                            dakaNumText.setText(""+ (continueDays+1));
                            goToDakaBtn.setVisibility(View.GONE);
                            dakaDoneBtn.setVisibility(View.VISIBLE);
                        }
                    }
                })
        );
    }

    public static void start(Activity act) {
        Intent intent = new Intent(act, HomeActivity.class);
        act.startActivity(intent);
    }

    /**
     * Loads the signed-in user's profile. On code 0 it marks the user logged in and saves the user
     * info to UserPrefs before it updates todayDone, continueDays and the two daka views.
     */
    private void loadUserInfo() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/daka/user/info")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new UserInfoParser())
                .build();

        Observable<UserInfo> observable = NetworkManager.getInstance().request(request);
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        if (userInfo == null) {
                            showToast("获取用户信息失败");
                        } else if (userInfo.code != 0) {
                            showToast(userInfo.message);
                        } else {
                            UserPrefs.getInstance(HomeActivity.this).markLoggedIn();
                            UserPrefs.getInstance(HomeActivity.this).saveUserInfo(userInfo);

                            // These fields are what the daka and goToDaka click handlers later
                            // read.
                            todayDone = userInfo.recordToday;
                            continueDays = userInfo.continueDays;
                            dakaNumText.setText(""+ continueDays);

                            // Exactly one of the two daka views is visible after a successful
                            // load.
                            if (todayDone) {
                                goToDakaBtn.setVisibility(View.GONE);
                                dakaDoneBtn.setVisibility(View.VISIBLE);
                            } else {
                                goToDakaBtn.setVisibility(View.VISIBLE);
                                dakaDoneBtn.setVisibility(View.GONE);
                            }
                        }
                    }
                })
        );
    }

    /**
     * Double-press to exit: a second press within 3000 ms of the first finishes the activity, and
     * a later press only re-arms it.
     */
    public void onBackPressed() {
        if (this.exitArmed) {
            this.finish();
        } else {
            this.exitArmed = true;
            Toast.makeText(this, "再按一次退出", 0).show();
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    HomeActivity.this.exitArmed = false;
                }
            }, 3000L);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must follow setContentView, and every listener below relies on the fields that
        // bindViews fills.
        this.setContentView(R.layout.activity_home_majia);

        this.bindViews();

        // Checks login first, then todayDone, so a logged-out tap never reaches submitDaka.
        dakaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPrefs userPrefs = UserPrefs.getInstance(HomeActivity.this);
                if (!userPrefs.isLoggedIn()) {
                    LoginActivity.startForResult(HomeActivity.this, 11);
                } else {
                    if (todayDone) {
                        showToast("您今天已经打过卡啦！请明天再来吧！");
                    } else {
                        submitDaka();
                    }
                }
            }
        });

        // Never submits a daka; it only shows a toast that depends on todayDone.
        goToDakaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPrefs userPrefs = UserPrefs.getInstance(HomeActivity.this);
                if (!userPrefs.isLoggedIn()) {
                    LoginActivity.startForResult(HomeActivity.this, 11);
                } else {
                    if (todayDone) {
                        showToast("您已完成打开");
                    } else {
                        showToast("请点击立即打卡按钮进行打卡");
                    }
                }
            }
        });

        goToRankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPrefs userPrefs = UserPrefs.getInstance(HomeActivity.this);
                if (!userPrefs.isLoggedIn()) {
                    LoginActivity.startForResult(HomeActivity.this, 11);
                } else {
                    RankActivity.start(HomeActivity.this);
                }
            }
        });

        goToBindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPrefs userPrefs = UserPrefs.getInstance(HomeActivity.this);
                if (!userPrefs.isLoggedIn()) {
                    LoginActivity.startForResult(HomeActivity.this, 11);
                } else {
                    FriendActivity.start(HomeActivity.this);
                }
            }
        });

        myDakaRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPrefs userPrefs = UserPrefs.getInstance(HomeActivity.this);
                if (!userPrefs.isLoggedIn()) {
                    LoginActivity.startForResult(HomeActivity.this, 11);
                } else {
                    // The empty-string concatenation passes the user id to RecordActivity as a
                    // String.
                    RecordActivity.start(HomeActivity.this, "" + userPrefs.getUserId());
                }
            }
        });

        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPrefs userPrefs = UserPrefs.getInstance(HomeActivity.this);
                if (!userPrefs.isLoggedIn()) {
                    LoginActivity.startForResult(HomeActivity.this, 11);
                } else {
                    SettingActivity.start(HomeActivity.this);
                }
            }
        });

        aboutUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPrefs userPrefs = UserPrefs.getInstance(HomeActivity.this);
                if (!userPrefs.isLoggedIn()) {
                    LoginActivity.startForResult(HomeActivity.this, 11);
                } else {
                    AboutActivity.start(HomeActivity.this);
                }
            }
        });

    }

    /**
     * Cancels any pending loadUserInfo or submitDaka call so its callback does not reach the views
     * after destruction; the field is then set to null.
     */
    protected void onDestroy() {
        super.onDestroy();
        if ((this.subscriptions != null) && (!this.subscriptions.isUnsubscribed())) {
            this.subscriptions.unsubscribe();
            this.subscriptions = null;
        }
    }

    /**
     * Runs on the first display and again whenever the screen returns, for example after
     * LoginActivity finishes, so the streak and today's status are refetched. While logged out the
     * views keep their layout defaults.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserPrefs userPrefs = UserPrefs.getInstance(this);
        if (userPrefs.isLoggedIn()) {
            this.loadUserInfo();
        }
    }

}
