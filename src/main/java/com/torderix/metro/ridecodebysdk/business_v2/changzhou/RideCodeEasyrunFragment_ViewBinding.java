/*
 * Binds the views of RideCodeEasyrunFragment's layout to the fragment's fields using ButterKnife's
 * Utils lookups, and wires eleven of those views to the fragment's single onClick method through
 * debounced listeners. The constructor does all lookups and listener setup in one pass; any id
 * missing from the source view makes the lookup throw, so construction either binds every field or
 * fails. The eleven click views are kept in this object's own fields so that unbind can detach
 * their listeners later. unbind reverses the work: it nulls every bound field on the fragment,
 * clears the listeners, and can run only once per binding.
 */
package com.torderix.metro.ridecodebysdk.business_v2.changzhou;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.bwtadui.cycleview.StigImageCycleView;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.uikit.StigCustomViewFlipper;
import com.torderix.metro.uikit.loading.LoadingView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Implements ButterKnife's Unbinder, so the owner keeps this instance and calls unbind when the
 * fragment's views are no longer used.
 */
public class RideCodeEasyrunFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; a null value means unbind has already run, and the second call
   * throws.
   */
  private RideCodeEasyrunFragment target;

  /**
   * This field and the ten click-view fields below are kept only so that unbind can remove the
   * click listeners set in the constructor.
   */
  private View refreshClickView;

  private View loginClickView;

  private View cityClickView;

  private View codeClickView;

  private View tvRefreshClickView;

  private View rightClickView;

  private View menuLeftClickView;

  private View menuRightClickView;

  private View tvLeftClickView;

  private View tvRightClickView;

  private View strokeLlClickView;

  /**
   * Must run on the UI thread. Each lookup passes a description of the field so that a missing or
   * mistyped view produces a readable error naming the field.
   */
  @UiThread
  public RideCodeEasyrunFragment_ViewBinding(RideCodeEasyrunFragment target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'mTvTitle'", TextView.class);
    target.mTvTopbarRight = Utils.findRequiredViewAsType(source, R.id.tv_topbar_right, "field 'mTvTopbarRight'", TextView.class);
    target.mIvTopbarBack = Utils.findRequiredViewAsType(source, R.id.iv_topbar_back, "field 'mIvTopbarBack'", ImageView.class);
    target.mLoadingviewTopbarLoading = Utils.findRequiredViewAsType(source, R.id.loadingview_topbar_loading, "field 'mLoadingviewTopbarLoading'", LoadingView.class);
    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.sdv_logo, "field 'mLogoView'", SimpleDraweeView.class);
    // Clickable views are fetched with findRequiredView and then cast separately, because the same
    // View object must both be stored on the fragment and receive a listener.
    view = Utils.findRequiredView(source, R.id.iv_ride_refresh, "field 'mIvRefresh' and method 'onClick'");
    target.mIvRefresh = Utils.castView(view, R.id.iv_ride_refresh, "field 'mIvRefresh'", ImageView.class);
    refreshClickView = view;
    // DebouncingOnClickListener filters rapid repeated taps before they reach doClick, so a quick
    // double tap does not start the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every bound click goes to the same target.onClick, so the fragment has to tell views
        // apart by their id; the listener captures the fragment through the constructor's target
        // parameter.
        target.onClick(v);
      }
    });
    target.mCycBannerView = Utils.findRequiredViewAsType(source, R.id.cycview_main, "field 'mCycBannerView'", StigImageCycleView.class);
    target.mRideIvCodeError = Utils.findRequiredViewAsType(source, R.id.ride_iv_code_error, "field 'mRideIvCodeError'", ImageView.class);
    target.mRideTvError = Utils.findRequiredViewAsType(source, R.id.ride_tv_error, "field 'mRideTvError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    loginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLlCodeError = Utils.findRequiredViewAsType(source, R.id.ll_code_error, "field 'mLlCodeError'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_city, "field 'mLlCity' and method 'onClick'");
    target.mLlCity = Utils.castView(view, R.id.ll_city, "field 'mLlCity'", LinearLayout.class);
    cityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ride_iv_code, "field 'mRideIvCode' and method 'onClick'");
    target.mRideIvCode = Utils.castView(view, R.id.ride_iv_code, "field 'mRideIvCode'", ImageView.class);
    codeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ride_tv_refresh, "field 'mRideTvRefresh' and method 'onClick'");
    target.mRideTvRefresh = Utils.castView(view, R.id.ride_tv_refresh, "field 'mRideTvRefresh'", TextView.class);
    tvRefreshClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mClCodeLayout = Utils.findRequiredViewAsType(source, R.id.cl_code_layout, "field 'mClCodeLayout'", ConstraintLayout.class);
    target.mFlMiddle = Utils.findRequiredViewAsType(source, R.id.fl_middle, "field 'mFlMiddle'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ride_iv_right, "field 'mRideIvRight' and method 'onClick'");
    target.mRideIvRight = Utils.castView(view, R.id.ride_iv_right, "field 'mRideIvRight'", ImageView.class);
    rightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvMenuLeft = Utils.findRequiredViewAsType(source, R.id.ride_iv_menu_left, "field 'mIvMenuLeft'", ImageView.class);
    target.mTvMenuLeft = Utils.findRequiredViewAsType(source, R.id.ride_tv_menu_left, "field 'mTvMenuLeft'", TextView.class);
    target.mIvMenuRight = Utils.findRequiredViewAsType(source, R.id.ride_iv_menu_right, "field 'mIvMenuRight'", ImageView.class);
    target.mTvMenuRight = Utils.findRequiredViewAsType(source, R.id.ride_tv_menu_right, "field 'mTvMenuRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ride_menu_left_layout, "field 'mLayoutMenuLeft' and method 'onClick'");
    target.mLayoutMenuLeft = Utils.castView(view, R.id.ride_menu_left_layout, "field 'mLayoutMenuLeft'", LinearLayout.class);
    menuLeftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ride_menu_right_layout, "field 'mLayoutMenuRight' and method 'onClick'");
    target.mLayoutMenuRight = Utils.castView(view, R.id.ride_menu_right_layout, "field 'mLayoutMenuRight'", LinearLayout.class);
    menuRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mMenuLine is bound as a plain View with no cast, so any view type in the layout is accepted
    // for it.
    target.mMenuLine = Utils.findRequiredView(source, R.id.menu_line, "field 'mMenuLine'");
    target.mClDynamicMenu = Utils.findRequiredViewAsType(source, R.id.cl_dynamic_menu, "field 'mClDynamicMenu'", ConstraintLayout.class);
    target.mClParent = Utils.findRequiredViewAsType(source, R.id.cl_parent, "field 'mClParent'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.ride_tv_left, "field 'mTvLeft' and method 'onClick'");
    target.mTvLeft = Utils.castView(view, R.id.ride_tv_left, "field 'mTvLeft'", TextView.class);
    tvLeftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ride_tv_right, "field 'mTvRight' and method 'onClick'");
    target.mTvRight = Utils.castView(view, R.id.ride_tv_right, "field 'mTvRight'", TextView.class);
    tvRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.qr_guide = Utils.findRequiredViewAsType(source, R.id.qr_guide, "field 'qr_guide'", TextView.class);
    target.rideCodeScrollView = Utils.findRequiredViewAsType(source, R.id.stig_qr_scroll_view, "field 'rideCodeScrollView'", ScrollView.class);
    target.stig_today_stroke_title_tv = Utils.findRequiredViewAsType(source, R.id.stig_today_stroke_title_tv, "field 'stig_today_stroke_title_tv'", TextView.class);
    target.stig_today_stroke_key_left_tv = Utils.findRequiredViewAsType(source, R.id.stig_today_stroke_key_left_tv, "field 'stig_today_stroke_key_left_tv'", TextView.class);
    target.stig_today_stroke_key_right_tv = Utils.findRequiredViewAsType(source, R.id.stig_today_stroke_key_right_tv, "field 'stig_today_stroke_key_right_tv'", TextView.class);
    target.stig_today_stroke_value_left_tv = Utils.findRequiredViewAsType(source, R.id.stig_today_stroke_value_left_tv, "field 'stig_today_stroke_value_left_tv'", TextView.class);
    target.stig_today_stroke_value_right_tv = Utils.findRequiredViewAsType(source, R.id.stig_today_stroke_value_right_tv, "field 'stig_today_stroke_value_right_tv'", TextView.class);
    // The field name constomView is used exactly as the fragment declares it.
    target.constomView = Utils.findRequiredViewAsType(source, R.id.hp_upview, "field 'constomView'", StigCustomViewFlipper.class);
    // The last click binding; its view is saved in strokeLlClickView like the others, so unbind
    // can also clear its listener.
    view = Utils.findRequiredView(source, R.id.stig_today_stroke_ll, "field 'stig_today_stroke_ll' and method 'onClick'");
    target.stig_today_stroke_ll = Utils.castView(view, R.id.stig_today_stroke_ll, "field 'stig_today_stroke_ll'", LinearLayout.class);
    strokeLlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RideCodeEasyrunFragment target = this.target;
    // Checking and nulling target first makes a second unbind call fail fast, before any listener
    // is touched twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the fragment drop its references to the old view
    // hierarchy once its views are destroyed.
    target.mTvTitle = null;
    target.mTvTopbarRight = null;
    target.mIvTopbarBack = null;
    target.mLoadingviewTopbarLoading = null;
    target.mLogoView = null;
    target.mIvRefresh = null;
    target.mCycBannerView = null;
    target.mRideIvCodeError = null;
    target.mRideTvError = null;
    target.mBtnLogin = null;
    target.mLlCodeError = null;
    target.mLlCity = null;
    target.mRideIvCode = null;
    target.mRideTvRefresh = null;
    target.mClCodeLayout = null;
    target.mFlMiddle = null;
    target.mRideIvRight = null;
    target.mIvMenuLeft = null;
    target.mTvMenuLeft = null;
    target.mIvMenuRight = null;
    target.mTvMenuRight = null;
    target.mLayoutMenuLeft = null;
    target.mLayoutMenuRight = null;
    target.mMenuLine = null;
    target.mClDynamicMenu = null;
    target.mClParent = null;
    target.mTvLeft = null;
    target.mTvRight = null;
    target.qr_guide = null;
    target.rideCodeScrollView = null;
    target.stig_today_stroke_title_tv = null;
    target.stig_today_stroke_key_left_tv = null;
    target.stig_today_stroke_key_right_tv = null;
    target.stig_today_stroke_value_left_tv = null;
    target.stig_today_stroke_value_right_tv = null;
    target.constomView = null;
    target.stig_today_stroke_ll = null;

    // Clearing each listener matters because the anonymous listeners hold the fragment; if a view
    // outlived the binding and kept its listener, it would keep the fragment in memory.
    refreshClickView.setOnClickListener(null);
    refreshClickView = null;
    loginClickView.setOnClickListener(null);
    loginClickView = null;
    cityClickView.setOnClickListener(null);
    cityClickView = null;
    codeClickView.setOnClickListener(null);
    codeClickView = null;
    tvRefreshClickView.setOnClickListener(null);
    tvRefreshClickView = null;
    rightClickView.setOnClickListener(null);
    rightClickView = null;
    menuLeftClickView.setOnClickListener(null);
    menuLeftClickView = null;
    menuRightClickView.setOnClickListener(null);
    menuRightClickView = null;
    tvLeftClickView.setOnClickListener(null);
    tvLeftClickView = null;
    tvRightClickView.setOnClickListener(null);
    tvRightClickView = null;
    strokeLlClickView.setOnClickListener(null);
    strokeLlClickView = null;
  }
}
