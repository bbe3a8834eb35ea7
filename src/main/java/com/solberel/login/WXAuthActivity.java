/*
 * Drives WeChat sign-in for four start modes (register, login, bind, login_bind) read from the
 * intent, which pick the UI text and are handed to LoginPresenter2. Tapping the button sends a
 * SendAuth request through the WeChat SDK; an auth code is then picked up from the wx_auth_code
 * entry in the user_preferences SharedPreferences, which is cleared on create, stop and destroy
 * and read on every resume. As RegisterView, the activity installs the returned token, copies the
 * profile into UserStore and asks the presenter to load user info, or first sends a user with no
 * phone number to BindPhoneActivity. Exits set either RESULT_OK with KEY_WX_AUTH holding
 * RESULT_BIND_SUCCESS or RESULT_CANCEL_CODE, or result code 0 with no extra.
 */
package com.solberel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.dm.networklib.NetworkManager;
import com.solberel.R;
import com.solberel.blacklist.BlackListActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserStore;
import com.solberel.util2.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;

import org.json.JSONObject;

public class WXAuthActivity extends BaseActivity implements RegisterView {
    /**
     * Intent extra naming the start mode; when absent, onCreate reads null, the presenter receives
     * null, and the default layout branch is used.
     */
    private static final String KEY_START_MODE = "start_mode_key";

    public static final String MODE_REGISTER = "register";
    public static final String MODE_LOGIN = "login";
    public static final String MODE_BIND = "bind";
    public static final String MODE_LOGIN_BIND = "login_bind";
    public static final String KEY_WX_AUTH = "wx_auth_key";
    /**
     * Value placed under KEY_WX_AUTH when login or binding finishes; RESULT_CANCEL_CODE under the
     * same key means the phone-binding step returned without binding.
     */
    public static final int RESULT_BIND_SUCCESS = 1;
    /**
     * Also used as a result code: 0 is the same value as Activity.RESULT_CANCELED.
     */
    public static final int RESULT_CANCEL_CODE = 0;
    public static final int REQUEST_CODE_BIND_PHONE = 10;
    public static final int REQUEST_CODE_BLACKLIST = 11;

    /**
     * Has the same value, 10, as REQUEST_CODE_BIND_PHONE, so the check against this constant in
     * onActivityResult is what receives BindPhoneActivity's reply.
     */
    public static final int REQUEST_CODE_WX = 10;

    public RelativeLayout wxAuthButton = null;
    public TextView wxAuthButtonText = null;
    public TextView titleBackText = null;
    public RelativeLayout stepJumpLayout = null;
    public TextView stepJumpText = null;
    public TextView tipText = null;
    public TextView tip = null;
    public RelativeLayout titleBar = null;

    private IWXAPI wxApi = null;
    private LoginPresenter2 wxAuthPresenter = null;
    /**
     * Set by onRegisterSuccess and onLoginSuccessUser on code 0; the bindResult 1 branch in
     * onActivityResult reads its userInfo and token, so it must be set before BindPhoneActivity
     * returns.
     */
    private WechatLoginResult loginData = null;

