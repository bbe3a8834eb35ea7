/*
 * Drives the refresh-pack purchase screen: loading the account balance, loading the product list,
 * and buying a pack, all through RefreshRepository. Each Observable is subscribed on an IO thread
 * and observed on the main thread, reporting to RefreshView. Purchase and product loading show a
 * loading dialog from doOnSubscribe and dismiss it on every outcome. The balance load shows none.
 * All requests share one CompositeSubscription, which onAction unsubscribes and sets to null, so
 * onAction must be the last call.
 */
package com.solberel.refresh;

import com.solberel.common.ActionCallback;
import com.solberel.common.user.TaskInfo;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.List;

public class RefreshPresenter extends ActionCallback {
    private RefreshView view;
    private RefreshRepository repository;
    /**
     * Shared by all three requests so one unsubscribe in onAction cancels whatever is in flight.
     */
    private CompositeSubscription subscription = new CompositeSubscription();

    public RefreshPresenter(RefreshView view) {
        this.view = view;
        this.repository = new RefreshRepository();
    }

    @Override
    public void onAction() {
        // Dismiss first: once unsubscribed, onNext and onError no longer run to dismiss the dialog
        // themselves.
        view.dismissLoading();
        // Only a still-active subscription is cancelled and nulled; a second call finds null and
        // skips.
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
                subscription = null;
            }
        }
    }

    public void buyProduct(String productId) {
        Observable<BuyResponse> observable = repository.buyProduct(productId);
        subscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Observer<BuyResponse>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(BuyResponse buyResponse) {
                        // The dialog is dismissed before any branch so no outcome leaves it
                        // showing.
                        view.dismissLoading();
                        // A null response and a non-zero code both stop here with a message; only
                        // code 0 reaches onBuySuccess.
                        if (buyResponse == null) {
                            view.showMessage("刷新包购买失败，服务器无响应");
                            return;
                        }

                        if (buyResponse.code != 0) {
                            view.showMessage(buyResponse.message);
                            return;
                        }

                        view.onBuySuccess(buyResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }
                })
        );
    }

    /**
     * Loads silently, with no loading dialog. A null result and a non-zero code share one message.
     */
    public void loadBalance() {
        Observable<TaskInfo> observable = repository.fetchBalance();
        subscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TaskInfo>() {


                    @Override
                    public void onCompleted() {

                    }


                    @Override
                    public void onNext(TaskInfo taskInfo) {
                        if (taskInfo == null || taskInfo.code != 0) {
                            view.showMessage("获取用户资金账户失败~请重试");
                            return;
                        }

                        view.showBalance(taskInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showMessage("服务器开小差，请稍后再试~");
                    }
                })
        );
    }

    public void loadProducts() {
        Observable<ProductListResponse> observable = repository.fetchProducts();
        subscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Clears a previous error view so a retry starts from a clean screen.
                        view.hideErrorView();
                        view.showLoading("请稍候...");
                    }
                })
                .subscribe(new Observer<ProductListResponse>() {


                    @Override
                    public void onCompleted() {

                    }


                    @Override
                    public void onNext(ProductListResponse productListResponse) {
                        view.dismissLoading();

                        // A null response or a non-zero code shows the error view plus a generic
                        // message.
                        if (productListResponse == null
                                || productListResponse.code != 0) {
                            view.showErrorView();
                            view.showMessage("糟糕，数据跑丢了，请重试~");
                            return;
                        }

                        List<ProductListResponse.ProductItem> products = productListResponse.products;
                        // An empty list gets its own message. The parser returns an empty list,
                        // not null, when "data" is missing, so that case lands here.
                        if (products == null || products.size() == 0) {
                            view.showErrorView();
                            view.showMessage("暂无刷新产品包可购买~");
                            return;
                        }

                        view.showProducts(productListResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a transport error only the message is shown; the error view stays
                        // hidden.
                        view.dismissLoading();
                        view.showMessage("服务器开小差，请稍后再试~");
                    }
                })
        );
    }
}
