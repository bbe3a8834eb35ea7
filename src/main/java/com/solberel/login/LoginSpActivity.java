/*
 * Runs a phone-number login screen that gates submission on a protocol-agreement toggle and passes
 * the number to a LoginPresenter. As the presenter's LoginView, it receives onLoginSuccess, which
 * installs the Authorization header, copies the returned profile into UserStore and asks for fresh
 * user info. onUserInfoLoaded then finishes with a success result, sends a 1007 code to
 * BlackListActivity, or toasts the error. onCreate must finish wiring views and create the
 * presenter before any click or callback arrives, because handlers and callbacks use these fields
 * directly. A denied runtime permission is timestamped in SharedPreferences and ends the screen,
 * optionally through a settings dialog.
 */
package com.solberel.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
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

import com.quarinia.dm.networklib.NetworkManager;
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
 * Launched for a result through the static starters; on success the caller gets result code -1,
 * which is Activity.RESULT_OK, with LOGIN_RESULT_KEY mapped to REQUEST_CODE_LOGIN.
 */
public class LoginSpActivity extends BaseActivity implements LoginView {
    /**
     * Also the value written under LOGIN_RESULT_KEY when login completes, so a caller reading that
     * extra sees 1 on success.
     */
    public static final int REQUEST_CODE_LOGIN = 1;

    public static final String LOGIN_RESULT_KEY = "login_result";
    public static final int REQUEST_CODE_BIND_PHONE = 10;
    public static final int REQUEST_CODE_BLACKLIST = 11;
    /**
     * onActivityResult treats a RESULT_OK reply to this request code as acceptance of the user
     * protocol and ticks the toggle.
     */
    public static final int REQUEST_CODE_USER_PROTOCOL = 12;

    private LoginPresenter loginPresenter = null;

    private TextView titleText = null;
    private TextView nextButton = null;
    private EditText phoneInput = null;
    private EditText codeInput = null;

    private TextView protocolText = null;
    private TextView privacyText = null;
    private TextView userProtocolText = null;

    private RelativeLayout permissionTip = null;

    private ImageView phoneInputClear = null;
    private ImageView protocolStatusButton = null;
    private int countdownSeconds = 60;
    /**
     * In-memory agreement flag, seeded in onCreate from StringUtils.isProtocolAccepted, flipped by
     * the toggle and by an accepted protocol result, and checked before every login attempt; the
     * toggle only changes this field.
     */
    private boolean protocolAccepted = false;
    private LoginResult loginResult = null;

