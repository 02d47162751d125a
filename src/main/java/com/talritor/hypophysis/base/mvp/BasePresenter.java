package com.talritor.hypophysis.base.mvp;

import com.talritor.hypophysis.net.ApiSubscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Joins a view and a model. Requests run on the io scheduler, answer on the main thread and are
 * dropped when the view goes.
 */
public abstract class BasePresenter<M, V> {

    public M mModel;
    public V mView;
    public RxManager mRxManager = new RxManager();

    public void setVM(V v, M m) {
        this.mView = v;
        this.mModel = m;
        this.onAttached();
    }

    public void onAttached() {
    }

    public void onDetached() {
        mRxManager.clear();
    }

    /**
     * Holds the running requests of a presenter.
     */
    public static class RxManager {

        private final CompositeSubscription mSubscriptions = new CompositeSubscription();

        public <T> void addIoSubscriber(Observable<T> observable, ApiSubscriber subscriber) {
            mSubscriptions.add(observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber));
        }

        public void clear() {
            mSubscriptions.clear();
        }
    }
}
