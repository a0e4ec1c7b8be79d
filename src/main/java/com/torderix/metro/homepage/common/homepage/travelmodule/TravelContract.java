/*
 * Defines the view and presenter pair for the travel module. The View lets the presenter swap the
 * grid's adapter and layout manager and toggle the title, and the Presenter takes the module list
 * that drives both.
 */
package com.torderix.metro.homepage.common.homepage.travelmodule;

import androidx.recyclerview.widget.GridLayoutManager;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.homepage.common.base.AbstractHomePagePresenter;
import com.torderix.metro.homepage.common.base.BaseHomePageView;

import java.util.List;

public interface TravelContract {
    interface View extends BaseHomePageView {
        void setTravelListAdapter(RecyclerViewAdapter adapter);
        void setTravelListHorizontalAdapter(HorizontalRecyclerViewAdapter adapter);
        void setLayoutManager(GridLayoutManager manager);
        void displayTravelTitle(boolean flag);
        void dismissTravelTitle();
    }

    abstract class Presenter extends AbstractHomePagePresenter<View> {
        public abstract void setTravelDatas(List<ModuleInfo> datas);
    }
}
