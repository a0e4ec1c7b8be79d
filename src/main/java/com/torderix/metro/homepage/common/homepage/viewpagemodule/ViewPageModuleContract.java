/*
 * Pairs the module pager view with a presenter base class that must implement getModuleInfos.
 */
package com.torderix.metro.homepage.common.homepage.viewpagemodule;

import com.torderix.metro.homepage.common.base.AbstractHomePagePresenter;
import com.torderix.metro.homepage.common.base.BaseHomePageView;

public interface ViewPageModuleContract {

    interface View extends BaseHomePageView {

    }

    abstract class Presenter extends AbstractHomePagePresenter<View> {

        public abstract void getModuleInfos();
    }
}
