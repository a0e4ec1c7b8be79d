package com.lansalix.metrolib.holder;

import android.content.Context;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

/**
 * The pull-to-refresh header of the home page, drawn over its coloured top bar.
 */
public class WhiteRefreshViewHolder extends BGANormalRefreshViewHolder {

    /**
     * isLoadingMoreEnabled is passed to the parent header as is.
     */
    public WhiteRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }
}
