/*
 * Connects HomePageFragment's annotated view fields to the inflated layout and releases them
 * again. The constructor looks up each id inside source and assigns the view straight into the
 * fragment's package-private fields. A required lookup fails with an exception when the id is
 * missing or the view has another type, so the layout must contain all eleven views. unbind sets
 * every one of those fields back to null and drops the fragment reference, so a second unbind
 * throws IllegalStateException. The eleven fields here match the @BindView annotations in the
 * fragment, and both lists must change together when a bound view is added or removed.
 */
package com.torderix.metro.homepage.common.homepage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.R;
import com.torderix.metro.homepage.common.homepage.toolbarmodule.ToolbarModuleView;
import com.torderix.metro.homepage.common.homepage.topmodule.TopModuleView;
import com.torderix.metro.homepage.common.homepage.wifiview.WifiView;
import com.torderix.metro.homepage.common.widget.xrecyclerview.XRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class HomePageFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses it to detect a repeated call.
   */
  private HomePageFragment target;

  @UiThread
  public HomePageFragment_ViewBinding(HomePageFragment target, View source) {
    this.target = target;

    target.mTvLocation = Utils.findRequiredViewAsType(source, R.id.tv_hp_location, "field 'mTvLocation'", TextView.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.hp_iv_logo, "field 'mIvLogo'", ImageView.class);
    target.mHpTopView = Utils.findRequiredViewAsType(source, R.id.hp_top_view, "field 'mHpTopView'", TopModuleView.class);
    // These two masks are bound as plain View, so no type check is made.
    target.mHpTitleMask = Utils.findRequiredView(source, R.id.hp_title_mask, "field 'mHpTitleMask'");
    target.mHpToolbarDownMask = Utils.findRequiredView(source, R.id.hp_toolbar_down_mask, "field 'mHpToolbarDownMask'");
    target.mToolbarModuleView = Utils.findRequiredViewAsType(source, R.id.hp_toolbar_moduleview, "field 'mToolbarModuleView'", ToolbarModuleView.class);
    target.mLrView = Utils.findRequiredViewAsType(source, R.id.lr_view, "field 'mLrView'", XRecyclerView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mActivityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'mActivityMain'", CoordinatorLayout.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.mHpWifiView = Utils.findRequiredViewAsType(source, R.id.hp_wifiview, "field 'mHpWifiView'", WifiView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the fragment is released even if a later step
    // fails.
    this.target = null;

    target.mTvLocation = null;
    target.mIvLogo = null;
    target.mHpTopView = null;
    target.mHpTitleMask = null;
    target.mHpToolbarDownMask = null;
    target.mToolbarModuleView = null;
    target.mLrView = null;
    target.mAppBarLayout = null;
    target.mActivityMain = null;
    target.mCollapsingToolbarLayout = null;
    target.mHpWifiView = null;
  }
}
