/*
 * Dialog that loads a recommended list, lets the user toggle entries and posts the chosen ids to
 * the merchant submit endpoint. Its content container stays invisible until the first response
 * arrives, and the confirm button label tracks how many items are marked visible. selectedIds
 * parallels the adapter items by position and holds the ids sent on confirm, while countSelected
 * reads the items' visible flags; a click updates both together. Requests are kept in
 * subscriptions so that dismiss can cancel them.
 */
package com.solberel.recommend2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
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

public class MerchantRecommendFullDialog extends Dialog {
    private Activity activity = null;
    private ToastLoadingView loadView = null;
    private TextView cancelButton = null;
    private TextView confirmButton = null;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private ListView listView = null;
    private RecommendAdapter adapter;
    // one entry per list item; "" marks an unselected item
    private List<String> selectedIds = new ArrayList<>();

    public MerchantRecommendFullDialog(@NonNull Context context, Activity activity, ToastLoadingView loadView, int themeResId) {
        super(context, themeResId);

        this.loadView = loadView;
        this.activity = activity;

        // loadView and activity are set first, because initViews uses activity for the adapter and
        // starts a request whose doOnSubscribe calls loadView.
        initViews();
    }

    /**
     * Counts items whose visible flag is true, and a null item list counts as zero. Example: flags
     * true, false, true give 2.
     */
    private int countSelected() {
        List<ProfileData> profiles = adapter.getItems();
        int count = 0;
        if (profiles != null) {
            for (ProfileData profileData : adapter.getItems()) {
                if (profileData.visible) {
                    count++;
                }
            }
        }

        return count;
    }

    private void loadRecommendList() {
        // Same parser and result type as the merchant list, but the list comes from the recommend
        // endpoint.
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .url(AppConfig.ApiUrls.API_BASE_URL + "/subscribe/recommend")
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
                        // The container becomes visible on every onNext, including null and
                        // error-code results, but not in onError, where it stays hidden.
                        findViewById(R.id.container).setVisibility(View.VISIBLE);

                        loadView.dismissLoading();

                        if (result == null) {
                            loadView.showToast("服务器开小差，请稍后再试~");
                            return;
                        }

                        if (result.code != 0) {
                            loadView.showToast(result.message);
                            return;
                        }

                        bindRecommendList(result);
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

    private void initViews() {
        setContentView(R.layout.merchant_recommend_full_dialog);

        // INVISIBLE keeps the container's layout space but hides it until the first response is
        // delivered.
        findViewById(R.id.container).setVisibility(View.INVISIBLE);

        cancelButton = findViewById(R.id.cancel_btn);
        confirmButton = findViewById(R.id.confirm_btn);

        listView = findViewById(R.id.list_view);
        adapter = new RecommendAdapter(activity);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Same toggle as in the sibling dialog: position indexes both the items and
                // selectedIds, and the flag and the id entry flip together.
                ProfileData item = adapter.getItems().get(position);
                if (item.visible) {
                    item.visible = false;
                    selectedIds.set(position, "");
                } else {
                    item.visible = true;
                    selectedIds.set(position, item.id + "");
                }

                adapter.notifyDataSetChanged();

                // The label is rebuilt after each toggle from the visible flags. Example: two
                // visible items give "下一步(已选2个)".
                confirmButton.setText("下一步(已选" + countSelected() + "个)");
            }
        });

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // No setLayout call is made here, so the window size is left to the theme passed in and to
        // the layout; the background is made transparent and the window is centered.
        Window win = getWindow();
        win.setBackgroundDrawable(new ColorDrawable(0));
        win.setGravity(Gravity.CENTER);

        // The cancel button goes through showFollowTip, whose tip text differs from the one shown
        // on back.
        cancelButton.setOnClickListener(this::showFollowTip);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-empty entries of selectedIds become the "userIds" array, and if none are
                // non-empty only the toast is shown; any exception ends the click with no request.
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

        // Started last, so the adapter, listeners and confirm button exist before any response
        // arrives.
        loadRecommendList();
    }

    /**
     * The view parameter is unused; the signature only matches View.OnClickListener for the method
     * reference. The dialog is dismissed first, and the tip is then shown on the activity.
     */
    private void showFollowTip(View view) {
        dismiss();
        new TipDialog(activity).showWithContent("温馨提示",
                "如何关注做单大神？在'天天擂台/每周排行接单榜'点击用户头像即可进入主页关注大神哦~");
    }

    /**
     * Posts the ids to the same submit endpoint as the merchant dialog; a missing code parses as 0
     * and counts as success, and a missing msg becomes an empty string.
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
                        // user can retry.
                        if (result.code != 0) {
                            loadView.showToast(result.message);
                            return;
                        }

                        loadView.showToast("关注成功");

                        // Dismissing cancels this subscription from inside onNext; the following
                        // activity start is a plain call and still runs.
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
        // Closes the spinner in case a request is still showing it.
        loadView.dismissLoading();

        // Cancels pending requests so their callbacks do not run against a closed dialog; nulling
        // the field makes a second dismiss skip this block.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }

        super.dismiss();
    }


    /**
     * Appends one id per item in list order, keeping index i of selectedIds aligned with item i; a
     * null list or an empty list leaves the adapter empty and adds no ids.
     */
    public void bindRecommendList(RecommendListResult result) {
        if (result != null && result.merchants != null && result.merchants.size() != 0) {
            adapter.setItems(result.merchants);
            for (ProfileData item : result.merchants) {
                selectedIds.add(item.id + "");
            }
        } else {
            adapter.setItems(new ArrayList<>());
        }

        adapter.notifyDataSetChanged();

        // Set after binding so the label reflects the new items' flags; an empty list gives a
        // count of 0.
        confirmButton.setText("下一步(已选" + countSelected() + "个)");
    }

    @Override
    public void onBackPressed() {
        // Back dismisses and shows the merchant follow tip, which differs from the text shown by
        // the cancel button.
        dismiss();

        new TipDialog(activity).showWithContent("温馨提示",
                "如何关注悬赏主？在'任务详情页'点击悬赏主头像按钮即可关注悬赏主哦~");
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Takes activity and loadView from the context, which must be an activity that shows toasts
     * and loading (a ToastLoadingView) for initViews() and its request.
     */
    public MerchantRecommendFullDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        // Both casts throw ClassCastException before initViews runs if the context does not
        // implement that type.
        this.loadView = (ToastLoadingView) context;
        this.activity = (Activity) context;

        initViews();
    }
}
