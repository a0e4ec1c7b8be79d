package com.torderix.metro.base.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the presenters: holds the attached view and the requests it started. detachView drops
 * the view (getView then returns null) and disposes the requests still running.
 */
public abstract class AbstractPresenter<V extends BaseView> {

    private V mView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
        mDisposables.clear();
    }

    public V getView() {
        return mView;
    }

    protected void addDisposable(Disposable disposable) {
        if (disposable != null) {
            mDisposables.add(disposable);
        }
    }

    /**
     * Disposes the request (when it is still running) and forgets it.
     */
    protected void removeDisposable(Disposable disposable) {
        if (disposable != null) {
            mDisposables.remove(disposable);
        }
    }
}
