/*
 * Butter Knife binding for BankListActivity. The constructors look up the top bar, refresh layout,
 * card list and banner by id in the given root view, and unbind sets those fields to null again.
 * findRequiredViewAsType fails if a view is missing or has the wrong type.
 */
package com.torderix.metro.wallet.business.bankcard_v2;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.widget.WalletVerticalSwipeRefreshLayout;

public class BankListActivity_ViewBinding implements Unbinder {
    private BankListActivity target;

    @UiThread
    public BankListActivity_ViewBinding(BankListActivity target) {
        // Without an explicit root, views are looked up from the activity window's decor view, so
        // the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BankListActivity_ViewBinding(BankListActivity target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
        target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", WalletVerticalSwipeRefreshLayout.class);
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
        target.mIcvBanner= Utils.findRequiredViewAsType(source, R.id.cyc_banner, "field 'mIcvBanner'", ImageCycleView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BankListActivity target = this.target;
        // A second unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mSwipeLayout = null;
        target.rvList = null;
        target.mIcvBanner=null;
    }
}
