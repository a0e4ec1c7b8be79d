/*
 * Pairs the intro view type, which adds nothing to BaseView, with a presenter whose one extra duty
 * is leaving the intro.
 */
package com.torderix.metro.lanuch.intro;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;

public interface IntroContract {

    interface View extends BaseView {
    }

    public  abstract class Presenter extends AbstractPresenter<View> {

        public abstract void toNextPage();

    }
}