    /**
     * The four starters differ only in the mode string placed under KEY_START_MODE; each launches
     * for a result with the caller's request code.
     */
    public static void startBind(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WXAuthActivity.class);
        intent.putExtra(KEY_START_MODE, MODE_BIND);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startLogin(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WXAuthActivity.class);
        intent.putExtra(KEY_START_MODE, MODE_LOGIN);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startLoginBind(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WXAuthActivity.class);
        intent.putExtra(KEY_START_MODE, MODE_LOGIN_BIND);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startRegister(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WXAuthActivity.class);
        intent.putExtra(KEY_START_MODE, MODE_REGISTER);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRegisterSuccess(WechatLoginResult data) {
        // A non-zero code is ignored: no toast, no result, and the screen stays open.
        if (data.code == 0) {
            loginData = data;

            //更新请求头
            NetworkManager.getInstance().getHeaders().addHeader("Authorization", data.tokenInfo == null ? "" : data.tokenInfo.token);

            //保存用户信息
            WechatLoginResult.UserInfo tmpUserInfo = loginData.userInfo;
            // Same field copy as the login path, with the empty-string fallback for a missing
            // tokenInfo; if onUserInfoLoaded later reports code 0, copyFrom refreshes the store.
            UserStore.getInstance(this).setUserId((tmpUserInfo.userId))
                    .setToken(data.tokenInfo == null ? "" : data.tokenInfo.token)
                    .setAlipayAccount((tmpUserInfo.alipayAccount))
                    .setAlipayNickname((tmpUserInfo.alipayNickname))
                    .setDeviceId((tmpUserInfo.deviceId))
                    .setInviteCode((tmpUserInfo.inviteCode))
                    .setBlackList((tmpUserInfo.blackList))
                    .setDeleted((tmpUserInfo.deleted))
                    .setUserBalance((tmpUserInfo.userBalance))
                    .setLowerTwoCount((tmpUserInfo.lowerTwoCount))
                    .setNickName((tmpUserInfo.nickName))
                    .setIdNum((tmpUserInfo.idNum))
                    .setRealName((tmpUserInfo.realName))
                    .setPhone((tmpUserInfo.phone))
                    .setAvatar((tmpUserInfo.avatar))
                    .setUpperUserId((tmpUserInfo.upperUserId))
                    .setWxNickName((tmpUserInfo.wxNickName))
                    .setWxOpenId((tmpUserInfo.wxOpenId))
                    .setWxUnionId((tmpUserInfo.wxUnionId))
                    .setWxGhOpenId((tmpUserInfo.wxGhOpenId))
                    .setActive((tmpUserInfo.active))
                    .setMemOrMaster((tmpUserInfo.memOrMaster))
                    .setSuperMaster((tmpUserInfo.superMaster));

            // The result and finish happen in onUserInfoLoaded, not here.
            wxAuthPresenter.loadUserInfo();
        }
    }

    @Override
    public void clearSession() {
        // Reached from onUserInfoLoaded on code 1007; launches BlackListActivity with request code
        // 1, which onActivityResult does not match, and leaves this screen open.
        BlackListActivity.launch(this, 1);
    }

    @Override
    public void onLoginSuccessUser(WechatLoginResult data) {
        // The header is set before the phone check so it is in place on both branches below.
        if (data.code == 0) {
            loginData = data;
            NetworkManager.getInstance().getHeaders().addHeader("Authorization", data.tokenInfo == null ? "" : data.tokenInfo.token);

            //没有手机号码，跳转绑定手机
            if (StringUtils.isEmpty(data.phone)) {
                BindPhoneActivity.start(this, REQUEST_CODE_BIND_PHONE);
            } else {
                WechatLoginResult.UserInfo tmpUserInfo = loginData.userInfo;
                // With a phone already on the result, the profile is copied straight away and the
                // flow continues as after registration.
                UserStore.getInstance(this).setUserId((tmpUserInfo.userId))
                        .setToken(data.tokenInfo == null ? "" : data.tokenInfo.token)
                        .setAlipayAccount((tmpUserInfo.alipayAccount))
                        .setAlipayNickname((tmpUserInfo.alipayNickname))
                        .setDeviceId((tmpUserInfo.deviceId))
                        .setInviteCode((tmpUserInfo.inviteCode))
                        .setBlackList((tmpUserInfo.blackList))
                        .setDeleted((tmpUserInfo.deleted))
                        .setUserBalance((tmpUserInfo.userBalance))
                        .setLowerTwoCount((tmpUserInfo.lowerTwoCount))
                        .setNickName((tmpUserInfo.nickName))
                        .setIdNum((tmpUserInfo.idNum))
                        .setRealName((tmpUserInfo.realName))
                        .setPhone((tmpUserInfo.phone))
                        .setAvatar((tmpUserInfo.avatar))
                        .setUpperUserId((tmpUserInfo.upperUserId))
                        .setWxNickName((tmpUserInfo.wxNickName))
                        .setWxOpenId((tmpUserInfo.wxOpenId))
                        .setWxUnionId((tmpUserInfo.wxUnionId))
                        .setActive((tmpUserInfo.active))
                        .setMemOrMaster((tmpUserInfo.memOrMaster))
                        .setSuperMaster((tmpUserInfo.superMaster));

                wxAuthPresenter.loadUserInfo();
            }
        }
    }

