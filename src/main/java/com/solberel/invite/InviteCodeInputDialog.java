/*
 * Dialog that collects an invite code and posts it to the invite-code endpoint, reporting progress
 * and results through the InviteView passed in. The commit button checks that the field is not
 * empty. submitInviteCode then builds the request, runs it on the io scheduler and delivers the
 * BindResultParser reply on the main thread. Every request subscription goes into one
 * CompositeSubscription, which dismiss unsubscribes so pending replies stop reaching the listener
 * after the dialog closes.
 */
package com.solberel.invite;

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

public class InviteCodeInputDialog extends Dialog {
    /**
     * Holds each in-flight bind request; dismiss unsubscribes it and sets it to null, so it lasts
     * for one showing of the dialog.
     */
    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();
    private EditText inputField = null;
    private TextView commitButton = null;
    private ImageView closeButton = null;
    /**
     * Receives the loading, dismissal and toast calls; the constructor stores it before initView
     * runs.
     */
    private InviteView listener = null;

    public InviteCodeInputDialog(@NonNull Context context, InviteView listener) {
        super(context);
        this.listener = listener;
        initView();
    }

    private void submitInviteCode(String inviteCode) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/userInvite/inviteCode")
                .method(ApiRequest.HttpMethod.POST)
                .param("inviteCode", inviteCode)
                .parser(new BindResultParser()).build();
        rx.Observable<BindResponse> observable = NetworkManager.getInstance().request(request);
        // doOnSubscribe sits below subscribeOn, so the loading indicator is shown on the
        // subscribing thread, here the click handler's main thread, before the request starts.
        subscription.add(observable.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        listener.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<BindResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        // Both onError and onNext hide the loading indicator opened in
                        // doOnSubscribe first, so no outcome leaves it on screen.
                        listener.dismissLoading();
                        listener.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(BindResponse response) {
                        listener.dismissLoading();

                        // A null reply means the parser saw an empty body. A nonzero code shows
                        // the server's message and keeps the dialog open for another try. Code 0
                        // shows the message and closes the dialog.
                        if (response == null) {
                            listener.showToast("绑定失败，请重试");
                        } else if (response.code != 0) {
                            listener.showToast(response.message);
                        } else {
                            listener.showToast(response.message);
                            dismiss();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    private void initView() {
        setContentView(R.layout.invite_code_input_dialog_layout);
        this.inputField = (EditText) findViewById(R.id.input);
        this.commitButton = (TextView) findViewById(R.id.commit_btn);
        this.closeButton = (ImageView) findViewById(R.id.close_btn);

        this.commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty string is rejected; whitespace-only input is sent as typed.
                String inviteCode = inputField.getText().toString();
                if (TextUtils.isEmpty(inviteCode)) {
                    listener.showToast("请输入邀请码");
                    return;
                }
                submitInviteCode(inviteCode);
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Tapping outside cancels the dialog. The window fills the width, wraps its height,
        // centres, and gets a transparent background so only the layout's own drawing shows.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void dismiss() {
        // Hides any loading indicator first, since closing during a request would otherwise leave
        // it shown with no reply left to clear it.
        listener.dismissLoading();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
}
