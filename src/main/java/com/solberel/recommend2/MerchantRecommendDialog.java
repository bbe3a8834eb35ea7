/*
 * Dialog that fetches merchant profiles, lets the user toggle each one in a list, and posts the
 * chosen ids as a follow request. Building it runs initViews, which wires the list and buttons and
 * then starts loadMerchants; a successful response fills the adapter through bindMerchants.
 * selectedIds runs parallel to the adapter's items, so a click updates both at the same position,
 * and confirm reads only selectedIds. Every request is added to subscriptions so that dismiss can
 * cancel whatever is still pending before the window closes.
 */
package com.solberel.recommend2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quarinia.dm.networklib.NetworkManager;
import com.quarinia.dm.networklib.request.ApiRequest;
import com.quarinia.dm.networklib.request.ResponseParser;
import com.solberel.R;
import com.solberel.common.ApiResponse;
import com.solberel.common.AppConfig;
import com.solberel.common.TipDialog;
import com.solberel.common.ToastLoadingView;
import com.solberel.subscribe.SubscribeActivity;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantRecommendDialog extends Dialog {
    private Activity activity = null;
    private ToastLoadingView loadView = null;
    private TextView cancelButton = null;
    private TextView confirmButton = null;
    /**
     * Holds both the load and the submit subscriptions; dismiss unsubscribes it and drops the
     * reference.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private ListView listView = null;
    private RecommendAdapter adapter;
    // one entry per list item; "" marks an unselected item
    private List<String> selectedIds = new ArrayList<>();

    public MerchantRecommendDialog(@NonNull Context context, Activity activity, ToastLoadingView loadView) {
        super(context);
        this.loadView = loadView;
        this.activity = activity;

        // loadView and activity must be assigned before this call, because initViews builds the
        // adapter from activity and starts the load request, whose doOnSubscribe calls loadView.
        initViews();
    }

    private void loadMerchants() {
        // GET on the merchant list endpoint, parsed by RecommendListParser into a
        // RecommendListResult.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/subscribe/merchant")
                .method(ApiRequest.HttpMethod.GET)
                .parser(new RecommendListParser())
                .build();

        Observable<RecommendListResult> observable = NetworkManager.getInstance().request(request);
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        loadView.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<RecommendListResult>() {
                    @Override
                    public void onNext(RecommendListResult result) {
                        // The spinner is closed first so that it goes away on every outcome,
                        // including the null and error-code returns below.
                        loadView.dismissLoading();

                        // A null result gets the generic retry message, while a non-zero code
                        // shows the server's own message instead; only code 0 reaches
                        // bindMerchants.
                        if (result == null) {
                            loadView.showToast("服务器开小差，请稍后再试~");
                            return;
                        }

                        if (result.code != 0) {
                            loadView.showToast(result.message);
                            return;
                        }

                        bindMerchants(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse failures end here with the same generic message as a
                        // null result, and the list stays empty.
                        loadView.dismissLoading();
                        loadView.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }

    private void initViews() {
        // The layout must be set before any findViewById call, or those lookups return null.
        setContentView(R.layout.merchant_recommend_dialog);

        cancelButton = findViewById(R.id.cancel_btn);
        confirmButton = findViewById(R.id.confirm_btn);

        listView = findViewById(R.id.list_view);
        adapter = new RecommendAdapter(activity);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes both the adapter items and selectedIds, which bindMerchants
                // filled in the same order. Example: ids 7 and 9 give ["7","9"]; tapping position
                // 1 while its visible flag is true sets the flag false and the list to ["7",""],
                // and tapping it again restores "9".
                ProfileData item = adapter.getItems().get(position);
                if (item.visible) {
                    item.visible = false;
                    selectedIds.set(position, "");
                } else {
                    item.visible = true;
                    selectedIds.set(position, item.id + "");
                }

                // Redraws the rows so that the changed visible flag is shown.
                adapter.notifyDataSetChanged();
            }
        });

        // Neither back nor outside taps cancel the dialog through the default path; back is
        // handled by the onBackPressed override instead.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window win = getWindow();
        // The window spans the screen width and wraps its content height, centered.
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Color 0 is fully transparent, so only the layout's own background is drawn.
        win.setBackgroundDrawable(new ColorDrawable(0));
        win.setGravity(Gravity.CENTER);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first stops the spinner and any pending request; the tip dialog is
                // built on the activity, so it is shown after this dialog has closed.
                dismiss();
                new TipDialog(activity).showWithContent("温馨提示",
                        "如何关注悬赏主？在'任务详情页'点击悬赏主头像按钮即可进入店铺关注悬赏主哦~");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-empty entries become the "userIds" array. Example: selectedIds ["7","","12"]
                // gives {"userIds":["7","12"]}; if every entry is empty, hasSelect stays false and
                // only the toast appears.
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray ids = new JSONArray();
                    boolean hasSelect = false;
                    for (int i = 0; i < selectedIds.size(); i++) {
                        if (!selectedIds.get(i).equals("")) {
                            ids.put(selectedIds.get(i));
                            hasSelect = true;
                        }
                    }

                    jsonObject.put("userIds", ids);
                    if (hasSelect) {
                        submitFollow(jsonObject);
                    } else {
                        loadView.showToast("请至少选择关注一个大神");
                    }
                } catch (Exception e) {

                }
            }
        });

        // The load starts last, after the adapter and listeners are in place, so a response always
        // binds into a ready list.
        loadMerchants();
    }

    /**
     * Posts params as the body to the submit endpoint and, on code 0, shows a toast, dismisses and
     * opens SubscribeActivity. The inline parser uses optInt and optString, so a missing code
     * reads as 0 and counts as success, and a missing msg becomes an empty string.
     */
    private void submitFollow(@NonNull JSONObject params) {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/subscribe/merchant/submit")
                .method(ApiRequest.HttpMethod.POST)
                .parser(new ResponseParser() {
                    @Override
                    public Object parse(String json) throws Exception {
                        ApiResponse response = new ApiResponse();
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");

                        response.code = code;
                        response.message = msg;

                        return response;
                    }
                })
                .body(params)
                .build();

        Observable<ApiResponse> observable = NetworkManager.getInstance().request(request);
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        loadView.showLoading("请稍候...");
                    }
                })
                .subscribe(new rx.Subscriber<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse result) {
                        loadView.dismissLoading();
                        if (result == null) {
                            loadView.showToast("服务器开小差，请稍后再试~");
                            return;
                        }

                        // On a non-zero code the dialog stays open with the server message, so the
                        // user can change the selection and confirm again.
                        if (result.code != 0) {
                            loadView.showToast(result.message);
                            return;
                        }

                        loadView.showToast("关注成功");
                        // dismiss unsubscribes this same subscriber from inside onNext; the
                        // activity start still runs because it is a plain call that follows.
                        dismiss();
                        SubscribeActivity.start(activity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadView.dismissLoading();
                        loadView.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }


    @Override
    public void dismiss() {
        // Reached from the cancel button, back and a successful submit; the spinner is closed here
        // in case a request is still showing it.
        loadView.dismissLoading();

        // Unsubscribing cancels any load or submit still in flight so their callbacks do not touch
        // a closed dialog; nulling the field makes a later dismiss skip this block.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }

        super.dismiss();
    }

    public MerchantRecommendDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        initViews();
    }

    /**
     * Appends one id string per merchant in list order, so index i of selectedIds matches item i,
     * and every loaded merchant starts out included in the submission whatever its visible flag
     * says.
     */
    public void bindMerchants(RecommendListResult result) {
        if (result != null && result.merchants != null && result.merchants.size() != 0) {
            adapter.setItems(result.merchants);
            for (ProfileData item : result.merchants) {
                selectedIds.add(item.id + "");
            }
        } else {
            // A null list or an empty list leaves the adapter with an empty list and adds nothing
            // to selectedIds, so confirm can only show the toast.
            adapter.setItems(new ArrayList<>());
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog through dismiss and then shows the same kind of follow tip as the
        // cancel button.
        dismiss();

        new TipDialog(activity).showWithContent("温馨提示",
                "如何关注悬赏主？在'任务详情页'点击悬赏主头像按钮即可关注悬赏主哦~");
    }

    @Override
    public void show() {
        super.show();
    }
}
