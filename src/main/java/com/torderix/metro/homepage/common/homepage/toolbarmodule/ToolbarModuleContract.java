/*
 * Links the toolbar module view and its presenter: the view passes module lists to
 * setTopModuleDatas, and the presenter answers by calling showTopModule on the attached view.
 */
package com.torderix.metro.homepage.common.homepage.toolbarmodule;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.common.base.AbstractHomePagePresenter;
import com.torderix.metro.homepage.common.base.BaseHomePageView;

import java.util.List;

public interface ToolbarModuleContract {

    interface View extends BaseHomePageView {

        /**
         * 展示顶部modulelist
         *
         * @param datas
         */
        void showTopModule(List<ModuleInfo> datas);
    }

    abstract class Presenter extends AbstractHomePagePresenter<ToolbarModuleContract.View> {

        public abstract void setTopModuleDatas(List<ModuleInfo> datas);
    }
}
