/*
 * Dialog that collects a real name and ID number, posts them to the identity rebind endpoint and
 * reports progress and the result through PersonalInfoView. The confirm handler removes all
 * whitespace and stores the cleaned values in fields. The response handler reads those fields, not
 * the request arguments, when it reports success. Dismissal clears the spinner and cancels the
 * pending request, and a successful rebind dismisses as well.
 */
package com.solberel.cashout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.R;
import com.solberel.common.ApiResponse;
import com.solberel.common.AppConfig.ApiUrls;
import com.solberel.cashout.identity.IdentityResponseParser;
import com.solberel.personalinfo.PersonalInfoView;

import rx.Observable;
import rx.Subscriber;

public class IdentityUnbindDialog extends Dialog {

    /**
     * Tracks the pending rebind call so dismiss can cancel it before a result reaches a closed
     * dialog.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private Activity activity;
    private PersonalInfoView personalInfoView;

    private TextView confirmBtn = null;
    private TextView cancelBtn = null;
    private EditText realNameInput = null;
    private EditText idNumInput = null;

    /**
     * Last cleaned values from confirm; empty until the first tap, and read by onNext when the
     * rebind succeeds.
     */
    private String idNum = "";
    private String realName = "";

    public IdentityUnbindDialog(@NonNull Context context, Activity activity, PersonalInfoView personalInfoView) {
        super(context);
        this.activity = activity;
        this.personalInfoView = personalInfoView;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.unbind_identity_tip_dialog);
        realNameInput = findViewById(R.id.realname_input);
        idNumInput = findViewById(R.id.idnum_input);

        //确认
        confirmBtn = findViewById(R.id.confirm_btn);
        cancelBtn = findViewById(R.id.cancel_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //验证数据
                String idNum = idNumInput.getText().toString().replace(" ", "");
                String realName = realNameInput.getText().toString().replace(" ", "");
                // \s matches spaces, tabs and line breaks, so an entry such as " a b\tc\n" becomes
                // "abc".
                String regEx = "\r|\n|\t|\\s|\r\n"; //去除空格、制表符、换行符

                idNum = idNumInput.getText().toString().replaceAll(regEx, "");
                realName = realNameInput.getText().toString().replaceAll(regEx, "");

                // Stored before validation, so the success callback reports the same cleaned
                // values that were sent.
                IdentityUnbindDialog.this.idNum = idNum;
                IdentityUnbindDialog.this.realName = realName;

                // The ID number is checked before the name, so when both are empty only the ID
                // prompt shows.
                if (TextUtils.isEmpty(IdentityUnbindDialog.this.idNum)) {
                    personalInfoView.showToast("请输入身份证号");
                    return;
                }

                if (TextUtils.isEmpty(IdentityUnbindDialog.this.realName)) {
                    personalInfoView.showToast("请输入姓名");
                    return;
                }
                rebindIdentity(IdentityUnbindDialog.this.idNum, IdentityUnbindDialog.this.realName);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Full-width, content-height window with a transparent background, centred on screen,
        // closable by tapping outside.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }


    /**
     * Code 0 in the parsed response counts as success; a null response or any other code counts as
     * failure.
     */
    private void rebindIdentity(String idNum, String realName) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(ApiUrls.API_BASE_URL + "/user/identify/rebind")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new IdentityResponseParser())
                .addParam("idNum", idNum)
                .addParam("realName", realName)
                .build();
        Observable<ApiResponse> apiCall = NetworkManager.getInstance().request(request);

        // The request runs on the IO scheduler and delivers on the main thread because the
        // callbacks touch views; the spinner shows on subscribe.
        subscriptions.add(apiCall.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        personalInfoView.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<ApiResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable ex) {
                        // Network and parse failures clear the spinner and show the generic toast.
                        personalInfoView.dismissLoading();
                        personalInfoView.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        personalInfoView.dismissLoading();
                        // A null parsed response is treated as a failed rebind.
                        if (response == null) {
                            personalInfoView.showToast("重新绑定失败，请稍后重试");
                        } else {
                            if (response.code != 0) {
                                // Non-zero codes show the server's message text as it is.
                                personalInfoView.showToast(response.message);
                            } else {
                                // Reports the field values, which a second confirm tap during the
                                // request would already have replaced.
                                personalInfoView.onAccountUpdated(IdentityUnbindDialog.this.idNum, IdentityUnbindDialog.this.realName);
                                dismiss();
                            }
                        }
                    }

                }));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        // Clearing the spinner first keeps it from staying on screen when the dialog closes
        // mid-request.
        personalInfoView.dismissLoading();
        // Once cleared, the set is null, so a request started after dismissal would throw on
        // subscriptions.add.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back always dismisses, clearing the spinner and any pending request.
        dismiss();
    }
}
