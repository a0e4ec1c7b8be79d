/*
 * Links the top module view and its presenter: setTopModuleDatas receives a module list, and the
 * presenter shows it through showTopModule on the attached View, which here means this contract's
 * own View interface.
 */
package com.torderix.metro.homepage.common.homepage.topmodule;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.common.base.AbstractHomePagePresenter;
import com.torderix.metro.homepage.common.base.BaseHomePageView;

import java.util.List;

public interface TopModuleContract {

    interface View extends BaseHomePageView {

        /**
         * 展示顶部modulelist
         *
         * @param datas
         */
        void showTopModule(List<ModuleInfo> datas);
    }

    abstract class Presenter extends AbstractHomePagePresenter<View> {

        public abstract void setTopModuleDatas(List<ModuleInfo> datas);

    }
}
