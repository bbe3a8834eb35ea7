/*
 * Runs a login screen where the user signs in with a phone number and SMS code, by WeChat, or
 * through a restricted-user screen, and it returns the outcome to its caller with setResult.
 * Button clicks pass input to a LoginPresenter, which reports back through the LoginView methods
 * here. onSmsSent starts a one-second Handler countdown that locks the code button. onLoginSuccess
 * puts the token into the shared network headers and the user fields into UserStore, then asks the
 * presenter for the full profile, which arrives in onUserInfoLoaded. onActivityResult closes each
 * sub-flow by its request code, usually with a RESULT_OK intent carrying LOGIN_RESULT_KEY and the
 * caller's taskId.
 */
package com.solberel.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.baidu.mobads.action.BaiduAction;
import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.RequestHeaders;
import com.solberel.R;
import com.solberel.blacklist.BlackListActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.ConfirmDialog;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserStore;
import com.solberel.protocol.PrivacyPolicyActivity;
import com.solberel.protocol.UserProtocolActivity;
import com.solberel.util2.StringUtils;

/**
 * 登录页面
 */

public class LoginActivity extends BaseActivity implements LoginView {
    /**
     * Message code the handler treats as one countdown tick; other codes are ignored.
     */
    public final static int MSG_COUNTDOWN = 1;
    /**
     * Intent extra set to 1 in every RESULT_OK reply this screen builds, next to the caller's
     * "taskId".
     */
    public final static String LOGIN_RESULT_KEY = "login_result";
    /**
     * Request codes for the sub-activities; onActivityResult picks its branch by matching against
     * them.
     */
    public final static int REQUEST_WECHAT_BIND = 10;
    public final static int REQUEST_LIMIT_USER = 11;
    public final static int REQUEST_PRIVACY = 12;
    public final static int REQUEST_WECHAT_LOGIN = 13;

