/*
 * Runs the phone sign-in screen, where the user enters a phone number, password and nickname, must
 * switch on the agreement toggle, and taps next. Next hands the raw text to LoginPresenter, which
 * checks it and makes the network call. Results come back through the LoginView callbacks in a
 * fixed order. First, onLoginSuccess puts the token into the shared NetworkManager headers and
 * into UserPrefs, then asks the presenter for user info. Then onUserInfoLoaded saves that info,
 * marks the user logged in and finishes with RESULT_OK. The presenter is built at the end of
 * onCreate and released in onDestroy, which cancels its pending requests.
 */
package com.solberel.clockin.login;

import android.app.Activity;
import android.content.Intent;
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

import com.quarinia.dm.networklib.NetworkManager;
import com.solberel.R;
import com.solberel.clockin.protocol.PrivacyPolicyActivity;
import com.solberel.clockin.protocol.UserProtocolActivity;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserPrefs;
import com.solberel.util2.StringUtils;

public class LoginActivity extends BaseActivity implements LoginView {

  /**
   * Extra key in the result Intent; its value is RESULT_LOGIN_SUCCESS when login completes.
   */
  public static final String LOGIN_RESULT_KEY = "login_result";
  public static final int RESULT_LOGIN_SUCCESS = 1;
  public static final int REQUEST_PRIVACY = 10;
  public static final int REQUEST_USER_PROTOCOL_ALT = 11;
  /**
   * Of these request codes, onActivityResult here acts only on REQUEST_USER_PROTOCOL.
   */
  public static final int REQUEST_USER_PROTOCOL = 12;


  private LoginPresenter presenter = null;
  private TextView getVerifyCodeButton = null;
  private TextView nextButton = null;
  private EditText phoneInput = null;
  private EditText passwordInput = null;

  private EditText nickNameInput = null;
  private TextView privacyText = null;
  private TextView userProtocolText = null;
  private RelativeLayout rootLayout = null;

  private ImageView phoneClearButton = null;
  private ImageView passwordClearButton = null;
  private ImageView protocolStatusImage = null;

  private int countdownSeconds = 60;

  /**
   * Next refuses to go on while this is false. onCreate sets it from StringUtils.isProtocolAgreed,
   * and after that the toggle or the protocol screen's result changes it.
   */
  private boolean protocolAgreed = false;

  /**
   * Holds the last login result with code 0; its token is what UserPrefs stores.
   */
  private LoginResult loginResult = null;

  /**
   * Opens the screen for a result. The caller receives reqCode with RESULT_OK and the
   * LOGIN_RESULT_KEY extra once onUserInfoLoaded finishes.
   */
  public static void start(Activity activity, int reqCode) {
    Intent intent = new Intent(activity, LoginActivity.class);
    activity.startActivityForResult(intent, reqCode);
  }

  public static void startForResult(Activity activity, int reqCode) {
    start(activity, reqCode);
  }

  /**
   * Same as start, but also puts the given id into the Intent under the key "taskId".
   */
  public static void startWithTaskId(Activity activity, int reqCode, String taskId) {
    Intent intent = new Intent(activity, LoginActivity.class);
    intent.putExtra("taskId", taskId);
    activity.startActivityForResult(intent, reqCode);
  }

  @Override
  public void showLoading(String tip) {
    super.showLoading(tip);
  }

  @Override
  public void dismissLoading() {
    super.dismissLoading();
  }

  @Override
  public void onLoginSuccess(@NonNull LoginResult loginResult) {
    // The message is logged before any check, so failed responses are logged too.
    StringUtils.logMessage(loginResult.message);
    // A result without a user object makes this return without a toast or a result. The parser
    // leaves user null when the response has no "data".
    if (loginResult.user == null) {
      return;
    }
    if (loginResult.code != 0) {  //登录失败
      showToast(loginResult.message);
      return;
    }
    // The header is written before requestUserInfo below, so that request goes out after the
    // header is in place. A null token object puts an empty string instead.
    NetworkManager.getInstance().getHeaders().put("Authorization",
        loginResult.token == null ? "" : loginResult.token.token);
    this.loginResult = loginResult;
    LoginResult.LoginUser loginUser = loginResult.user;
    // The chained setters store each login field in UserPrefs, with the token taken from the
    // result just kept.
    UserPrefs.getInstance(this).setUserId(loginUser.id).setToken(this.loginResult.token.token)
        .setInviteCode(loginUser.inviteCode).setNickName(loginUser.nickName)
        .setContinueDays(loginUser.continueDays).setPhone(loginUser.phone)
        .setAvatar(loginUser.avatar).setBindUserId(loginUser.bindUser);
    // 获取用户信息
    presenter.requestUserInfo();
  }

  @Override
  public void onUserInfoLoaded(UserInfo userInfo) {
    // A null or non-zero-code answer only shows a toast, and the screen stays open so the user can
    // try again.
    if (userInfo == null) {
      showToast("获取用户信息失败");
      return;
    }
    if (userInfo.code != 0) {
      showToast(userInfo.message);
      return;
    }
    // The info is saved and marked logged in before setResult and finish. This way the caller
    // already sees the new state in UserPrefs when its onActivityResult runs.
    UserPrefs.getInstance(getApplicationContext()).saveUserInfo(userInfo);
    UserPrefs.getInstance(this).markLoggedIn();
    Intent data = new Intent();
    data.putExtra(LOGIN_RESULT_KEY, RESULT_LOGIN_SUCCESS);
    setResult(Activity.RESULT_OK, data);
    finish();
  }

