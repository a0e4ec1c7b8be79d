/*
 * Caps the toolbar's module list at six entries and hands it to the attached view.
 */
package com.torderix.metro.homepage.common.homepage.toolbarmodule;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torderix.metro.basebiz.api.entity.ModuleInfo;

import java.util.List;

public class ToolbarModulePresenter extends ToolbarModuleContract.Presenter {

    private Context mContext;

    public ToolbarModulePresenter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void attachView(@NonNull ToolbarModuleContract.View view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Runs after the base detach, releasing the context along with the view.
        mContext = null;
    }

    /**
     * 设置顶部moduledata
     *
     * @param datas
     */
    @Override
    public void setTopModuleDatas(List<ModuleInfo> datas) {
        // Keeps the first six, one per slot in the view; subList is a view over the caller's list,
        // not a copy.
        if (datas.size() > 6) {
            datas = datas.subList(0, 6);
        }
        getView().showTopModule(datas);
    }
}
