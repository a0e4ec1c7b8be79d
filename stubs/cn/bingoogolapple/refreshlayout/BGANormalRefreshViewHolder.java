// Stand-in for BGARefreshLayout (cn.bingoogolapple.refreshlayout): not served by any registry (JCenter only).
// The plain text header and footer.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

public class BGANormalRefreshViewHolder extends BGARefreshViewHolder {

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    @Override
    protected String getRefreshingText() {
        return "加载中...";
    }

    @Override
    protected String getLoadingMoreText() {
        return "加载中...";
    }
}
