/*
 * Connects RideCodeFragmentV2's fields and click handling to an inflated layout. The constructor
 * looks up each required view by id, stores it in the matching fragment field, and attaches
 * debounced click listeners that all forward to the fragment's single onClick, which tells views
 * apart by id. The five clickable views are also kept here so unbind can remove their listeners.
 * unbind clears the fragment's fields and those listeners and may run only once.
 */
package com.torderix.metro.ridecodebysdk.business_v2.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.uikit.loading.LoadingView;
import com.facebook.drawee.view.SimpleDraweeView;

public class RideCodeFragmentV2_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value marks the bindings as cleared.
   */
  private RideCodeFragmentV2 target;

  /**
   * Kept because btn_login and ll_parent have no field on the fragment, and unbind still has to
   * detach their listeners.
   */
  private View refreshView;
  private View rideRecordView;
  private View ridePaysettingView;
  private View loginButtonView;
  private View parentView;

  @UiThread
  public RideCodeFragmentV2_ViewBinding(final RideCodeFragmentV2 target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted description when the id is missing from the layout,
    // so each of these ids must exist in the inflated view.
    target.mRlQrCodeContent = Utils.findRequiredViewAsType(source, R.id.rl_scan_code_content, "field 'mRlQrCodeContent'", RelativeLayout.class);
    target.mIvQrCode = Utils.findRequiredViewAsType(source, R.id.iv_ride_qrcode, "field 'mIvQrCode'", ImageView.class);
    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.sdv_logo, "field 'mLogoView'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.iv_ride_refresh, "field 'mIvRefresh' and method 'onClick'");
    target.mIvRefresh = Utils.castView(view, R.id.iv_ride_refresh, "field 'mIvRefresh'", ImageView.class);
    refreshView = view;
    // DebouncingOnClickListener ignores clicks that follow another one in quick succession, so
    // fast double taps call onClick at most once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mLlLoginLayout = Utils.findRequiredViewAsType(source, R.id.ll_login_layout, "field 'mLlLoginLayout'", LinearLayout.class);
    target.mLlQrCodeLayout = Utils.findRequiredViewAsType(source, R.id.ll_qrcode_layout, "field 'mLlQrCodeLayout'", LinearLayout.class);
    target.mCycBannerView = Utils.findRequiredViewAsType(source, R.id.cycview_main, "field 'mCycBannerView'", ImageCycleView.class);
    target.mLlRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ll_refresh_layout, "field 'mLlRefreshLayout'", LinearLayout.class);
    target.mIvTopbarBack = Utils.findRequiredViewAsType(source, R.id.iv_topbar_back, "field 'mIvTopbarBack'", ImageView.class);
    target.mLoadingviewTopbarLoading = Utils.findRequiredViewAsType(source, R.id.loadingview_topbar_loading, "field 'mLoadingviewTopbarLoading'", LoadingView.class);
    view = Utils.findRequiredView(source, R.id.ll_ride_record, "field 'mllRideRecord' and method 'onClick'");
    target.mllRideRecord = Utils.castView(view, R.id.ll_ride_record, "field 'mllRideRecord'", LinearLayout.class);
    rideRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ride_paysetting, "field 'mllRidePaysetting' and method 'onClick'");
    target.mllRidePaysetting = Utils.castView(view, R.id.ll_ride_paysetting, "field 'mllRidePaysetting'", LinearLayout.class);
    ridePaysettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The login button gets only a listener and no fragment field. Its id is matched inside the
    // fragment's onClick.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_parent, "method 'onClick'");
    parentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RideCodeFragmentV2 target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field drops the fragment's references to the views.
    target.mRlQrCodeContent = null;
    target.mIvQrCode = null;
    target.mLogoView = null;
    target.mIvRefresh = null;
    target.mTvDesc = null;
    target.mLlLoginLayout = null;
    target.mLlQrCodeLayout = null;
    target.mCycBannerView = null;
    target.mLlRefreshLayout = null;
    target.mIvTopbarBack = null;
    target.mLoadingviewTopbarLoading = null;
    target.mllRideRecord = null;
    target.mllRidePaysetting = null;

    // Removing each listener drops the views' references back to the fragment. These fields must
    // still be set here, which holds because the constructor sets all five.
    refreshView.setOnClickListener(null);
    refreshView = null;
    rideRecordView.setOnClickListener(null);
    rideRecordView = null;
    ridePaysettingView.setOnClickListener(null);
    ridePaysettingView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    parentView.setOnClickListener(null);
    parentView = null;
  }
}