    private RelativeLayout permissionTip = null;
    private LoginPresenter presenter = null;
    private TextView getCodeButton = null;
    private TextView nextButton = null;
    private EditText phoneInput = null;
    private EditText verifyCodeInput = null;
    private TextView protocolText = null;
    private TextView privacyText = null;
    private TextView userProtocolText = null;
    private TextView limitUserEntry = null;
    private ImageView phoneClearButton = null;
    private ImageView wechatLoginButton = null;
    private ImageView protocolStatusButton;
    /**
     * Seconds left before the code button unlocks. The handler decrements it and puts it back to
     * 60 after it reaches zero.
     */
    private int countdownSeconds = 60;
    /**
     * Gates both the phone login button and the WeChat login button. It is loaded from
     * StringUtils.hasAgreedProtocol in onCreate, flipped by the status icon, and set to true by a
     * RESULT_OK from REQUEST_PRIVACY.
     */
    private boolean protocolAgreed = false;
    /**
     * Set in onLoginSuccess and read again when WeChat binding reports success, so that branch
     * depends on a phone login having filled it first.
     */
    private LoginResult loginResult = null;

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The taskId extra is copied unchanged into each RESULT_OK intent this activity builds, so the
     * caller gets it back.
     */
    public static void startWithTaskId(Activity activity, int requestCode, String taskId) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("taskId", taskId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Each tick decrements the counter, shows it, and schedules the next tick one second later. A
     * tick that finds the counter at zero re-enables the button and schedules nothing more. From
     * 60, the first tick shows 59 at once, 0 appears at about 59 s, and the button unlocks at
     * about 60 s.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_COUNTDOWN) {
                // The reset here gives the next successful onSmsSent a full 60-second countdown.
                if (countdownSeconds <= 0) {
                    enableGetCodeButton();
                    countdownSeconds = 60;
                    return false;
                }
                countdownSeconds--;
                showCountdown(countdownSeconds);
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            }
            return false;
        }
    });

    @Override
    public void onLoginSuccess(@NonNull LoginResult loginResult) {
        StringUtils.isEmpty(loginResult.message);
        // A code-0 reply without userInfo is dropped silently, with no toast, so the user sees no
        // feedback.
        if (loginResult.userInfo == null && loginResult.code == 0) {
            return;
        }
        // Any non-zero code is shown as a toast and ends the flow before the headers or the store
        // are touched.
        switch (loginResult.code) {
            case 0:
                //正常流程
                break;
            default:
                showMessage(loginResult.message);
                return;
        }
        // The header map comes from the NetworkManager singleton, so every later request,
        // including fetchUserInfo below, sends this token as Authorization. A missing token is
        // written as an empty string.
        RequestHeaders headers = NetworkManager.getInstance().getHeaders();
        headers.put("Authorization", loginResult.token == null ? "" : loginResult.token.token);
        this.loginResult = loginResult;
        // 执行注册回传
        if (loginResult.userInfo.accountType == 2) {
            String channel = "qubanghuzhu";
            if (TextUtils.equals(channel, "baidu") || TextUtils.equals(channel, "baidu1") || TextUtils.equals(channel, "baidu_ym2")) {
                BaiduAction.logAction("REGISTER");
            }
        }

        /**
         * 登录成功，需要把关键信息放到UserStore里面去
         */
        LoginResult.UserInfo userInfo = this.loginResult.userInfo;
        // A reply with code 0 but no token stores an empty token, like the header write above.
        UserStore.getInstance(this)
                .setUserId(userInfo.userId)
                .setToken(this.loginResult.token == null ? "" : this.loginResult.token.token)
                .setAlipayAccount(userInfo.alipayAccount)
                .setAlipayNickname(userInfo.alipayNickname)
                .setDeviceId(userInfo.deviceId)
                .setInviteCode(userInfo.inviteCode)
                .setBlackList(userInfo.blackList)
                .setDeleted(userInfo.deleted)
                .setLowerOneCount(userInfo.lowerOneCount)
                .setLowerTwoCount(userInfo.lowerTwoCount)
                .setNickName(userInfo.nickName)
                .setIdNum(userInfo.idNum)
                .setRealName(userInfo.realName)
                .setPhone(userInfo.phone)
                .setAvatar(userInfo.avatar)
                .setUpperUserId(userInfo.upperUserId)
                .setWxNickName(userInfo.wxNickName)
                .setWxOpenId(userInfo.wxOpenId)
                .setWxUnionId(userInfo.wxUnionId)
                .setWxGhOpenId(userInfo.wxGhOpenId)
                .setActive(userInfo.active)
                .setMemOrMaster(userInfo.memOrMaster)
                .setSuperMaster(userInfo.superMaster)
                .setParentCode("");
        // This is the second login step. Its reply lands in onUserInfoLoaded, which decides
        // whether to finish or to start WeChat binding.
        presenter.fetchUserInfo();
    }

    @Override
    public void clearSession() {
        // Opens BlackListActivity with RESULT_FIRST_USER as the request code. onUserInfoLoaded
        // calls it on code 1007. It does not finish this activity itself.
        BlackListActivity.launch(LoginActivity.this, RESULT_FIRST_USER);
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    /**
     * Both setClickable and setEnabled are cleared so taps are ignored during the countdown. The
     * paler text colour matches the colour showCountdown uses.
     */
    public void disableGetCodeButton() {
        getCodeButton.setTextColor(Color.parseColor("#F0B2B2"));
        getCodeButton.setClickable(false);
        getCodeButton.setEnabled(false);
    }

    /**
     * Puts back the label and white text that showCountdown replaced during the countdown.
     */
    public void enableGetCodeButton() {
        getCodeButton.setText("获取验证码");
        getCodeButton.setClickable(true);
        getCodeButton.setEnabled(true);
        getCodeButton.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Changes only the label and colour. Whether the button accepts taps is left to
     * disableGetCodeButton and enableGetCodeButton.
     */
    public void showCountdown(int seconds) {
        getCodeButton.setTextColor(Color.parseColor("#F0B2B2"));
        getCodeButton.setText("重新发送(" + seconds + "s)");
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSmsSent(SmsResponse response) {
        // The code2 text is shown whatever the outcome. A non-zero code leaves the button usable
        // for an immediate retry. Zero locks it and starts the countdown with a first tick sent at
        // once.
        showMessage(response.code2);
        if (response.code != 0) {
            enableGetCodeButton();
        } else {
            disableGetCodeButton();
            handler.sendEmptyMessage(MSG_COUNTDOWN);
        }
    }

    @Override
    public void onUserInfoLoaded(UserInfo loadInfo) {
        // With no profile object the user stays on this screen. The token already written to the
        // headers and the store is left in place.
        if (loadInfo == null) {
            showMessage("获取用户信息失败");
            return;
        }
        switch (loadInfo.code) {
            case 1007:
                clearSession();
                break;
            case 0:
                // The server profile overwrites the store before markLoggedIn. setResult runs
                // before the branch, so the RESULT_OK reply is already in place if the activity
                // later closes without another setResult.
                UserStore.getInstance(getApplicationContext()).copyFrom(loadInfo);
                UserStore.getInstance(LoginActivity.this).markLoggedIn();
                Intent intent = new Intent();
                intent.putExtra(LOGIN_RESULT_KEY, 1);
                intent.putExtra("taskId", getIntent().getStringExtra("taskId"));
                setResult(RESULT_OK, intent);
                // An empty openid means the account has no WeChat identity. Binding starts under
                // REQUEST_WECHAT_BIND, and this activity stays open until that result returns.
                if (StringUtils.isEmpty(loadInfo.wxOpenid)) {
                    /**
                     * 执行到这里，说明用户已经登录，但是没有微信信息，需要绑定微信
                     * 这里直接跳到微信授权界面
                     */
                    WXAuthActivity.startLoginBind(this, REQUEST_WECHAT_BIND);
                } else {
                    finish();
                }
                break;
            default:
                showMessage(loadInfo.message);
                break;
        }
    }

    @Override
    public void showLoading(String message) {
        super.showLoading(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each sub-flow reports through the "wx_auth_key" extra: 1 for success, 0 for failure, and
        // -1 when the extra is absent.
        if (requestCode == REQUEST_WECHAT_BIND) {
            /**
             * 微信的绑定环节
             */
            if (resultCode == Activity.RESULT_OK) {
                // With no data the activity simply stays open. The same is true for a result value
                // other than 0 or 1 in this branch.
                if (data == null) {
                    return;
                }
                int result = data.getIntExtra("wx_auth_key", -1);
                // On failure the shared Authorization header is blanked, so later requests stop
                // sending this login's token. The screen stays open for another try.
                if (result == 0) {
                    showMessage("绑定微信失败，请重试");
                    NetworkManager.getInstance().getHeaders().put("Authorization", "");
                } else if (result == 1) {
                    // The WeChat fields come from the earlier phone login reply kept in
                    // loginResult, not from the bind flow's data.
                    LoginResult.UserInfo userInfo = loginResult.userInfo;
                    UserStore.getInstance(this)
                            .setNickName(userInfo.nickName)
                            .setAvatar(userInfo.avatar)
                            .setWxNickName(userInfo.wxNickName)
                            .setWxOpenId(userInfo.wxOpenId)
                            .setWxUnionId(userInfo.wxUnionId);
                    Intent intent = new Intent();
                    intent.putExtra(LOGIN_RESULT_KEY, 1);
                    intent.putExtra("taskId", getIntent().getStringExtra("taskId"));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled bind finishes without a new setResult, so the caller gets the
                // RESULT_OK intent already set in onUserInfoLoaded.
                finish();
            }
        } else if (requestCode == REQUEST_LIMIT_USER) {
            /**
             * 充分限定用户的登录过程
             */
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                int result = data.getIntExtra("wx_auth_key", -1);
                if (result == 0) {
                    showMessage("绑定微信失败，请重试");
                    NetworkManager.getInstance().getHeaders().put("Authorization", "");
                } else if (result == 1) {
                    // Unlike the phone path, no user fields are written to the store here before
                    // the session is marked logged in.
                    UserStore.getInstance(this).markLoggedIn();
                    Intent intent = new Intent();
                    intent.putExtra(LOGIN_RESULT_KEY, 1);
                    intent.putExtra("taskId", getIntent().getStringExtra("taskId"));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Any value other than 0 or 1 closes the screen without setting a result.
                    finish();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel explicitly returns RESULT_CANCELED with an empty intent, so the caller
                // can tell it apart from success.
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            }
        } else if (requestCode == REQUEST_WECHAT_LOGIN) {
            /**
             * 微信的登录环节
             */
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                int result = data.getIntExtra("wx_auth_key", -1);
                if (result == 0) {
                    showMessage("绑定微信失败，请重试");
                    NetworkManager.getInstance().getHeaders().put("Authorization", "");
                } else if (result == 1) {
                    // Mirrors the restricted-user branch: it only marks the session logged in and
                    // returns RESULT_OK with the taskId.
                    UserStore.getInstance(this).markLoggedIn();
                    Intent intent = new Intent();
                    intent.putExtra(LOGIN_RESULT_KEY, 1);
                    intent.putExtra("taskId", getIntent().getStringExtra("taskId"));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            }
        } else if (requestCode == REQUEST_PRIVACY) {
            if (resultCode == Activity.RESULT_OK) {
                String channel = "qubanghuzhu";
                if (TextUtils.equals(channel, "baidu") || TextUtils.equals(channel, "baidu1") || TextUtils.equals(channel, "baidu_ym2")) {
                    com.baidu.mobads.action.BaiduAction.setPrivacyStatus(1);
                }
                // A RESULT_OK from the privacy request counts as agreement and updates the icon
                // the same way the toggle does.
                protocolAgreed = true;
                protocolStatusButton.setImageResource(R.drawable.login_user_protocol_status_selected);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // This tip view is hidden again in onRequestPermissionsResult, whatever the user answered.
        permissionTip = (RelativeLayout) findViewById(R.id.permission_tip);
        protocolText = (TextView) findViewById(R.id.protocol_text);
        privacyText = (TextView) findViewById(R.id.privacy_text);
        userProtocolText = (TextView) findViewById(R.id.user_protocol_text);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyPolicyActivity.start(LoginActivity.this);
            }
        });
        userProtocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserProtocolActivity.start(LoginActivity.this);
            }
        });
        getCodeButton = findViewById(R.id.get_verify_code_btn);
        nextButton = findViewById(R.id.next_btn);
        phoneInput = findViewById(R.id.phone_input);
        verifyCodeInput = findViewById(R.id.verify_code_input);
        wechatLoginButton = findViewById(R.id.wechat_login_btn);
        protocolStatusButton = findViewById(R.id.protocol_status_btn);

        limitUserEntry = findViewById(R.id.limit_user_entry);
        limitUserEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginSpActivity.startLogin(LoginActivity.this, REQUEST_LIMIT_USER);
            }
        });
        // The toggle only changes the in-memory flag and the icon. Nothing in this activity writes
        // the choice back to storage.
        protocolStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!protocolAgreed) {
                    protocolAgreed = true;
                    protocolStatusButton.setImageResource(R.drawable.login_user_protocol_status_selected);
                } else {
                    protocolAgreed = false;
                    protocolStatusButton.setImageResource(R.drawable.login_protocal_unread);
                }
            }
        });
        phoneClearButton = findViewById(R.id.phone_input_clear);
        phoneClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneInput.setText("");
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw phone text is passed unchecked. The button stays tappable until
                // onSmsSent reports code 0.
                presenter.sendSmsCode(phoneInput.getText().toString());
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!protocolAgreed) {
                    Toast.makeText(LoginActivity.this, "请先同意用户协议和隐私政策", Toast.LENGTH_LONG).show();
                } else {
                    // Sends the phone number, the code and the parent code stored in UserStore.
                    // The button is never disabled by empty fields; only the agreement flag blocks
                    // it.
                    presenter.registerByPhone(phoneInput.getText().toString(), verifyCodeInput.getText().toString(), UserStore.getInstance(LoginActivity.this).getParentCode());
                }
            }
        });
        wechatLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!protocolAgreed) {
                    Toast.makeText(LoginActivity.this, "请先同意用户协议和隐私政策", Toast.LENGTH_LONG).show();
                } else {
                    WXAuthActivity.startLogin(LoginActivity.this, REQUEST_WECHAT_LOGIN);
                }
            }
        });
        // Both watchers read both fields, so the next button's look tracks the pair whichever
        // field changes. Only the background and text colour change, and clicks still go through
        // with a field empty.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = phoneInput.getText().toString();
                String verifyCode = verifyCodeInput.getText().toString();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
                    nextButton.setBackgroundResource(R.drawable.login_next_btn);
                    nextButton.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    //如果获取到手机号和验证码，就修改next_button的状态
                    nextButton.setBackgroundResource(R.drawable.login_next_btn_avaible);
                    nextButton.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = phoneInput.getText().toString();
                String verifyCode = verifyCodeInput.getText().toString();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
                    nextButton.setBackgroundResource(R.drawable.login_next_btn);
                    nextButton.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    nextButton.setBackgroundResource(R.drawable.login_next_btn_avaible);
                    nextButton.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        // The stored agreement decides the starting icon. When agreement is already stored,
        // BaiduAction.setPrivacyStatus(0) runs as well.
        protocolAgreed = StringUtils.hasAgreedProtocol(this);
        if (!protocolAgreed) {
            protocolStatusButton.setImageResource(R.drawable.login_protocal_unread);
            String channel = "qubanghuzhu";
            if (TextUtils.equals(channel, "baidu") || TextUtils.equals(channel, "baidu1") || TextUtils.equals(channel, "baidu_ym2")) {
                com.baidu.mobads.action.BaiduAction.setPrivacyStatus(1);
            }
        } else {
            com.baidu.mobads.action.BaiduAction.setPrivacyStatus(0);
            protocolStatusButton.setImageResource(R.drawable.login_user_protocol_status_selected);
        }
        // The click listeners above read the presenter through this field, so they use the
        // instance assigned here.
        presenter = new LoginPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onAction();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The tip is hidden first, before the outcome is checked.
        permissionTip.setVisibility(View.GONE);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and a null or empty array counts as a denial.
        if (grantResults == null || grantResults.length == 0 || (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            android.content.SharedPreferences preferences = this.getSharedPreferences("user_preferences", MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = preferences.edit();
            // Saves the denial time in milliseconds under "last_permission_time" in
            // "user_preferences". commit writes it synchronously.
            editor.putLong("last_permission_time", System.currentTimeMillis());
            editor.commit();
            // A true rationale answer for READ_PHONE_STATE means the user can still be asked
            // again, so the screen just closes with a toast. Otherwise the dialog below offers to
            // open the app's system settings.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                // finish only schedules the close, so the toast that follows still appears.
                finish();
                showMessage("为了向您在登陆后提供专业而定制的服务，提高您的使用体验，请先开启'通话状态'权限");
            } else {
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setCancelText("暂不开启");
                confirmDialog.setConfirmText("前往开启");
                confirmDialog.showWithCallback("为了功能的正常使用，请到系统相关设置中手动开启：通话状态权限", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {
                        //点击了取消按钮
                        finish();
                        showMessage("为了向您在登陆后提供专业而定制的服务，提高您的使用体验，请先开启'通话状态'权限");
                    }

                    @Override
                    public void onConfirm() {
                        // Any exception while opening settings is swallowed before finish runs, so
                        // in that case this activity stays open.
                        try {
                            com.huantansheng.easyphotos.utils.settings.SettingsUtils.startMyApplicationDetailsForResult(LoginActivity.this, LoginActivity.this.getPackageName());
                            LoginActivity.this.finish();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } else {
            //用户同意了权限
            if (TextUtils.equals("qubanghuzhu", "baidu")
                    || TextUtils.equals("qubanghuzhu", "baidu")
                    || TextUtils.equals("qubanghuzhu", "baidu_ym2")
            ) {
                com.baidu.mobads.action.BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
