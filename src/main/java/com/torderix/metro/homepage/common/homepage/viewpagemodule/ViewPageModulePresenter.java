package com.torderix.metro.homepage.common.homepage.viewpagemodule;

import android.content.Context;

/**
 * Presenter of the paged module grid; the modules reach the view through showViewPageModule, so
 * there is nothing to load here.
 */
public class ViewPageModulePresenter extends ViewPageModuleContract.Presenter {
    private final Context mContext;

    public ViewPageModulePresenter(Context context) {
        mContext = context;
    }

    /**
     * Nothing to load: the view gets its modules through showViewPageModule.
     */
    @Override
    public void getModuleInfos() {
    }
}
