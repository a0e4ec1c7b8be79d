/*
 * Pairs the card pager view with its presenter: the view shows the page counter and moves the
 * pager, and the presenter runs autoplay, tracks scroll state and position, and formats the
 * counter and distance text.
 */
package com.torderix.metro.scene.customview;

import com.torderix.metro.scene.base.AbstractScenePresenter;
import com.torderix.metro.scene.base.BaseSceneView;

public interface ViewPageCardViewContract {

    public interface View extends BaseSceneView {
        public abstract void showIndicator(int index, int total);

        public abstract void setCurrentItem(int current, boolean smoothScoll);
    }

    public static abstract class Presenter extends AbstractScenePresenter<View> {

        public abstract void startCycleTimeTask();

        public abstract void stopCycleTimeTask();

        public abstract void showModuleViewData();

        public abstract void showIndicatorText(int index, int total);

        public abstract void setWheel(boolean isWheel);

        public abstract void setCurrentPosition(int position);

        public abstract void setIsScrolling(boolean isScrolling);

        /**
         * The view passes System.currentTimeMillis here when the pager goes idle.
         */
        public abstract void setReleaseTime(long millis);

        /**
         * Receives the total page count, including any summary card.
         */
        public abstract void setImageSize(int siteSize);

        public abstract String showDistance(int disatance);

    }
}
