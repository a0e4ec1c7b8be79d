package com.torderix.metro.base.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the presenters: holds the attached view and the requests it started. detachView drops
 * the view (getView then returns null) and disposes the requests still running. The view type is
 * left open, so the home, ad and scene presenter bases (whose views are not BaseViews) share it.
 */
public abstract class AbstractPresenter<V> {

    private V mView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
        // clear() disposes the running requests but keeps the container usable, so the presenter
        // can be attached again.
        mDisposables.clear();
    }

    public V getView() {
        return mView;
    }

    protected void addDisposable(Disposable disposable) {
        // A null is ignored, so callers may pass a subscription result without checking it.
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
