/*
 * Shows one of two states for the signed-in user: a form for entering a friend's invite code, or a
 * bound friend's avatar, nickname, streak and zan state. onCreate reads the bound user id and the
 * user's own invite code from UserPrefs, then chooses which views to show. If the preferences flag
 * is 0, it starts ProtocolActivity for a result. It then wires the click listeners, each of which
 * first requires login, and loads the friend's info when a friend is bound. The three network
 * methods share one pattern: an ApiRequest parsed by UserInfoParser, run on the io scheduler,
 * delivered on the main thread and held in subscriptions until onDestroy. zanState is shared by
 * loadFriendInfo, toggleZan and the zan click handler.
 */
package com.solberel.clockin.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.R;
import com.solberel.clockin.login.LoginActivity;
import com.solberel.protocol.ProtocolActivity;
import com.solberel.clockin.record.RecordActivity;
import com.solberel.common.AppConfig;
import com.solberel.common.BaseActivity;
import com.solberel.common.LoadingView;
import com.solberel.common.picture.CircleCropTransformation;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserInfoParser;
import com.solberel.common.user.UserPrefs;

import rx.subscriptions.CompositeSubscription;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FriendActivity extends BaseActivity implements LoadingView {

    /**
     * Request code that onCreate passes to ProtocolActivity.startForResult.
     */
    public static final int REQUEST_CODE_PROTOCOL = 12;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     * onBackPressed uses it to post the delayed reset of exitArmed.
     */
    private Handler handler = new Handler();
    /**
     * True during the 3000 ms window after a first back press; a second press inside that window
     * finishes the activity.
     */
    private boolean exitArmed = false;

    private LinearLayout inviteLayout = null;
    private TextView myCodeText = null;
    private EditText codeInput = null;
    private ImageView inviteBtn = null;
    private LinearLayout tipLayout = null;

    private LinearLayout friendInfoLayout = null;
    private ImageView headImg = null;
    private TextView nickName = null;
    private TextView continueDays = null;
    private ImageView zanBtn = null;
    private TextView zanText = null;
    private TextView checkRecordBtn = null;

    /**
     * Read from UserPrefs in onCreate. An empty value or the literal text "null" both mean no
     * friend is bound, and onCreate tests both forms.
     */
    private String bindUserId = "";
    private String myInviteCode = "";
    /**
     * Treated as "not zanned" only when 0; loadFriendInfo copies the server value in unchanged,
     * while toggleZan only ever stores 0 or 1.
     */
    private Integer zanState = 0;

    /**
     * Collects every request subscription so that onDestroy can cancel all of them at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Sends the typed invite code to the bind endpoint. On a code-0 reply it hides the input, the
     * button and the tip. It does not fill or reveal friendInfoLayout; that panel keeps whatever
     * visibility onCreate gave it.
     */
    private void bindFriend(String inviteCode) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/daka/user/bind")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new UserInfoParser())
                .addParam("inviteCode", inviteCode)
                .build();

        // subscribeOn(io) keeps the HTTP call off the main thread, and observeOn(mainThread) lets
        // onNext touch views directly.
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
                        // A null result comes from the parser, for example when the body is empty.
                        // A non-zero code shows the server's own message instead of the fixed
                        // text.
                        if (userInfo == null) {
                            showToast("获取好友信息失败");
                        } else if (userInfo.code != 0) {
                            showToast(userInfo.message);
                        } else {
                            showToast("绑定成功~");
                            codeInput.setVisibility(View.GONE);
                            inviteBtn.setVisibility(View.GONE);
                            tipLayout.setVisibility(View.GONE);
                        }
                    }
                })
        );
    }

    /**
     * zan is the state being requested, 1 or 0, as passed by the zan click handler. zanState, the
     * icon and the label change only after the server answers with code 0, so a rejected or empty
     * reply leaves the screen as it was. For example, zanState 0 leads to toggleZan(1); on success
     * zanState becomes 1 and the icon turns red.
     */
    private void toggleZan(Integer zan) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/daka/user/friend/changzan")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new UserInfoParser())
                .addParam("bindUser", bindUserId)
                .addParam("friendZan", zan + "")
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
                            showToast("操作失败");
                        } else if (userInfo.code != 0) {
                            showToast(userInfo.message);
                        } else {
                            showToast("操作成功");
                            // Comparing the Integer with the int literal unboxes it, so this
                            // compares values and not references.
                            if (zan == 1) {
                                zanState = 1;
                                zanBtn.setImageResource(R.drawable.daka_zan_red);
                                zanText.setText("已点赞");
                            } else {
                                zanState = 0;
                                zanBtn.setImageResource(R.drawable.daka_zan_gray);
                                zanText.setText("未点赞");
                            }
                        }
                    }
                })
        );
    }

    /**
     * Reads the int "user_protocol_showed" from the private preferences file "user_preferences". A
     * missing key defaults to 0, so on a fresh install this returns true. Any non-zero value
     * counts as already shown.
     */
    private boolean isProtocolNotShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        int showed = preferences.getInt("user_protocol_showed", 0);
        return (showed == 0);
    }

    /**
     * Fetches the bound friend's profile using the id passed in. On code 0 it fills the avatar,
     * nickname, streak text and zan views, and it is the only place that makes the zan button
     * visible.
     */
    private void loadFriendInfo(String bindUserId) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/daka/user/friend/info")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new UserInfoParser())
                .addParam("bindUser", bindUserId)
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
                            showToast("获取好友信息失败");
                        } else if (userInfo.code != 0) {
                            showToast(userInfo.message);
                        } else {
                            // TextUtils.isEmpty covers both null and "". In that case the bundled
                            // default head image is drawn with the circle transform; otherwise the
                            // URL is loaded and the default image serves as the placeholder while
                            // it downloads.
                            if (TextUtils.isEmpty(userInfo.avatar)) {
                                Glide.with(getApplicationContext())
                                        .load(R.drawable.default_head_img)
                                        .transform(new CircleCropTransformation())
                                        .into(headImg);
                            } else {
                                Glide.with(getApplicationContext())
                                        .load(userInfo.avatar)
                                        .transform(new CircleCropTransformation())
                                        .placeholder(R.drawable.default_head_img)
                                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                        .into(headImg);
                            }

                            nickName.setText(userInfo.nickName);
                            // The streak count is concatenated into the label; for example,
                            // continueDays 5 puts the number 5 between the two text parts.
                            continueDays.setText("近期连续打卡" + userInfo.continueDays + "天");

                            zanBtn.setVisibility(View.VISIBLE);
                            // The server value becomes the local state that the click handler
                            // toggles from. 0 selects the gray icon and any other value the red
                            // one.
                            zanState = userInfo.friendZan;
                            if (zanState == 0) {
                                zanBtn.setImageResource(R.drawable.daka_zan_gray);
                                zanText.setText("未点赞");
                            } else {
                                zanBtn.setImageResource(R.drawable.daka_zan_red);
                                zanText.setText("已点赞");
                            }
                        }
                    }
                })
        );
    }

    public FriendActivity() {
    }

    /**
     * Carries no extras, because the activity reads the bound id and invite code from UserPrefs
     * itself.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FriendActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Double-press to exit. The first press arms the flag, shows a toast and posts a reset 3000 ms
     * later. For example, presses at 0 s and 2 s finish the activity; a second press at 4 s only
     * re-arms it.
     */
    public void onBackPressed() {
        if (this.exitArmed) {
            this.finish();
        } else {
            this.exitArmed = true;
            Toast.makeText(this, "再按一次退出", 0).show();
            handler.postDelayed(new Runnable() {
                public void run() {
                    FriendActivity.this.exitArmed = false;
                }
            }, 3000L);
        }
    }

    /**
     * setContentView must run before any findViewById call, and the prefs values must be read
     * before the visibility branch and the invite-code label use them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_friend);

        this.initTitleBar();

        bindUserId = UserPrefs.getInstance(this).getBindUserId();
        myInviteCode = UserPrefs.getInstance(this).getInviteCode();

        // init views
        inviteLayout = (LinearLayout) findViewById(R.id.invite_layout);
        myCodeText = (TextView) findViewById(R.id.my_code_text);
        codeInput = (EditText) findViewById(R.id.code_input);
        inviteBtn = (ImageView) findViewById(R.id.invite_btn);
        tipLayout = (LinearLayout) findViewById(R.id.tip);

        myCodeText.setText("我的邀请码 " + myInviteCode);

        friendInfoLayout = (LinearLayout) findViewById(R.id.friend_info_layout);
        headImg = (ImageView) findViewById(R.id.head_img);
        nickName = (TextView) findViewById(R.id.nick_name);
        continueDays = (TextView) findViewById(R.id.continue_days);
        zanBtn = (ImageView) findViewById(R.id.zan_btn);
        zanText = (TextView) findViewById(R.id.zan_text);
        checkRecordBtn = (TextView) findViewById(R.id.check_record_btn);

        // No bound friend shows the code-entry controls and hides the info panel; a bound friend
        // shows the reverse.
        if (TextUtils.isEmpty(bindUserId) || TextUtils.equals(bindUserId, "null")) {
            friendInfoLayout.setVisibility(View.GONE);
            codeInput.setVisibility(View.VISIBLE);
            inviteBtn.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            friendInfoLayout.setVisibility(View.VISIBLE);
            codeInput.setVisibility(View.GONE);
            inviteBtn.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
        }

        // The prompt starts on every creation for as long as the stored flag stays 0.
        if (this.isProtocolNotShown(this)) {
            ProtocolActivity.startForResult(this, REQUEST_CODE_PROTOCOL);
        }

        // The invite button opens LoginActivity with request code 11 when the user is logged out.
        // With an empty code it only shows a toast; otherwise it calls bindFriend.
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPrefs store = UserPrefs.getInstance(FriendActivity.this);
                if (!store.isLoggedIn()) {
                    LoginActivity.startForResult(FriendActivity.this, 11);
                    return;
                }
                String code = codeInput.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入邀请码");
                    return;
                }
                bindFriend(code);
            }
        });

        // Sends the opposite of the current state: 0 requests 1, and any other value requests 0.
        zanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPrefs store = UserPrefs.getInstance(FriendActivity.this);
                if (!store.isLoggedIn()) {
                    LoginActivity.startForResult(FriendActivity.this, 11);
                    return;
                }
                if (zanState == 0) {
                    toggleZan(1);
                } else {
                    toggleZan(0);
                }
            }
        });

        // Opens RecordActivity for the bound friend's id, again only after the login check.
        checkRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPrefs store = UserPrefs.getInstance(FriendActivity.this);
                if (!store.isLoggedIn()) {
                    LoginActivity.startForResult(FriendActivity.this, 11);
                    return;
                }
                RecordActivity.start(FriendActivity.this, bindUserId);
            }
        });

        // Mirrors the test at the visibility branch, so the friend info loads only when the info
        // panel was made visible.
        if (!TextUtils.isEmpty(bindUserId) && !TextUtils.equals(bindUserId, "null")) {
            loadFriendInfo(bindUserId);
        }
    }

    /**
     * Unsubscribing stops any pending request from delivering onNext to the views of a destroyed
     * activity. The field is then set to null, so later calls see it as gone.
     */
    protected void onDestroy() {
        super.onDestroy();
        if ((subscriptions != null) && (!subscriptions.isUnsubscribed())) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    protected void onResume() {
        super.onResume();
    }

}
