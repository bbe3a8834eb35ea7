/*
 * Collects a user ID, posts it to the logoff endpoint and reports the outcome to a LogoffView. The
 * constructor builds the views at once, and the confirm button checks the input before calling
 * requestLogoff. The request's Rx subscription is kept in a CompositeSubscription so that dismiss
 * can cancel a pending request. Loading, toasts and success all go through the listener, which the
 * host activity implements.
 */
package com.solberel.logoff;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.R;
import com.solberel.common.ApiResponse;
import com.solberel.common.AppConfig;

import rx.Observable;
import rx.Subscriber;

import org.json.JSONObject;

public class LogoffDialog extends Dialog
{

    private LogoffView listener = null;
    private TextView confirmButton = null;
    private TextView cancelButton = null;
    private EditText idInput = null;

    /**
     * Holds the in-flight request subscription; dismiss unsubscribes it and then sets it to null,
     * so that cleanup runs only once.
     */
    private rx.subscriptions.CompositeSubscription lifecycleHelper = new rx.subscriptions.CompositeSubscription();

    private Activity activity = null;

    public LogoffDialog(@NonNull Context context, Activity activity, LogoffView listener)
    {
        super(context);
        this.activity = activity;
        this.listener = listener;

        // The views are inflated in the constructor, so they exist as soon as the dialog is
        // created, before show.
        initViews();
    }

    private void initViews()
    {
        setContentView(R.layout.log_off_dialog);
        idInput = findViewById(R.id.id_input);

        confirmButton = findViewById(R.id.confirm_btn);
        cancelButton = findViewById(R.id.cancel_btn);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty ID stops here with a toast and sends no request; input made only of
                // spaces is not empty and is sent as typed.
                if (TextUtils.isEmpty(idInput.getText().toString()))
                {
                    listener.showToast("请输入您的用户ID");
                    return;
                }
                requestLogoff();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        // Touching outside cancels the dialog, and Dialog's cancel path ends in dismiss, so the
        // overridden cleanup still runs.
        setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the screen width and
        // wraps its content height; the transparent background leaves only the layout's own
        // drawing visible.
        dialogWindow.setLayout(-1, -2);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));

        dialogWindow.setGravity(Gravity.CENTER);
    }

    private void requestLogoff()
    {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/user/logoff")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ResponseParser()
                {
                    @Override
                    public Object parse(String rawResult) throws Exception
                    {
                        ApiResponse response = new ApiResponse();

                        // A body that is not JSON throws here, out of parse. A missing or
                        // non-numeric code reads as 0 and a missing msg as an empty string, and
                        // onNext treats code 0 as success.
                        JSONObject jsonObject = new JSONObject(rawResult);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("msg");

                        response.code = code;
                        response.message = message;
                        return response;
                    }
                })
                .addParam("inputId", idInput.getText().toString())
                .build();

        // The network call runs on the io scheduler and its result is delivered on the main
        // thread, so the listener callbacks can touch views.
        Observable observable = NetworkManager.getInstance().request(request);
        lifecycleHelper.add(observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0()
                {
                    @Override
                    public void call()
                    {
                        listener.showLoading("请稍候...");
                    }
                })
                .subscribe(new Subscriber<ApiResponse>()
                {
                    @Override
                    public void onNext(ApiResponse response)
                    {
                        listener.dismissLoading();
                        // A null response gets a generic failure toast, a non-zero code shows the
                        // server's own message, and only code 0 reports success.
                        if (response == null)
                        {
                            listener.showToast("注销失败，请稍后重试");
                        }
                        else
                        {
                            if (response.code != 0)
                            {
                                listener.showToast(response.message);
                            }
                            else
                            {
                                listener.onLogoffSuccess();
                            }
                        }
                    }

                    // Transport and parsing failures land here; loading is hidden before the toast
                    // so the indicator is cleared on failure too.
                    @Override
                    public void onError(Throwable ex)
                    {
                        listener.dismissLoading();
                        listener.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted()
                    {

                    }
                }));
    }

    /**
     * Hides loading and cancels any pending request before the window closes, so callbacks stop
     * reaching the listener. The null check makes a second dismiss skip the unsubscribe.
     */
    @Override
    public void dismiss()
    {
        listener.dismissLoading();

        if (lifecycleHelper != null && !lifecycleHelper.isUnsubscribed())
        {
            lifecycleHelper.unsubscribe();
            lifecycleHelper = null;
        }

        super.dismiss();
    }

    /**
     * Routes the back key through the overridden dismiss so it gets the same cleanup.
     */
    @Override
    public void onBackPressed()
    {
        dismiss();
    }

    @Override
    public void show()
    {
        super.show();
    }

}
