/*
 * Dialog that asks for an Alipay account, posts it to the rebind endpoint and reports progress and
 * the outcome through AlipayBindView. Confirm checks that the input is not empty and starts the
 * request. Its subscriber clears the spinner and either shows a toast or, on code 0, passes the
 * entered account to onRebindSuccess and closes the dialog. Every close path goes through dismiss,
 * which clears the spinner and cancels the pending call.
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
import com.solberel.cashout.alipayaccountbind.AlipayBindView;

import rx.Observable;
import rx.Subscriber;

public class AlipayUnbindDialog extends Dialog {

    /**
     * Tracks the pending rebind call so dismiss can cancel it before a result reaches a closed
     * dialog.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public AlipayUnbindDialog(@NonNull Context context, Activity activity, AlipayBindView alipayBindView) {
        super(context);
        this.activity = activity;
        this.accountView = alipayBindView;
        initViews();
    }

    private Activity activity;
    /**
     * Receives the loading, toast and success callbacks; every outcome of the request is routed
     * through it.
     */
    private AlipayBindView accountView;

    private TextView confirmBtn = null;
    private TextView cancelBtn = null;
    private EditText idInput = null;

    private void initViews() {
        setContentView(R.layout.unbind_tip_dialog);
        idInput = findViewById(R.id.id_input);

        //确认
        confirmBtn = findViewById(R.id.confirm_btn);
        cancelBtn = findViewById(R.id.cancel_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = idInput.getText().toString();
                // Only an empty field is rejected; input made only of spaces passes this check and
                // is sent as typed.
                if (TextUtils.isEmpty(input)) {
                    accountView.showToast("请输入您的支付宝账户");
                    return;
                }
                rebindAlipay(input);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Full-width, content-height window with a transparent background so the layout's own
        // shape shows, centred on screen.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }


    /**
     * Sends the account with accountType 1; the parser maps the body to code and message, and code
     * 0 means success.
     */
    private void rebindAlipay(String account) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(ApiUrls.API_BASE_URL + "/withdraw/reBind")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new AlipayRebindResponseParser())
                .addParam("alipayAccount", account)
                .addParam("accountType", "1") //支付宝
                .build();
        Observable<ApiResponse> apiCall = NetworkManager.getInstance().request(request);

        // The request runs on the IO scheduler and delivers on the main thread because the
        // callbacks touch views; doOnSubscribe shows the spinner once subscription starts.
        subscriptions.add(apiCall.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        accountView.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<ApiResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable ex) {
                        // Network and parse failures end here; the spinner is cleared before the
                        // generic toast.
                        accountView.dismissLoading();
                        accountView.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        accountView.dismissLoading();
                        // A null response comes from an empty body in the parser.
                        if (response == null) {
                            accountView.showToast("重新绑定失败，请稍后重试");
                        } else {
                            if (response.code != 0) {
                                // Non-zero codes show the server's msg text as it is.
                                accountView.showToast(response.message);
                            } else {
                                // The account is read again from the input rather than taken from
                                // the argument, so whatever the field holds when the reply arrives
                                // is what gets reported.
                                accountView.onRebindSuccess(idInput.getText().toString());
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
        accountView.dismissLoading();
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
        // Back always dismisses, whatever the cancelable setting, so the spinner and the pending
        // request are cleared too.
        dismiss();
    }
}
