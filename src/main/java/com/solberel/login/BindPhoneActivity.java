/*
 * Binds a phone number. The user requests an SMS code and enters it, and the protocol must be
 * accepted before BindPhonePresenter is asked to bind. Presenter callbacks drive the screen, and a
 * Handler runs a 60-second resend countdown on the get-code button. The protocol flag can come
 * from stored agreement, the toggle icon or a protocol screen result. Outcomes go back to the
 * caller as RESULT_OK with a RESULT_KEY extra of RESULT_BOUND or RESULT_FAILED.
 */
package com.solberel.login;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.action.BaiduAction;
import com.solberel.R;
import com.solberel.common.BaseActivity;
import com.solberel.common.user.UserInfo;
import com.solberel.common.user.UserStore;
import com.solberel.protocol.PrivacyPolicyActivity;
import com.solberel.protocol.UserProtocolActivity;
import com.solberel.util2.StringUtils;

import org.json.JSONObject;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseActivity implements BindPhoneView {
	/**
	 * Callers must read this extra, not the result code, because every result this screen sets
	 * uses RESULT_OK.
	 */
	public static final String RESULT_KEY = "result_key_bind_phone";
	// 绑定成功
	public static final int RESULT_BOUND = 1;
	// 绑定失败
	public static final int RESULT_FAILED = 0;
	/**
	 * 用户协议和隐私政策的请求处理
	 */
	public static final int REQUEST_PROTOCOL = 12;

	/**
	 * 业务逻辑的处理
	 */
	private BindPhonePresenter presenter = null;
	private TextView getCodeButton = null;
	private TextView nextButton = null;
	private EditText phoneInput = null;
	private EditText verifyCodeInput = null;
	private TextView protocolText = null;
	private TextView privacyText = null;
	private TextView userProtocolText = null;
	private ImageView phoneInputClear = null;
	private ImageView protocolStatusButton = null;

	/**
	 * 管理用户协议是否被接受
	 */
	private boolean protocolAccepted = false;

	/**
	 * 打开
	 *
	 * @param activity 当前页面
	 * @param request  请求回调
	 */
	public static void start(Activity activity, int request) {
		// Started for a result, so the outcome arrives in the caller's onActivityResult under
		// request.
		Intent intent = new Intent(activity, BindPhoneActivity.class);
		activity.startActivityForResult(intent, request);
	}

	@Override
	public void dismissLoading() {
		super.dismissLoading();
	}

	@Override
	public void onBindSuccess(BindPhoneResponse response) {
		// A null response only shows a toast and sets no result. A nonzero code records
		// RESULT_FAILED but keeps the screen open so the user can retry, and a later success
		// replaces it with RESULT_BOUND.
		if (response == null) {
			showMessage("手机号绑定失败，请重试");
		} else if(response.code != 0) {
			showMessage(response.message);
			Intent intent = new Intent();
			intent.putExtra(RESULT_KEY, RESULT_FAILED);
			setResult(RESULT_OK, intent);
		} else {
			// 返回绑定结果并保存手机号
			JSONObject param = new JSONObject();
			try {
				param.put("type", "wx");
			} catch (Exception e) {
			}

			Intent intent = new Intent();
			intent.putExtra(RESULT_KEY, RESULT_BOUND);
			setResult(RESULT_OK, intent);
			// The phone saved is read from the input field at the moment the response arrives.
			UserStore.getInstance(this).setPhone(phoneInput.getText().toString());
			finish();
		}
	}

	/**
	 * Seconds left before the get-code button is enabled again; the handler counts it down and
	 * sets it back to 60 once it reaches 0.
	 */
	private int countdown = 60;

	/**
	 * Greys the text and blocks taps while a code is pending; showCountdown sets the countdown
	 * text separately.
	 */
	public void disableGetCodeButton() {
		getCodeButton.setTextColor(Color.parseColor("#F0B2B2"));
		getCodeButton.setClickable(false);
		getCodeButton.setEnabled(false);
	}

	public void enableGetCodeButton() {
		getCodeButton.setText("获取验证码");
		getCodeButton.setClickable(true);
		getCodeButton.setEnabled(true);
		getCodeButton.setTextColor(Color.parseColor("#ffffff"));
	}

	public void showCountdown(int countdown) {
		getCodeButton.setTextColor(Color.parseColor("#F0B2B2"));
		getCodeButton.setText("重新发送(" + countdown + "s)");
	}

	/**
	 * Each message 1 lowers countdown by one and posts the next message after 1000 ms. The first
	 * message, sent at once by onSmsSent, shows 59s; the one at about 59 s shows 0s; the one at
	 * about 60 s enables the button and resets countdown to 60.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				if (countdown <= 0) {
					enableGetCodeButton();
					countdown = 60;
				} else {
					countdown--;
					showCountdown(countdown);
					handler.sendEmptyMessageDelayed(1, 1000);
				}
			}
			return false;
		}
	});

	@Override
	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSmsSent(SmsResponse response) {
		showMessage(response.code2);
		// Any nonzero code keeps the button usable for another try; code 0 disables it and starts
		// the countdown at once with sendEmptyMessage.
		if (response.code != 0) {
			enableGetCodeButton();
		} else {
			disableGetCodeButton();
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onUserInfoLoaded(UserInfo userInfo) {
		// Both failure branches record RESULT_FAILED and leave the screen open; only success
		// copies the user info into UserStore, reports RESULT_BOUND and finishes.
		if (userInfo == null) {
			showMessage("获取用户信息失败");
			Intent intent = new Intent();
			intent.putExtra(RESULT_KEY, RESULT_FAILED);
			setResult(RESULT_OK, intent);
		} else if (userInfo.code != 0) {
			showMessage(userInfo.message);
			Intent intent = new Intent();
			intent.putExtra(RESULT_KEY, RESULT_FAILED);
			setResult(RESULT_OK, intent);
		} else {
			UserStore.getInstance(this.getApplicationContext()).copyFrom(userInfo);
			Intent intent = new Intent();
			intent.putExtra(RESULT_KEY, RESULT_BOUND);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void showLoading(String message) {
		super.showLoading(message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A RESULT_OK reply to REQUEST_PROTOCOL counts as acceptance and shows the selected icon,
		// the same state the toggle uses for accepted.
		if (requestCode == REQUEST_PROTOCOL && resultCode == RESULT_OK) {
			if (TextUtils.equals("qubanghuzhu", "baidu") || TextUtils.equals("qubanghuzhu", "baidu1") || TextUtils.equals("qubanghuzhu", "baidu_ym2")) {
				BaiduAction.setPrivacyStatus(1);
			}

			protocolAccepted = true;
			protocolStatusButton.setImageResource(R.drawable.login_user_protocol_status_selected);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);

		protocolText = (TextView) findViewById(R.id.protocol_text);
		privacyText = (TextView) findViewById(R.id.privacy_text);
		userProtocolText = (TextView) findViewById(R.id.user_protocol_text);

		privacyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrivacyPolicyActivity.start(BindPhoneActivity.this);
			}
		});

		userProtocolText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserProtocolActivity.start(BindPhoneActivity.this);
			}
		});

		getCodeButton = (TextView) findViewById(R.id.get_verify_code_btn);
		nextButton = (TextView) findViewById(R.id.next_btn);
		phoneInput = (EditText) findViewById(R.id.phone_input);
		verifyCodeInput = (EditText) findViewById(R.id.verify_code_input);
		phoneInputClear = (ImageView) findViewById(R.id.phone_input_clear);

		phoneInputClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneInput.setText("");
			}
		});

		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone text is passed exactly as typed, with no check here, even when it is
				// empty.
				presenter.sendSmsCode(phoneInput.getText().toString());
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the protocol flag is checked before binding; the button's look, set by the
				// text watchers, does not stop an empty phone or code.
				if (!protocolAccepted) {
					Toast.makeText(BindPhoneActivity.this, "请先同意用户协议和隐私政策", Toast.LENGTH_LONG).show();
					return;
				}

				presenter.bindPhone(phoneInput.getText().toString(), verifyCodeInput.getText().toString());
			}
		});

		protocolStatusButton = (ImageView) findViewById(R.id.protocol_status_btn);
		protocolStatusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the flag and switches between the selected and unread icons.
				if (!protocolAccepted) {
					protocolAccepted = true;
					protocolStatusButton.setImageResource(R.drawable.login_user_protocol_status_selected);
				} else {
					protocolAccepted = false;
					protocolStatusButton.setImageResource(R.drawable.login_protocal_unread);
				}
			}
		});

		// The starting state comes from StringUtils.isProtocolAgreed; a true result starts the box
		// ticked.
		if (!StringUtils.isProtocolAgreed(this)) {
			protocolAccepted = false;
			protocolStatusButton.setImageResource(R.drawable.login_protocal_unread);
		} else {
			protocolAccepted = true;
			protocolStatusButton.setImageResource(R.drawable.login_user_protocol_status_selected);
		}

		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both watchers run the same check, so editing either field updates the next
				// button; it looks active only when the phone and the code are both non-empty.
				String phone = phoneInput.getText().toString();
				String code = verifyCodeInput.getText().toString();

				if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
					nextButton.setBackgroundResource(R.drawable.login_next_btn_avaible);
					nextButton.setTextColor(Color.parseColor("#333333"));
				} else {
					nextButton.setBackgroundResource(R.drawable.login_next_btn);
					nextButton.setTextColor(Color.parseColor("#ffffff"));
				}
			}
		});

		verifyCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String phone = phoneInput.getText().toString();
				String code = verifyCodeInput.getText().toString();

				if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
					nextButton.setBackgroundResource(R.drawable.login_next_btn_avaible);
					nextButton.setTextColor(Color.parseColor("#333333"));
				} else {
					nextButton.setBackgroundResource(R.drawable.login_next_btn);
					nextButton.setTextColor(Color.parseColor("#ffffff"));
				}
			}
		});

		// 初始化presenter
		presenter = new BindPhonePresenter(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.onAction();
	}
}
