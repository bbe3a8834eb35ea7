/*
 * A centered dialog lets the user enter an invite code, sends it to the server and reports the
 * outcome through the PersonalInfoView callback. Tapping commit rejects empty input, then
 * submitInviteCode issues a POST that BindResultParser parses. The request runs on the io
 * scheduler and its results arrive on the main thread. The loading indicator is shown at subscribe
 * time and hidden on every outcome. Each request subscription is kept in one composite so that
 * dismiss can cancel whatever is still pending.
 */
package com.solberel.personalinfo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.R;
import com.solberel.common.AppConfig;
import com.solberel.invite.BindResponse;
import com.solberel.invite.BindResultParser;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class InviteCodeDialog extends Dialog {
    /**
     * Collects the subscription of each submitted request so dismiss can cancel all of them at
     * once; dismiss then sets this field to null.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private EditText inviteInput = null;
    private TextView commitBtn = null;
    private ImageView closeBtn = null;

    /**
     * Receives the loading, toast and refresh calls; it is used without null checks here and in
     * dismiss, so it must be non-null.
     */
    private PersonalInfoView callback = null;

    public InviteCodeDialog(@NonNull Context context, PersonalInfoView
            callback) {
        super(context);
        this.callback = callback;
        initViews();
    }

    /**
     * Sends the code as the inviteCode parameter. Results are observed on the main thread so the
     * callback can touch views, while the network work stays off it.
     */
    private void submitInviteCode(String inviteCode) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL +
                        "/userInvite/inviteCode")
                .method(ApiRequest.HttpMethod.POST)
                .addParam("inviteCode", inviteCode)
                .parser(new BindResultParser())
                .build();
        Observable<BindResponse> observable = NetworkManager.getInstance().request(request);
        subscriptions.add(observable
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        callback.showLoading("请稍候...");
                    }
        }).subscribe(new Subscriber<BindResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                callback.dismissLoading();
                callback.showToast("服务器开小差，请稍后再试~");
            }

            @Override
            public void onNext(BindResponse bindResponse) {
                callback.dismissLoading();
                // Only code 0 closes the dialog; a non-zero code shows the server's message and
                // keeps the input for another attempt.
                if (bindResponse == null) {
                    callback.showToast("绑定失败，请重试");
                } else if (bindResponse.code != 0) {
                    callback.showToast(bindResponse.message);
                } else {
                    callback.showToast(bindResponse.message);
                    dismiss();
                }
            }
        }));
    }

    private void initViews() {
        // The layout must be set before findViewById, or the lookups below return null.
        setContentView(R.layout.invite_code_input_dialog_layout);

        inviteInput = (EditText) findViewById(R.id.input);
        commitBtn = (TextView)findViewById(R.id.commit_btn);
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inviteCode = inviteInput.getText().toString();
                // Empty input is stopped here without any request being made.
                if (TextUtils.isEmpty(inviteCode)) {
                    callback.showToast("请输入邀请码");
                    return;
                }
                submitInviteCode(inviteCode);
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        Window mWindow = getWindow();
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        // A transparent window background replaces the default one; with MATCH_PARENT width the
        // layout spans the screen.
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setGravity(Gravity.CENTER);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        callback.dismissLoading();
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        super.dismiss();
    }
}
