package com.torderix.metro.scene.base;

import com.torderix.metro.base.mvp.AbstractPresenter;

/**
 * Base of the presenters: the app's presenter base (attached view, requests it started) bound to
 * BaseSceneView.
 */
public abstract class AbstractScenePresenter<V extends BaseSceneView> extends AbstractPresenter<V> implements BaseScenePresenter<V> {
}
