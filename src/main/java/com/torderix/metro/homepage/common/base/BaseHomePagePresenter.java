/*
 * Declares the attach/detach pair a home page presenter uses to bind one view.
 */
package com.torderix.metro.homepage.common.base;

import androidx.annotation.NonNull;

public interface BaseHomePagePresenter<V extends BaseHomePageView> {
    void attachView(@NonNull V baseView);

    void detachView();
}
