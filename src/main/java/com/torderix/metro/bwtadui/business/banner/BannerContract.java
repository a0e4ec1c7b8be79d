/*
 * Pairs the banner view's display callbacks with an abstract presenter. The view can show a
 * carousel or a single advert, show a close button, close the banner and move to a page. The
 * presenter takes ad-space codes, impression and click events and lifecycle calls, plus the scroll
 * state, position and page count the view reports, and starts or stops the rotation timers.
 */
package com.torderix.metro.bwtadui.business.banner;

import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.base.AbstractAdPresenter;
import com.torderix.metro.bwtadui.base.BaseAdView;

import java.util.List;

public interface BannerContract {

	interface View extends BaseAdView {

		void showCycleView(List<AdvertInfo> infos);

		void showSingleView(AdvertInfo advertInfo);

		void showCloseButton(String adspaceCode);

		void closeBanner();

		void setCurrentItem(int position, boolean smoothScroll);
	}

	/**
	 * getView and addDisposable, which the implementation calls, are inherited through this base
	 * class.
	 */
	abstract class Presenter extends AbstractAdPresenter<View> {

		public abstract void getAdverts(String adspaceCode);

		public abstract void getAdvertsFromServer(String[] strings);

		public abstract void onShow(AdvertInfo advertInfo);

		public abstract void onClick(AdvertInfo advertInfo);

		public abstract void onResume();

		public abstract void onPause();

		public abstract void onDestory();

		public abstract void setCurrentPosition(int currentPosition);

		public abstract void setIsScrolling(boolean scrolling);

		public abstract void setReleaseTime(long time);

		public abstract void checkNeedClose(AdvertInfo advertInfo);

		public abstract void setImageSize(int size);

		public abstract void setCloseAble(boolean closedAble);

		public abstract void setWheel(boolean wheel);

		public abstract void startCycleTimeTask();

		public abstract void startSingleTimeTask();

		public abstract void stopCycleTimeTask();

	}
}
