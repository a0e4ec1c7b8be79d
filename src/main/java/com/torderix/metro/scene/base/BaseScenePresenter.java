/*
 * Presenter contract for scene screens, bound to its view through attach and detach calls.
 */
package com.torderix.metro.scene.base;

import androidx.annotation.NonNull;

public interface BaseScenePresenter<T extends BaseSceneView> {

    /**
     * 当View创建成功后调用此方法
     *
     * @param view BaseView对象
     */
    void attachView(@NonNull T view);

    /**
     * 当View销毁的时候调用
     */
    void detachView();
}
