/*
 * Shows a centered two-option shield dialog and submits the chosen option to the server. Tapping
 * either option row stores "1" or "2" in selectedType and swaps the radio backgrounds. Confirm
 * picks the matching value (option1Value or option2Value) and posts it with the type to
 * /shield/create. Progress and every message go through the shared ToastLoadingView, and only a
 * reply with code 0 closes the dialog. The request's subscription lives in a CompositeSubscription
 * that dismiss() unsubscribes, so Back, Cancel and a successful submit all hide the spinner and
 * drop pending callbacks.
 */
package com.solberel.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.R;
import com.solberel.common.ApiResponse;
import com.solberel.common.AppConfig;
import com.solberel.common.ToastLoadingView;
import com.solberel.shield.ShieldActivity;

import org.json.JSONObject;

public class ShieldDialog extends Dialog {
    /**
     * Host activity handed to ShieldActivity.start by the list button; only the six-argument
     * constructor sets it.
     */
    private Activity activity = null;
    /**
     * Used for the spinner and all toasts; the confirm flow and dismiss() call it without a null
     * check, and only the six-argument constructor assigns it.
     */
    private ToastLoadingView loadingView = null;
    private ShieldDialog.ShieldListener listener = null;
    private LinearLayout option1Layout = null;
    private LinearLayout option2Layout = null;
    private TextView option1Text = null;
    private android.widget.ImageView option1Radio = null;
    private android.widget.ImageView option2Radio = null;
    private TextView checkListBtn = null;
    private TextView cancelBtn;
    private TextView confirmBtn;
    /**
     * Stays null until a row is tapped, and confirm refuses to submit while it is null.
     */
    private String selectedType = null; // "1" 或 "2"，对应所选的屏蔽选项
    /**
     * Value posted as val: this one when type "2" is confirmed, option1Value below when type "1"
     * is.
     */
    private String option2Value = null;
    private String option1Value = null;

    public interface ShieldListener{
        void onShieldSelected(String selectedType, String optionTxt1, String optionTxt2);
    }
    /**
     * Holds the request subscription so dismiss() can cancel it together with any others;
     * dismiss() then sets the field to null.
     */
    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();
    public ShieldDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();

    }

    /**
     * op2Val comes before op1Val in the parameter list, the reverse of the option numbering, so
     * callers must pass the option 2 value first.
     */
    public ShieldDialog(@NonNull Context context, Activity act, ToastLoadingView loadingView, String op2Val, String op1Val, ShieldListener listener) {
        super(context);
        this.loadingView = loadingView;
        this.activity = act;
        this.option2Value = op2Val;
        this.option1Value = op1Val;
        this.listener = listener;
        initViews();
    }

    /**
     * setContentView must run before the findViewById lookups, which need the inflated
     * shield_dialog layout in place.
     */
    private void initViews(){
        setContentView(R.layout.shield_dialog);
        option1Layout = findViewById(R.id.option_1);
        option2Layout = findViewById(R.id.option_2);
        checkListBtn = findViewById(R.id.check_list_btn);
        option1Radio = findViewById(R.id.option_1_radio);
        option2Radio = findViewById(R.id.option_2_radio);
        option1Text = findViewById(R.id.option_1_radio_text);
        cancelBtn = findViewById(R.id.cancel_btn);
        confirmBtn = findViewById(R.id.confirm_btn);

        option1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row handler records its choice and repaints both radios, so after any tap
                // exactly one shows the selected background.
                selectedType = "1";
                option1Radio.setBackgroundResource(R.drawable.radio_btn_red_selected);
                option2Radio.setBackgroundResource(R.drawable.radio_btn_default);
            }
        });

        option2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = "2";
                option1Radio.setBackgroundResource(R.drawable.radio_btn_default);
                option2Radio.setBackgroundResource(R.drawable.radio_btn_red_selected);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm with no choice made only shows a toast; nothing is sent.
                if (selectedType == null){
                    loadingView.showToast("请先选择屏蔽类型");
                    return;
                }
                // For example, tapping option 2 and then confirm calls submitShield("2",
                // option2Value); selectedType is only ever set to "1" or "2", so these two
                // branches cover every non-null case.
                if (selectedType.equals("1")) {
                    submitShield(selectedType, option1Value);

                } else if (selectedType.equals("2")) {
                    submitShield(selectedType, option2Value);
                }
            }
        });

        checkListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShieldActivity.start(activity);
            }
        });

        // Back and outside touches can close the dialog; the transparent background and
        // WRAP_CONTENT size let the layout's own shape show, centered on screen.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Builds a POST whose parameters are type and val, e.g. type=1 with val set to option1Value,
     * and parses the reply into an ApiResponse.
     */
    private void submitShield(String type, String itemId) {
        ApiRequest<ApiResponse> request = new ApiRequest.ApiRequestBuilder<ApiResponse>()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/shield/create")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ResponseParser() {
                    @Override
                    public ApiResponse parse(String response) throws Exception {
                        ApiResponse resp = new ApiResponse();
                        JSONObject jo = new JSONObject(response);
                        // optInt gives 0 when "code" is absent, which onNext treats as success,
                        // and optString gives an empty string for a missing "msg".
                        int code = jo.optInt("code");
                        String msg = jo.optString("msg");

                        resp.code = code;
                        resp.message = msg;
                        return resp;
                    }
                })
                .param("type", type)
                .param("val", itemId)
                .build();
        rx.Observable<ApiResponse> observable = NetworkManager.getInstance().request(request);

        // Work runs on the scheduler from rx.schedulers.Schedulers and results come back on the one from rx.android.schedulers.AndroidSchedulers;
        // the doOnSubscribe hook shows the loading view when the request starts.
        subscription.add(observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        loadingView.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<ApiResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure the spinner is hidden and a generic message shown; the dialog
                        // stays open, so the user can confirm again.
                        loadingView.dismissLoading();
                        loadingView.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(ApiResponse data) {
                        loadingView.dismissLoading();
                        // A null result gets the generic message, a nonzero code shows the
                        // server's msg, and only code 0 reaches the success path below.
                        if (data == null) {
                            loadingView.showToast("服务器开小差，请稍后再试~");
                            return;
                        }
                        if (data.code != 0) {
                            loadingView.showToast(data.message);
                            return;
                        }
                        // 屏蔽成功
                        loadingView.showToast("屏蔽成功，下次不再出现");
                        // This runs the overridden dismiss(), which also unsubscribes the
                        // composite this subscriber belongs to.
                        dismiss();

                    }
                }));
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // The spinner is hidden first because an unsubscribed request never reaches onNext or
        // onError to hide it.
        loadingView.dismissLoading();
        // The null check skips the unsubscribe when an earlier dismiss() already cleared the
        // field, so repeated calls do not dereference null.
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
