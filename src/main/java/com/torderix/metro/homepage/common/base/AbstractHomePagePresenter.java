package com.torderix.metro.homepage.common.base;

import com.torderix.metro.base.mvp.AbstractPresenter;

/**
 * Base of the presenters: the app's presenter base (attached view, requests it started) bound to
 * BaseHomePageView.
 */
public abstract class AbstractHomePagePresenter<V extends BaseHomePageView> extends AbstractPresenter<V> implements BaseHomePagePresenter<V> {
}
