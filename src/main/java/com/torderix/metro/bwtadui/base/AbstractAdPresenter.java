package com.torderix.metro.bwtadui.base;

import com.torderix.metro.base.mvp.AbstractPresenter;

/**
 * Base of the presenters: the app's presenter base (attached view, requests it started) bound to
 * BaseAdView.
 */
public abstract class AbstractAdPresenter<V extends BaseAdView> extends AbstractPresenter<V> implements BaseAdPresenter<V> {
}