  @Override
  public void showToast(String content) {
    Toast.makeText(this, content, Toast.LENGTH_LONG).show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // An OK return from the protocol screen switches the agreement on, the same as tapping the
    // toggle.
    if (requestCode == REQUEST_USER_PROTOCOL && resultCode == Activity.RESULT_OK) {
      if (!TextUtils.equals("qubanghuzhu", "baidu")) {
        TextUtils.equals("qubanghuzhu", "baidu1");
      }
      protocolAgreed = true;
      protocolStatusImage.setImageResource(R.drawable.login_user_protocol_status_selected);
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login_majia);
    privacyText = findViewById(R.id.privacy_text);
    userProtocolText = findViewById(R.id.user_protocol_text);
    privacyText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PrivacyPolicyActivity.start(LoginActivity.this);
      }
    });
    userProtocolText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UserProtocolActivity.start(LoginActivity.this);
      }
    });
    getVerifyCodeButton = findViewById(R.id.get_verify_code_btn);
    nextButton = findViewById(R.id.next_btn);
    phoneInput = findViewById(R.id.phone_input);
    passwordInput = findViewById(R.id.password_input);
    nickNameInput = findViewById(R.id.nick_name_input);
    protocolStatusImage = findViewById(R.id.protocol_status_btn);
    protocolStatusImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The flag and the icon are flipped together, so the icon always shows the current
        // agreement state.
        if (!protocolAgreed) {
          protocolAgreed = true;
          protocolStatusImage.setImageResource(R.drawable.login_user_protocol_status_selected);
        } else {
          protocolAgreed = false;
          protocolStatusImage.setImageResource(R.drawable.login_protocal_unread);
        }
      }
    });
    phoneClearButton = findViewById(R.id.phone_input_clear);
    phoneClearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        phoneInput.setText("");
      }
    });
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Agreement is enforced here in the activity, before the presenter sees any input.
        if (!protocolAgreed) {
          Toast.makeText(LoginActivity.this, "请先同意用户协议和隐私政策", Toast.LENGTH_LONG).show();
          return;
        }
        // The texts are passed unchecked. The presenter validates the phone and requires a
        // non-empty password, while the nickname is not checked.
        presenter.registerWithPhone(phoneInput.getText().toString(),
            passwordInput.getText().toString(), nickNameInput.getText().toString());
      }
    });

    phoneInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        String phoneNumText = phoneInput.getText().toString();
        String passwordText = passwordInput.getText().toString();
        // Only the button's look changes. It stays clickable when either field is empty, and such
        // taps still reach the presenter, which rejects the bad input.
        if (TextUtils.isEmpty(phoneNumText) || TextUtils.isEmpty(passwordText)) {
          nextButton.setBackgroundResource(R.drawable.login_next_btn);
          nextButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
          nextButton.setBackgroundResource(R.drawable.login_next_btn_avaible);
          nextButton.setTextColor(Color.parseColor("#333333"));
        }
      }
    });

    // The same test repeats on the password field, so a change to either field re-evaluates the
    // button's look.
    passwordInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        String phoneNumText = phoneInput.getText().toString();
        String passwordText = passwordInput.getText().toString();
        if (TextUtils.isEmpty(phoneNumText) || TextUtils.isEmpty(passwordText)) {
          nextButton.setBackgroundResource(R.drawable.login_next_btn);
          nextButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
          nextButton.setBackgroundResource(R.drawable.login_next_btn_avaible);
          nextButton.setTextColor(Color.parseColor("#333333"));
        }
      }
    });
    // The nickname watcher runs the same phone-and-password test, so the nickname's own text never
    // affects the button.
    nickNameInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        String phoneNumText = phoneInput.getText().toString();
        String passwordText = passwordInput.getText().toString();
        if (TextUtils.isEmpty(phoneNumText) || TextUtils.isEmpty(passwordText)) {
          nextButton.setBackgroundResource(R.drawable.login_next_btn);
          nextButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
          nextButton.setBackgroundResource(R.drawable.login_next_btn_avaible);
          nextButton.setTextColor(Color.parseColor("#333333"));
        }
      }
    });
    // Starts the toggle in the stored agreement state and sets the matching icon.
    protocolAgreed = StringUtils.isProtocolAgreed(this);
    if (!protocolAgreed) {
      protocolStatusImage.setImageResource(R.drawable.login_protocal_unread);
      if (!TextUtils.equals("qubanghuzhu", "baidu")) {
        TextUtils.equals("qubanghuzhu", "baidu1");
      }
    } else {
      protocolStatusImage.setImageResource(R.drawable.login_user_protocol_status_selected);
    }
    // The presenter is created last. The listeners above fire only after onCreate returns, and by
    // then the presenter exists.
    presenter = new LoginPresenter(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // This drops the presenter's subscriptions, so no response reaches the destroyed activity, and
    // the presenter cannot issue requests again.
    presenter.onAction();
  }

}
