package com.solberel.subscribe;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.common.ApiResponse;

import java.util.List;

/**
 * Drives the paged subscribed-user list; currentPage tracks the last page successfully shown.
 */
public class SubscribeListPresenter extends ActionCallback {
    /**
     * PAGE_SIZE is not used in requests; pageSize (20) is what is sent.
     */
    private static final int PAGE_SIZE = 30;
    private SubscribeListView view = null;
    private e.a0.b_2 subscription = new e.a0.b_2();

    private Context context = null;

    private int currentPage = 1;
    private int pageSize = 20;

    private SubscribeRepository repository;

    public SubscribeListPresenter(SubscribeListView view, Context context) {
        this.view = view;
        this.context = context;
        repository = new SubscribeRepository(context);
    }

    @Override
    public void onAction() {
        view.dismissLoading();
        if (subscription != null && !subscription.e()) {
            subscription.f();
            subscription = null;
        }
    }

    /**
     * Requests currentPage + 1; the counter advances only after a non-empty successful page, so a
     * failed page is retried on the next call.
     */
    public void loadMore() {
        subscription.a(repository.fetchSubscribeList(currentPage + 1,pageSize).B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a()).w5(new e.n<SubscribeListResponse>() {
                    @Override
                    public void b() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void Z(SubscribeListResponse response) {
                        if (response == null || response.code != 0) {
                            view.finishLoading(false);
                            view.showToast("服务器开小差，请稍后再试~");
                            return;
                        }
                        List<SubscribeUser> users = response.memberList;
                        // An empty page passes true to finishLoading, while a page with users
                        // passes false.
                        if (users == null || users.size() == 0) {
                            view.finishLoading(true);
                            view.showToast("没有更多数据了哦~");
                            return;
                        }
                        currentPage+=1;
                        view.finishLoading(false);
                        view.showTotal(response);
                    }
                }));
    }

    /**
     * The state passed in is handed back to onFollowChanged, so the view learns the requested
     * state.
     */
    public void unsubscribe(String shopperId,Integer state){
        subscription.a(repository.changeSubscription(shopperId,state).B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a()).w5(new e.n<ApiResponse>() {

                    @Override
                    public void Z(ApiResponse response) {
                        if (response == null) {
                            view.showMessage("取消关注失败");
                        } else if (response.code != 0) {
                            view.showMessage(response.message);
                        } else {
                            view.onFollowChanged(response,state);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.showMessage("取消关注失败");
                    }

                    @Override
                    public void b() {

                    }
                }));
    }

    public void refresh() {
        // Page resets before the request so a following loadMore asks for page 2.
        currentPage=1;
        subscription.a(repository.fetchSubscribeList(1,pageSize).B5(e.x.c_2.e())
                .N3(e.p.d.a_2.a()).T1(new e.s.a_2() {
                    @Override
                    public void call() {
                        view.resetRefresh();
                    }
                }).w5(new e.n<SubscribeListResponse>() {
                    @Override
                    public void Z(SubscribeListResponse response) {
                        if (response == null) {
                            view.showToast("服务器开小差，请稍后再试~");
                        } else if (response.code != 0) {
                            view.showToast(response.message);
                        } else {
                            view.showList(response);
                        }
                    }
                    @Override
                    public void b() {
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        view.showToast("服务器开小差，请稍后再试~");
                    }
                }));
    }
}
