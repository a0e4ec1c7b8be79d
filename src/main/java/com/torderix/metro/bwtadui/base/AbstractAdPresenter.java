package com.torderix.metro.bwtadui.base;

import androidx.annotation.NonNull;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the presenters: holds the attached view and the requests it started. detachView drops
 * the view (getView then returns null) and disposes the requests still running.
 */
public abstract class AbstractAdPresenter<V extends BaseAdView> implements BaseAdPresenter<V> {

    private V mView;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void attachView(@NonNull V view) {
        mView = view;
    }

    @Override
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
