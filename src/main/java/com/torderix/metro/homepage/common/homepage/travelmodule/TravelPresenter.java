/*
 * Turns a list of modules into the travel grid: it caps the list at four, builds the adapters,
 * picks a column count from the item count and tells the view which title to show. Clicks from
 * either adapter come back through one handler that indexes the stored list, records a statistic
 * and routes to the module's URL. The context passed in at construction feeds the grid managers
 * and navigation, and detachView clears it.
 */
package com.torderix.metro.homepage.common.homepage.travelmodule;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class TravelPresenter extends TravelContract.Presenter {
    private Context          mContext;
    private List<ModuleInfo> moduleInfos;

    public TravelPresenter(Context context) {
        this.mContext = context;

    }

    @Override
    public void attachView(@NonNull TravelContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    @Override
    public void setTravelDatas(List<ModuleInfo> datas) {
        // A null list is ignored, which leaves whatever adapter and list were set earlier.
        if (datas == null) {
            return;
        }
        // subList keeps the first four entries; for example, six modules become the first four,
        // shown in a two-column grid.
        if (datas.size() > 4) {
            datas = datas.subList(0, 4);
        }
        moduleInfos = datas;
        final RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(moduleInfos);
        recyclerViewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onClickListener(position);
            }
        });
        getView().setTravelListAdapter(recyclerViewAdapter);
        // The column count follows the item count: 1 gives one column and no title, 3 gives three
        // columns, and any other count (0, 2 or 4) gives two columns.
        if (datas.size() == 1) {
            getView().dismissTravelTitle();
            getView().setLayoutManager(new GridLayoutManager(mContext, 1));
        }else if(datas.size() == 3) {
            showTitle();
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            getView().setLayoutManager(gridLayoutManager);
            // In the three-item case this horizontal adapter replaces the vertical one set just
            // above, over the same list.
            final HorizontalRecyclerViewAdapter adapter = new HorizontalRecyclerViewAdapter(moduleInfos);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    onClickListener(position);
                }
            });
            getView().setTravelListHorizontalAdapter(adapter);
        } else {
            showTitle();
            getView().setLayoutManager(new GridLayoutManager(mContext, 2));
        }
    }

    private void showTitle() {
        // Only city ids 3201 and 3601 get the centered title; every other city shows the title bar
        // instead.
        if (CityManager.getCurrCityId() == 3201 || CityManager.getCurrCityId() == 3601) {
            getView().displayTravelTitle(true);
        } else {
            getView().displayTravelTitle(false);
        }
    }

    private void onClickListener(int position) {
        if (moduleInfos == null) {
            return;
        }
        // A module without a URL does nothing on click, and no statistic is recorded for it.
        if(StringUtil.isEmpty(moduleInfos.get(position).getModule_url())){
            return ;
        }
        Util.addStatistics(moduleInfos.get(position).getModule_code());
        Router.getInstance().buildWithUrl(moduleInfos.get(position).getModule_url()).navigation(mContext);
    }
}
