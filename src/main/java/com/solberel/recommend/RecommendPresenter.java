/*
 * Loads pages of the task lobby for a RecommendView. Each request runs on an IO thread and
 * delivers its result on the main thread. refresh resets to page 1 and hands the result to
 * showTaskList. loadMore asks for the page after currentPage, and moves currentPage forward only
 * on a response with code 0. Every request is added to one CompositeSubscription. onAction
 * unsubscribes it and sets the field to null, so onAction must be the last call on the presenter,
 * because both loaders call add on that field.
 */
package com.solberel.recommend;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.UserStore;
import com.solberel.task.TaskListResponse;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RecommendPresenter extends ActionCallback {
    public static final int PAGE_SIZE = 30;
    private RecommendView view;
    private LobbyTaskApi repository;
    private CompositeSubscription subscription = new CompositeSubscription();
    private Context context = null;

    /**
     * Last page that loaded, counting from 1; loadMore derives the next request from it.
     */
    private int currentPage = 1;

    /**
     * Starts at 10; the constructor replaces it with the page size stored in UserStore.
     */
    private int pageSize = 10;


    public RecommendPresenter(RecommendView view, Context context) {
        this.view = view;
        this.context = context;
        repository = new LobbyTaskApi();

        pageSize = UserStore.getInstance(context).getPageSize();
    }

    @Override
    public void onAction() {
        // The field is cleared only when it was still subscribed, so a second call finds it null
        // and does nothing.
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
                subscription = null;
            }
        }
    }

    public void loadMore() {
        // Requests currentPage + 1 without changing currentPage. After refresh this asks for page
        // 2. If the request fails, the next loadMore asks for page 2 again.
        Observable<TaskListResponse> observable = repository.fetchLobby("10", currentPage + 1, pageSize);
        subscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TaskListResponse>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(TaskListResponse taskListResponse) {
                        // A null parsed response ends the load-more with false and shows a fixed
                        // message.
                        if (taskListResponse == null) {
                            view.finishLoadMore(false);
                            view.showToast("获取任务列表失败");
                            return;
                        }

                        // A non-zero code ends the load-more with true and shows the server's
                        // message. The page counter stays put.
                        if (taskListResponse.code != 0) {
                            view.finishLoadMore(true);
                            view.showToast(taskListResponse.message);
                            return;
                        }

                        // Advance only after a successful page, so currentPage always names the
                        // last page the view received.
                        currentPage = currentPage + 1;
                        view.appendTaskList(taskListResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a transport or parse error the view gets a null list to append, not a
                        // finishLoadMore call.
                        view.showToast("服务器开小差，请稍后再试~");
                        view.appendTaskList(null);
                    }
                })
        );
    }

    public void refresh() {
        // Reset before building the request, so page 1 is fetched and a later loadMore asks for
        // page 2.
        currentPage = 1;
        Observable<TaskListResponse> observable = repository.fetchLobby("10", currentPage, pageSize);
        subscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TaskListResponse>() {


                    @Override
                    public void onCompleted() {

                    }


                    @Override
                    public void onNext(TaskListResponse taskListResponse) {
                        // The response goes to the view unchecked, whether it is null or has a
                        // non-zero code.
                        view.showTaskList(taskListResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showToast("服务器开小差，请稍后再试~");
                        view.showTaskList(null);
                    }
                })
        );
    }
}