    public static void startLogin(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginSpActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startLogin but also attaches the given value under the extra key "taskId".
     */
    public static void startLoginWithTask(Activity activity, int requestCode, String taskId) {
        Intent intent = new Intent(activity, LoginSpActivity.class);
        intent.putExtra("taskId", taskId);
        activity.startActivityForResult(intent, requestCode);
    }

    public void onLoginStep(int progress) {

    }

    @Override
    public void onLoginSuccess(@NonNull LoginResult data) {
        // The server message is toasted whenever it is present, even for a failed code, before the
        // checks below decide whether to continue.
        if (!StringUtils.isEmpty(data.message)) {
            showMessage(data.message);
        }
        // A missing profile or a non-zero code stops here, leaving UserStore, the headers and the
        // screen as they were so the user can try again.
        if (data.userInfo == null) {
            return;
        }
        if (data.code != 0) {
            return;
        }

        //更新请求头
        NetworkManager.getInstance().getHeaders().addHeader("Authorization", data.token == null ? "" : data.token.token);

        loginResult = data;
        //保存用户信息
        LoginResult.UserInfo tmpUserInfo = data.userInfo;
        // Copies each returned profile field into UserStore through its chained setters; if
        // onUserInfoLoaded later reports code 0, copyFrom refreshes the store from the full
        // profile.
        UserStore.getInstance(this).setUserId((tmpUserInfo.userId))
                .setToken(loginResult.token.token)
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

        // The screen stays open here; only onUserInfoLoaded with code 0 sets a result and
        // finishes.
        loginPresenter.fetchUserInfo();
    }

    @Override
    public void onSmsSent(SmsResponse data) {
    }

    @Override
    public void clearSession() {
        // Launches BlackListActivity with request code 1; this screen is not finished, and
        // onActivityResult only reacts to request code 12.
        BlackListActivity.launch(this, 1);
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading(String message) {
        super.showLoading(message);
    }

    @Override
    public void onUserInfoLoaded(UserInfo data) {
        // Branch order matters: null first, then the 1007 code that triggers clearSession, then
        // any other non-zero code, whose server message is toasted; only code 0 completes login.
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
            //标记已经登录了
            UserStore.getInstance(this).markLoggedIn();

            Intent intent = new Intent();
            intent.putExtra(LOGIN_RESULT_KEY, REQUEST_CODE_LOGIN);
            // -1 equals Activity.RESULT_OK; the extra carries REQUEST_CODE_LOGIN, that is 1, as
            // the success marker.
            setResult(-1, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply to request 12 counts; any other request code or a cancelled reply
        // leaves the toggle as it was.
        if (requestCode == REQUEST_CODE_USER_PROTOCOL && resultCode == -1) { //用户协议返回
            this.protocolAccepted = true;
            protocolStatusButton.setImageResource(R.drawable.login_user_protocol_status_selected);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sp);
        initBaseViews();

        permissionTip = findViewById(R.id.permission_tip);
        protocolText = (TextView) findViewById(R.id.protocol_text);
        privacyText = (TextView) findViewById(R.id.privacy_text);

        userProtocolText = (TextView) findViewById(R.id.user_protocol_text);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐私政策
                PrivacyPolicyActivity.start(LoginSpActivity.this);
            }
        });

        userProtocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户服务协议
                UserProtocolActivity.start(LoginSpActivity.this);
            }
        });

        nextButton = (TextView) findViewById(R.id.next_btn);
        phoneInput = (EditText) findViewById(R.id.phone_input);

        protocolStatusButton = (ImageView) findViewById(R.id.protocol_status_btn);
        // Each tap flips protocolAccepted and swaps between the selected and unread drawables, so
        // the icon mirrors the flag.
        protocolStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!protocolAccepted) {
                    protocolAccepted = true;
                    protocolStatusButton.setImageResource(R.drawable.login_user_protocol_status_selected);
                } else {
                    protocolAccepted = false;
                    protocolStatusButton.setImageResource(R.drawable.login_protocal_unread);
                }
            }
        });

        phoneInputClear = (ImageView) findViewById(R.id.phone_input_clear);
        phoneInputClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is refused with a toast until the protocol is accepted; the phone text is
                // passed through as typed, including an empty string.
                if (!protocolAccepted) {
                    Toast.makeText(LoginSpActivity.this, "请先同意用户协议和隐私政策", Toast.LENGTH_LONG).show();
                    return;
                }
                loginPresenter.loginByKf(phoneInput.getText().toString());
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the look changes: an empty field shows the plain drawable with white text,
                // any text switches to the available drawable with dark text, and the button stays
                // clickable either way.
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    nextButton.setBackgroundResource(R.drawable.login_next_btn);
                    nextButton.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    nextButton.setBackgroundResource(R.drawable.login_next_btn_avaible);
                    nextButton.setTextColor(Color.parseColor("#333333"));
                }
            }
        });

        // The icon is set here so it matches the seeded flag from the first frame.
        protocolAccepted = StringUtils.isProtocolAccepted(this);
        if (!protocolAccepted) {
            protocolStatusButton.setImageResource(R.drawable.login_protocal_unread);
        } else {
            protocolStatusButton.setImageResource(R.drawable.login_user_protocol_status_selected);
        }

        // Created last; clicks cannot reach loginPresenter before onCreate returns, so assigning
        // it here is early enough for every handler.
        loginPresenter = new LoginPresenter(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginPresenter.onAction();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission tip is hidden whatever the outcome.
        permissionTip.setVisibility(View.GONE);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permissionAllow = false;
        // Only the first entry of grantResults is inspected; a null or empty array counts as
        // denied.
        if (grantResults != null &&
                grantResults.length > 0 &&
                grantResults[0]
                == PackageManager.PERMISSION_GRANTED) {
            permissionAllow = true;
        }

        if (!permissionAllow) {
            //记录时间
            SharedPreferences sharedPreferences = this.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("last_permission_time", System.currentTimeMillis());
            editor.commit();

            //弹窗提示
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, //no permission request box and it wont ask for permission again
                    Manifest.permission.READ_PHONE_STATE)) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setCancelText("暂不开启");
                confirmDialog.setConfirmText("前往开启");
                confirmDialog.showWithCallback("为了功能的正常使用，请到系统相关设置中手动开启：通话状态权限", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {
                        //关闭登录主页面，并显示提示信息
                        finish();
                        showMessage("为了向您在登陆后提供专业而定制的服务，提高您的使用体验，请先开启'通话状态'权限");
                    }

                    @Override
                    public void onConfirm() {
                        try {
                            // Opens this app's details page in system settings and then finishes;
                            // if that call throws, the exception is swallowed and the login screen
                            // stays open.
                            com.huantansheng.easyphotos.utils.settings.SettingsUtils.startMyApplicationDetailsForResult(LoginSpActivity.this, LoginSpActivity.this.getPackageName());
                            finish();
                        } catch (Exception ex) {
                            //donothing
                        }
                    }
                });
            } else {
                //关闭登录主页面，并显示提示信息
                finish();
                showMessage("为了向您在登陆后提供专业而定制的服务，提高您的使用体验，请先开启'通话状态'权限");
            }
        }
    }

    public void onLoginRetry() {

    }

    public void onLoginCancel(){
    }
}
