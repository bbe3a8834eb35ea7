/*
 * A centered dialog edits the user's nickname. It checks that the nickname measures 4 to 16 by its
 * GB2312 byte count, then sends it with a PUT that ApiResultParser parses. On success it shows a
 * toast, asks the PersonalInfoView callback to refresh its views and closes. The request runs on
 * the io scheduler with results on the main thread. Pending subscriptions are kept in one
 * composite, and dismiss cancels them.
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
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.solberel.R;
import com.solberel.common.AppConfig;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class ModifyNicknameDialog extends Dialog {
    /**
     * Collects the subscription of each request so dismiss can cancel them together; dismiss sets
     * it to null.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private EditText nicknameInput = null;
    private TextView confirmBtn = null;
    private TextView cancelBtn = null;

    /**
     * Used without null checks in the click handlers, the request callbacks and dismiss, so it
     * must be non-null.
     */
    private PersonalInfoView callback = null;

    public ModifyNicknameDialog(@NonNull Context context, PersonalInfoView callback) {
        super(context);
        this.callback = callback;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.modify_nickname_layout);
        nicknameInput = (EditText) findViewById(R.id.nickname_input);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        cancelBtn = (TextView)findViewById(R.id.cancle_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nickname = nicknameInput.getText().toString();
                // Empty input is rejected before the length check and before any request.
                if (TextUtils.isEmpty(nickname)) {
                    callback.showToast("请输入昵称");
                    return;
                }
                String length = "";
                try {
                    // Decoding the GB2312 bytes as ISO-8859-1 maps each byte to one char, so
                    // length() equals the byte count: an ASCII letter counts 1 and a Chinese
                    // character counts 2. For example, "ab" gives 2 and a two-character Chinese
                    // name gives 4.
                    String str = new String(nickname.getBytes("GB2312"), StandardCharsets.ISO_8859_1);
                    length = str;
                } catch (UnsupportedEncodingException uee) {
                }
                // Inclusive range 4 to 16: eight Chinese characters (16) pass, while nine (18) or
                // three ASCII letters (3) fail.
                if (length.length() > 16 || length.length() < 4) {
                    callback.showToast("请输入4-16个字符的昵称");
                    return;
                }
                modifyNickname(nickname);
            }
        });
        setCanceledOnTouchOutside(true);
        Window mWindow = getWindow();
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setGravity(Gravity.CENTER);
    }

    /**
     * The request sends the nickName parameter; only input that passed the checks in the confirm
     * handler reaches this method.
     */
    private void modifyNickname(String nickname) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL +
                        "/user/modify")
                .method(ApiRequest.HttpMethod.PUT)
                .addParam("nickName", nickname)
                .parser(new ApiResultParser())
                .build();
        Observable<ApiResult> observable = NetworkManager.getInstance().request(request);
        subscriptions.add(observable
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        callback.showLoading("请稍候...");
                    }
                }).subscribe(new Subscriber<ApiResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.dismissLoading();
                        callback.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(ApiResult apiResult) {
                        callback.dismissLoading();
                        // A null result or a non-zero code keeps the dialog open. On success,
                        // refreshViews runs before dismiss so the host can show the new nickname.
                        if (apiResult == null) {
                            callback.showToast("修改失败，请重试");
                        } else if (apiResult.code != 0 ){
                            callback.showToast(apiResult.message);
                        } else {
                            callback.showToast("修改成功");
                            callback.refreshViews();
                            dismiss();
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
        callback.dismissLoading();
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        super.dismiss();
    }
}
