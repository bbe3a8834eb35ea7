/*
 * Loads chat history page by page and uploads chat images, handing each result to a ChatView.
 * Every request runs on the io scheduler, is observed on the main thread and joins one
 * CompositeSubscription, so onAction can cancel them all together. refresh and loadMore share
 * pageNum: refresh resets it to 1, and loadMore asks for the next page and advances the counter
 * only when that page holds messages.
 */
package com.solberel.chat;

import android.content.Context;
import android.net.Uri;

import com.solberel.common.ActionCallback;
import com.solberel.common.upload.UploadResult;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatPresenter extends ActionCallback {
    private ChatView view;
    private CompositeSubscription subscription;
    private ChatRepository repository;
    private Context context = null;
    /**
     * Highest history page shown so far; loadMore always requests pageNum + 1.
     */
    private int pageNum = 1;

    private static final int PAGE_SIZE = 10;
    public ChatPresenter(ChatView view, Context context) {
        this.subscription = new CompositeSubscription();
        this.view = view;
        this.context = context;
        this.repository = new ChatRepository(context);
    }

    /**
     * Teardown hook: it dismisses any loading indicator and unsubscribes every pending request, so
     * no later callback reaches the view. The set is then dropped.
     */
    @Override
    public void onAction() {
        view.dismissLoading();
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void loadMore(String toUserId) {
        // Example: after refresh pageNum is 1, so this requests page 2, and on success pageNum
        // becomes 2 and the next call requests page 3. A failed or empty reply leaves pageNum
        // unchanged, so a retry asks for the same page again.
        Observable<ChatHistoryPage> msgPage = repository.fetchLatest(toUserId, pageNum + 1, PAGE_SIZE);

        subscription.add(msgPage
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChatHistoryPage>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoadMore();
                        view.showError("获取历史消息失败");
                    }

                    @Override
                    public void onNext(ChatHistoryPage page) {
                        // A null page and a non-zero code are handled alike: the load-more
                        // indicator ends with a generic retry toast, and the server's message is
                        // not shown.
                        if(page == null || page.code != 0) {
                            view.hideLoadMore();
                            view.showToast("糟糕，数据跑丢了，请重试~");
                            return;
                        }
                        // pageNum is not advanced here, so a later loadMore asks for this same
                        // page again.
                        if(page.resultList == null || page.resultList.size() == 0) {
                            //页面已经到底
                            view.hideLoadMore();
                            view.showToast("没有更多消息了哦~");
                            return;
                        }
                        // The counter moves only after real messages arrived, just before the page
                        // is appended to what the view already shows.
                        pageNum++;
                        view.hideLoadMore();
                        view.appendMessages(page);
                    }
                }));
    }

    public void refresh(String toUserId) {
        Observable<ChatHistoryPage> msgPage = repository.fetchLatest(toUserId, 1, PAGE_SIZE);

        // The reset happens as soon as refresh is called, before any reply, so even a failed
        // refresh makes the next loadMore start at page 2.
        pageNum = 1;
        subscription.add(msgPage
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                        view.hideLoading();
                    }
                })
                .subscribe(new Subscriber<ChatHistoryPage>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showError("获取历史消息失败");
                    }

                    @Override
                    public void onNext(ChatHistoryPage page) {
                        view.dismissLoading();
                        if(page == null) {
                            view.showError("获取历史消息失败");
                            return;
                        }
                        // Unlike loadMore, a non-zero code here shows the server's own message,
                        // and a good page replaces the list through showMessages rather than
                        // appending.
                        if(page.code != 0) {
                            view.showError(page.message);
                            return;
                        }
                        view.showMessages(page);
                    }
                }));
    }

    /**
     * REQUEST_CODE_CAMERA and REQUEST_CODE_ALBUM both take the same path; any other code gets its
     * loading dismissed and the result dropped.
     */
    public void uploadImage(Uri uri, final int requestCode) {
        // uploadAvatar does the decoding, temp-file save and upload inside its flatMap, so
        // subscribeOn(io) keeps all of that off the main thread.
        Observable<UploadResult> uploadResultOb = repository.uploadAvatar(uri);

        subscription.add(uploadResultOb
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        view.showLoading("图片上传中, 请稍候...");
                    }
                })
                .subscribe(new Subscriber<UploadResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showToast("服务器开小差，请稍后再试~");
                    }

                    @Override
                    public void onNext(UploadResult uploadResult) {
                        view.dismissLoading();
                        // uploadResult is null when the repository could not save or upload the
                        // image, and that null still reaches onImageUploaded.
                        if(requestCode == ChatActivity.REQUEST_CODE_ALBUM) {
                            view.onImageUploaded(uploadResult);
                        } else if(requestCode == ChatActivity.REQUEST_CODE_CAMERA) {
                            view.onImageUploaded(uploadResult);
                        }
                    }
                }));
    }

}
