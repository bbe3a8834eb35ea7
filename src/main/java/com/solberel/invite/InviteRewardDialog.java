/*
 * Dialog that shows how many red packets are waiting and lets the user claim their total. The
 * constructor's packetCount picks the starting state. A positive count shows the congratulation
 * text and the tappable packet area with the number; otherwise a no-new-friends message and the
 * share button appear. Tapping the packet area runs requestAward, and a successful reply swaps
 * that layout for the packet count and the claimed amount. The share button closes the dialog and
 * opens either the share screen with the user's invite code or the login screen. Request
 * subscriptions share one CompositeSubscription that dismiss clears.
 */
package com.solberel.invite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.R;
import com.solberel.common.AppConfig;
import com.solberel.common.user.UserStore;
import com.solberel.login.LoginActivity;
import com.solberel.share.ShareDialogActivity;

public class InviteRewardDialog extends Dialog {
    /**
     * Shown in the packet counter and the claim sentence; initView unboxes it for the comparison,
     * so it must not be null.
     */
    private Integer packetCount = 0;
    private rx.subscriptions.CompositeSubscription subscription = new rx.subscriptions.CompositeSubscription();
    private InviteView listener = null;
    private TextView tipText = null;
    TextView mainTipText = null;
    TextView amountText = null;
    RelativeLayout packetsWrapper = null;
    TextView packetsNumText = null;
    TextView goToShareButton = null;

    /**
     * Kept apart from the dialog's context because the share and login screens are started from
     * this Activity.
     */
    private Activity activity;

    public InviteRewardDialog(@NonNull Context context, Activity activity, InviteView listener, Integer packetCount) {
        super(context);
        this.packetCount = packetCount;
        this.listener = listener;
        this.activity = activity;
        this.initView();
    }

    /**
     * POST with no parameters; the server decides the amount, and the reply's value is shown as it
     * arrives, without rounding.
     */
    private void requestAward() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/userInvite/getAward").method(ApiRequest.HttpMethod.POST)
                .parser(new AwardAmountParser()).build();
        rx.Observable<AwardAmountResponse> observable = NetworkManager.getInstance().request(request);
        // doOnSubscribe comes after subscribeOn, so the loading indicator appears on the tapping
        // thread before the request starts, and each outcome hides it again.
        subscription.add(observable.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        listener.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<AwardAmountResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        listener.dismissLoading();
                        listener.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(AwardAmountResponse response) {
                        listener.dismissLoading();
                        // Null means an empty body. A nonzero code shows the server message and
                        // leaves the packet area visible for another tap.
                        if (response == null) {
                            listener.showToast("领奖失败，请稍后重试");
                        } else if (response.code != 0) {
                            listener.showToast(response.message);
                        } else {
                            // For packetCount 3 and amount 2.5, the sentence carries 3 and the
                            // amount line reads 2.5元. The main tip and the packet area are hidden,
                            // so the claim cannot be tapped again from this view.
                            tipText.setText("您本次共拆" + String.valueOf(packetCount) + "个红包，累计金额：");
                            amountText.setText(response.amount + "元");
                            mainTipText.setVisibility(View.GONE);
                            packetsWrapper.setVisibility(View.GONE);
                            tipText.setVisibility(View.VISIBLE);
                            amountText.setVisibility(View.VISIBLE);
                            goToShareButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    private void initView() {
        setContentView(R.layout.check_award_dialog);
        tipText = (TextView) findViewById(R.id.tip);
        mainTipText = (TextView) findViewById(R.id.main_tip);
        amountText = (TextView) findViewById(R.id.amount);
        packetsWrapper = (RelativeLayout) findViewById(R.id.open_packets_btn_wrapper);
        packetsNumText = (TextView) findViewById(R.id.packets_num);
        goToShareButton = (TextView) findViewById(R.id.go_to_share_btn);

        // Zero and negative counts both take the second branch, where only the share action is
        // offered.
        if (packetCount > 0) {
            mainTipText.setText("恭喜您获得红包");
            mainTipText.setVisibility(View.VISIBLE);
            packetsNumText.setText(packetCount.toString());
            packetsWrapper.setVisibility(View.VISIBLE);
        } else {
            mainTipText.setText("还没有新增好友");
            mainTipText.setVisibility(View.VISIBLE);
            goToShareButton.setVisibility(View.VISIBLE);
        }

        this.goToShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, which also cancels any pending claim. It then checks login
                // through UserStore and passes the stored invite code to the share screen; without
                // a login it opens LoginActivity instead.
                dismiss();
                if (UserStore.getInstance(getContext()).checkLoggedIn()) {
                    ShareDialogActivity.startWithParams(activity, "share_register", UserStore.getInstance(activity).getInviteCode());
                } else {
                    LoginActivity.start(activity, 11);
                }
            }
        });

        // Each tap issues a separate claim request through requestAward.
        this.packetsWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAward();
            }
        });

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void dismiss() {
        // Hides the loading indicator before unsubscribing, so a claim cut short by closing does
        // not leave it visible.
        listener.dismissLoading();

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through the overridden dismiss so the same cleanup runs.
        this.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }
}