    @Override
    public void onSmsSent(BindResponse response) {
        // A non-zero response code leaves the activity open with no feedback; code 0 ends with the
        // same bind-success result as a completed login.
        if (response.code == 0) {
            JSONObject tmpJsonData = new JSONObject();
            try {
                tmpJsonData.put("type", "phone");
            } catch (Exception exp) {
                //not happen
            }

            //绑定手机号成功
            Intent intent = new Intent();
            intent.putExtra(KEY_WX_AUTH, RESULT_BIND_SUCCESS);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onUserInfoLoaded(UserInfo data) {
        // Same branch order as the phone login screen: null, then 1007 routed to clearSession,
        // then other non-zero codes toasted; only code 0 copies the profile and finishes, and no
        // logged-in mark is set here.
        if (data == null) {
            showMessage("获取用户信息失败");
        } else if (data.code == 1007) {
            clearSession();
        } else if (data.code != 0) {
            showMessage(data.message);
        } else {
            UserInfo tmpUserInfo = data;
            //初始化用户保存的数据
            UserStore.getInstance(getApplicationContext()).copyFrom(tmpUserInfo);

            Intent intent = new Intent();
            intent.putExtra(KEY_WX_AUTH, RESULT_BIND_SUCCESS);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Because REQUEST_CODE_WX equals REQUEST_CODE_BIND_PHONE, this is the reply from
        // BindPhoneActivity; the whole block sits in a try whose catch swallows any exception,
        // such as a null data intent on an OK reply, leaving the screen open.
        if (requestCode == REQUEST_CODE_WX) {
            try {
                if (resultCode == RESULT_OK) {
                    // The bind screen's outcome: 0, also the default when the extra is absent,
                    // finishes with RESULT_CANCEL_CODE under KEY_WX_AUTH; 1 stores the account and
                    // reports success; any other value does nothing.
                    int bindResult = data.getIntExtra("result_key_bind_phone", 0);
                    if (bindResult == 0) {
                        Intent intent = new Intent();
                        intent.putExtra(KEY_WX_AUTH, RESULT_CANCEL_CODE);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (bindResult == 1) {
                        // the newly bound account starts with reset balances and default rates
                        WechatLoginResult.UserInfo tmpUserInfo = this.loginData.userInfo;
                        // The profile comes from loginData, then fixed starting values follow: the
                        // four balances at 0.0, security fund, top count, audit discount and
                        // refresh count at 0, withdraw 0.0, task discount and order charge 1.0,
                        // service charge 0.15, and createTime as the current epoch milliseconds.
                        // No user-info load follows; the screen finishes right after.
                        UserStore.getInstance(this).setUserId((tmpUserInfo.userId))
                                .setToken(loginData.tokenInfo.token)
                                .setAlipayAccount((tmpUserInfo.alipayAccount))
                                .setAlipayNickname((tmpUserInfo.alipayNickname))
                                .setDeviceId((tmpUserInfo.deviceId))
                                .setInviteCode((tmpUserInfo.inviteCode))
                                .setBlackList((tmpUserInfo.blackList))
                                .setDeleted((tmpUserInfo.deleted))
                                .setUserBalance((tmpUserInfo.userBalance))
                                .setLowerTwoCount((tmpUserInfo.lowerTwoCount))
                                .setNickName((tmpUserInfo.nickName))
                                .setIdNum((tmpUserInfo.idNum))
                                .setRealName((tmpUserInfo.realName))
                                .setAvatar((tmpUserInfo.avatar))
                                .setUpperUserId((tmpUserInfo.upperUserId))
                                .setWxNickName((tmpUserInfo.wxNickName))
                                .setWxOpenId((tmpUserInfo.wxOpenId))
                                .setWxUnionId((tmpUserInfo.wxUnionId))
                                .setActive((tmpUserInfo.active))
                                .setMemOrMaster((tmpUserInfo.memOrMaster))
                                .setSuperMaster((tmpUserInfo.superMaster))
                                .setTaskBalance(0.0F)
                                .setAccountBalance(0.0F)
                                .setTodayBalance(0.0F)
                                .setAuditBalance(0.0F)
                                .setSecurityFund(0)
                                .setTaskTopNum(0)
                                .setWithdraw(0.0)
                                .setTaskDiscount(1.0)
                                .setAuditDiscount(0)
                                .setOrderCharge(1.0)
                                .setRefreshNum(0)
                                .setServiceCharge(0.15)
                                .setCreateTime(new Date().getTime());

                        Intent intent = new Intent();
                        intent.putExtra(KEY_WX_AUTH, RESULT_BIND_SUCCESS);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else if (resultCode == RESULT_CANCEL_CODE) { //返回，那么就是没有成功登录，也没有成功绑定手机号的情况
                    Intent intent = new Intent();
                    setResult(RESULT_CANCEL_CODE, intent);
                    finish();
                }
            } catch (Exception exp) {
                //donothing
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxauth);
        initBaseViews();

        // The mode is read once; both the presenter and the layout branch below depend on it.
        String tmpStartMode = getIntent().getStringExtra(KEY_START_MODE);
        wxAuthPresenter = new LoginPresenter2(this, tmpStartMode);

        //创建API
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        stepJumpLayout = (RelativeLayout) findViewById(R.id.step_jump);
        stepJumpText = (TextView) findViewById(R.id.step_jump_text);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        wxAuthButton = (RelativeLayout) findViewById(R.id.wx_auth_btn);
        wxAuthButtonText = (TextView) findViewById(R.id.btn_text);
        titleBackText = (TextView) findViewById(R.id.title_back_text);
        tipText = (TextView) findViewById(R.id.tip_text);
        tip = (TextView) findViewById(R.id.tip);
        ForegroundColorSpan mRedSpan = new ForegroundColorSpan(Color.parseColor("#F44848"));
        SpannableString builder1 = new SpannableString(tip.getText());
        // Colours characters 6 to 9 of the layout's tip text red; setSpan throws if that text is
        // shorter than 10 characters, so the string must keep at least that length.
        builder1.setSpan(mRedSpan, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setText(builder1);

        // login_bind shows the skip row and hides the title bar; login keeps the title bar and
        // swaps in login wording; register, bind and a missing mode keep the layout's own texts.
        if (TextUtils.equals(tmpStartMode, MODE_LOGIN_BIND)) {
            stepJumpLayout.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
        } else if (TextUtils.equals(tmpStartMode, MODE_LOGIN)) {
            stepJumpLayout.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            wxAuthButtonText.setText("微信一键快捷登录");
            titleBackText.setText("登陆微信账号");
            tipText.setText("仅已注册并绑定微信的用户可使用");
        } else {
            stepJumpLayout.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
        }

        // Skipping ends the screen with result code 0 and no extra, the same bare result as a
        // cancelled bind screen and distinct from the RESULT_OK reply whose KEY_WX_AUTH holds
        // RESULT_CANCEL_CODE.
        stepJumpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCEL_CODE, intent);
                finish();
            }
        });

        this.wxAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //send oauth request
                final SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks WeChat for profile access; state is a fixed string returned
                // with the response.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
            }
        });

        //clear auth info
        SharedPreferences sharedPreferences = this.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("wx_auth_code", "");
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPreferences sharedPreferences = this.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("wx_auth_code", "");
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = this.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        // Runs on every resume; since onStop clears the key when another app covers this screen,
        // only a code written after that point is seen here, and it is handed to the presenter.
        String code = sharedPreferences.getString("wx_auth_code", "");
        if (!TextUtils.isEmpty(code)) {
            wxAuthPresenter.onWechatCode(code);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing on stop drops any code not yet consumed, so each round trip to WeChat starts
        // from an empty entry.
        SharedPreferences sharedPreferences = this.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("wx_auth_code", "");
        editor.commit();
    }
}
