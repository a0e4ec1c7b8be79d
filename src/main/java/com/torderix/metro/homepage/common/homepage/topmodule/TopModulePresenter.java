/*
 * Drops a null module list and caps the rest at four before handing it to the attached view.
 */
package com.torderix.metro.homepage.common.homepage.topmodule;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;

import java.util.List;

public class TopModulePresenter extends TopModuleContract.Presenter {

    private Context mContext;

    public TopModulePresenter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void attachView(@NonNull TopModuleContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        mContext = null;
    }

    /**
     * 设置顶部moduledata
     *
     * @param datas
     */
    @Override
    public void setTopModuleDatas(List<ModuleInfo> datas) {
        if (datas == null) {
            return;
        }
        // Four entries at most, so TopModuleView's fifth and sixth slots stay hidden when data
        // comes through here; subList shares the caller's list.
        if (datas.size() > 4) {
            datas = datas.subList(0, 4);
        }
        getView().showTopModule(datas);
    }
}
