/*
 * Contract for attaching an ad presenter to its view and detaching it.
 */
package com.torderix.metro.bwtadui.base;

import androidx.annotation.NonNull;

/*
广告相关presenter基类约束
 */
public interface BaseAdPresenter<T extends BaseAdView> {

	void attachView(@NonNull T view);

	void detachView();
}
