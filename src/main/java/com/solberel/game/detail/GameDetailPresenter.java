/*
 * Loads the level list from GameRepository on an IO thread and hands the result to a
 * GameDetailView on the Android main thread. loadDetail adds its subscription to a shared
 * CompositeSubscription, and onAction cancels every pending request by unsubscribing it. A network
 * failure, a non-zero response code and an empty level list all end in the same error message, so
 * showDetail is only reached with at least one level.
 */
package com.solberel.game.detail;

import android.content.Context;

import com.solberel.common.ActionCallback;
import com.solberel.model.GameRepository;
import com.solberel.model.LevelList;

import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import java.util.List;

public class GameDetailPresenter extends ActionCallback {

    private GameDetailView view = null;
    private GameRepository repository = null;
    /**
     * Collects every request started by loadDetail so onAction can cancel them all at once.
     * onAction sets it to null, so loadDetail must not run on this instance after that.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private Context context = null;

    public GameDetailPresenter(GameDetailView view, Context context) {
        this.view = view;
        this.context = context;
        repository = new GameRepository();
    }

    @Override
    public void onAction() {
        // The null check keeps a second call harmless, since the first call leaves the field null.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void loadDetail() {
        subscriptions.add(repository
                .fetchLevelInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Subscriber<LevelList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("糟糕，数据跑丢了，请重试~");
                    }

                    @Override
                    public void onNext(LevelList resp) {
                        // A response counts as valid only when it is non-null and its code is 0.
                        // Anything else falls through to the same message used for a network
                        // failure.
                        if(resp != null && resp.code == 0){
                            List<LevelList.Level> levels = resp.levels;
                            // A null list and a list of size 0 are treated alike, so the view
                            // never receives an empty level list.
                            if(levels == null || levels.size() == 0){
                                view.showError("糟糕，数据跑丢了，请重试~");
                            }else{
                                view.showDetail(resp);
                            }
                        }else{
                            view.showError("糟糕，数据跑丢了，请重试~");
                        }
                    }
                }));
    }
}
