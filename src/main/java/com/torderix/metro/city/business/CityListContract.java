/*
 * Defines both sides of the city-selection screen in an MVP split. The View exposes display calls
 * that take data lists, a city name or an Android visibility constant. The Presenter is bound to
 * that View through AbstractPresenter and exposes lifecycle, location, list-loading and selection
 * entry points, plus builders for the list header views. The screen calls into the Presenter,
 * which pushes results back through the View methods.
 */
package com.torderix.metro.city.business;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torderix.metro.base.mvp.AbstractPresenter;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.city.entity.DownloadCityInfo;
import com.torderix.metro.city.entity.SupportCityDesc;
import com.torderix.metro.city.entity.SupportCityInfo;

import java.util.List;

/**
 * @Description: 城市列表契约层
 */
public interface CityListContract {

    /**
     * Methods taking an int visibility receive View.VISIBLE or View.GONE from CityListPresenter.
     */
    interface View extends BaseView {
        //        显示下载的城市列表
        void showUploadCityList(RecyclerView upLoadCityListRes, List<DownloadCityInfo> list);

        //        显示已开通城市列表
        void showOpenedCityList(List<SupportCityInfo> cityInfoList);

        //        显示定位城市名称
        void showLocateCity(String cityName);

        //        显示定位图标
        void showLocateIcon(int visibility);

        //        隐藏返回图标
        void hideBackIcon();

        //        显示GPS设置提示
        void showGpsSettingHint(int visibility);

        /**
         * Shown when opened-city loading starts and hidden once cache or server data arrives; the
         * fail layout is shown only when a cache read errors.
         */
        void showLoadingLayout(int visibility);

        void showLoadFailLayout(int visibility);
    }

    abstract class Presenter extends AbstractPresenter<View> {

        public abstract void init();

        public abstract void onResume();

        public abstract void onClickBackKey();

        public abstract void startLocation(long delayTime);

        public abstract void showInstallCustomAppDialog(SupportCityDesc cityDesc);

        public abstract void onCitySelected(int cityId, String cityName, String cityCode);

        public abstract TextView getOpenCityListHeadView();

        public abstract LinearLayout getDownLoadCityHeadView();

        public abstract void loadOpenedCityList();
    }
}
