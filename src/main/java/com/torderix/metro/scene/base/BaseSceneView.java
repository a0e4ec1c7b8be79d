/*
 * Empty marker type that bounds the view type of BaseScenePresenter.
 */
package com.torderix.metro.scene.base;

public interface BaseSceneView {
}
