/*
 * Links the settings page to its presenter. The view lists ModuleInfo entries and toggles the exit
 * button, and the presenter fills the page in init and handles item and exit clicks.
 */
package com.torderix.metro.mine.common.business;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;

import java.util.List;

public interface SettingContract {

    interface View extends BaseView {
        void showModuleInfo(List<ModuleInfo> moduleList);

        void refreshModule();

        /**
         * Takes an int visibility value rather than a boolean, unlike
         * MineContract.showAccountLayout.
         */
        void showExitBtn(int visibity);
    }

    /**
     * 设置 Presenter
     */
    abstract class Presenter extends AbstractPresenter<View> {
        public abstract void init();

        public abstract void clickMenuItem(ModuleInfo menu);

        public abstract void clickExit();
    }

}
