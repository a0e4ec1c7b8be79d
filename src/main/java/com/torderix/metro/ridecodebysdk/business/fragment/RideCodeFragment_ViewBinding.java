/*
 * Wires RideCodeFragment's view fields to views looked up by id in the inflated layout, and sends
 * taps on seven views to the fragment's single onClick. The constructor fills every field with a
 * required lookup, so each id must exist in source with the expected type. Views that get a
 * listener are also stored here so that unbind can detach them. unbind nulls the fragment's fields
 * and the listener views, and it may run only once: a second call throws.
 */
package com.torderix.metro.ridecodebysdk.business.fragment;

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

public class RideCodeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the bindings as already released.
   */
  private RideCodeFragment target;

  /**
   * This field and the six below keep the clickable views: refresh, change payment, real name,
   * money, meter, login button and parent layout, in that order. unbind needs them to remove the
   * listeners.
   */
  private View view7f0b01c8;

  private View view7f0b0454;

  private View view7f0b0221;

  private View view7f0b0456;

  private View view7f0b0455;

  private View view7f0b0086;

  private View view7f0b0215;

  /**
   * Must run on the main thread, since it touches views and sets listeners.
   */
  @UiThread
  public RideCodeFragment_ViewBinding(final RideCodeFragment target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'mTvTitle'", TextView.class);
    target.mRlQrCodeContent = Utils.findRequiredViewAsType(source, R.id.rl_scan_code_content, "field 'mRlQrCodeContent'", RelativeLayout.class);
    target.mIvQrCode = Utils.findRequiredViewAsType(source, R.id.iv_ride_qrcode, "field 'mIvQrCode'", ImageView.class);
    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.sdv_logo, "field 'mLogoView'", SimpleDraweeView.class);
    // The refresh view is fetched untyped first, because the same view becomes both the typed
    // field and a listener target.
    view = Utils.findRequiredView(source, R.id.iv_ride_refresh, "field 'mIvRefresh' and method 'onClick'");
    target.mIvRefresh = Utils.castView(view, R.id.iv_ride_refresh, "field 'mIvRefresh'", ImageView.class);
    view7f0b01c8 = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener forwards to the same onClick with the tapped view, so the fragment must
        // tell views apart by id.
        target.onClick(v);
      }
    });
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mTvPayment = Utils.findRequiredViewAsType(source, R.id.tv_ride_payment, "field 'mTvPayment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ride_changepay, "field 'mTvChangepay' and method 'onClick'");
    target.mTvChangepay = Utils.castView(view, R.id.tv_ride_changepay, "field 'mTvChangepay'", TextView.class);
    view7f0b0454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_scan_realname, "field 'mLlRealName' and method 'onClick'");
    target.mLlRealName = Utils.castView(view, R.id.ll_scan_realname, "field 'mLlRealName'", LinearLayout.class);
    view7f0b0221 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvRealName = Utils.findRequiredViewAsType(source, R.id.tv_scan_realname, "field 'mTvRealName'", TextView.class);
    target.mLlLoginLayout = Utils.findRequiredViewAsType(source, R.id.ll_login_layout, "field 'mLlLoginLayout'", LinearLayout.class);
    target.mLlQrCodeLayout = Utils.findRequiredViewAsType(source, R.id.ll_qrcode_layout, "field 'mLlQrCodeLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_ride_money, "field 'mTvMoney' and method 'onClick'");
    target.mTvMoney = Utils.castView(view, R.id.tv_ride_money, "field 'mTvMoney'", TextView.class);
    view7f0b0456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ride_meter, "field 'mTvMeter' and method 'onClick'");
    target.mTvMeter = Utils.castView(view, R.id.tv_ride_meter, "field 'mTvMeter'", TextView.class);
    view7f0b0455 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCycBannerView = Utils.findRequiredViewAsType(source, R.id.cycview_main, "field 'mCycBannerView'", ImageCycleView.class);
    target.mLlRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ll_refresh_layout, "field 'mLlRefreshLayout'", LinearLayout.class);
    target.mLlpayorderLayout = Utils.findRequiredViewAsType(source, R.id.ll_change_payway_layout, "field 'mLlpayorderLayout'", LinearLayout.class);
    target.mIvTopbarBack = Utils.findRequiredViewAsType(source, R.id.iv_topbar_back, "field 'mIvTopbarBack'", ImageView.class);
    target.mLoadingviewTopbarLoading = Utils.findRequiredViewAsType(source, R.id.loadingview_topbar_loading, "field 'mLoadingviewTopbarLoading'", LoadingView.class);
    target.mTvTopbarRight = Utils.findRequiredViewAsType(source, R.id.tv_topbar_right, "field 'mTvTopbarRight'", TextView.class);
    target.mTvLeft = Utils.findRequiredViewAsType(source, R.id.ride_tv_left, "field 'mTvLeft'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.ride_tv_right, "field 'mTvRight'", TextView.class);
    // The login button and the parent layout have no fragment field. These locals are the only
    // references unbind can use to detach them.
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    view7f0b0086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_parent, "method 'onClick'");
    view7f0b0215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Subclasses that override this must call through, or the bindings here stay in place.
   */
  @Override
  @CallSuper
  public void unbind() {
    RideCodeFragment target = this.target;
    // Guards against a double unbind. The second call fails here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the guard above triggers on any later call.
    this.target = null;

    // Nulling the fields keeps the fragment from holding views after its layout is gone. Fragment
    // code that reads them after unbind gets null.
    target.mTvTitle = null;
    target.mRlQrCodeContent = null;
    target.mIvQrCode = null;
    target.mLogoView = null;
    target.mIvRefresh = null;
    target.mTvDesc = null;
    target.mTvPayment = null;
    target.mTvChangepay = null;
    target.mLlRealName = null;
    target.mTvRealName = null;
    target.mLlLoginLayout = null;
    target.mLlQrCodeLayout = null;
    target.mTvMoney = null;
    target.mTvMeter = null;
    target.mCycBannerView = null;
    target.mLlRefreshLayout = null;
    target.mLlpayorderLayout = null;
    target.mIvTopbarBack = null;
    target.mLoadingviewTopbarLoading = null;
    target.mTvTopbarRight = null;
    target.mTvLeft = null;
    target.mTvRight = null;

    // Each anonymous listener captures target. Detaching it stops a view that outlives the
    // fragment from keeping the fragment alive or calling onClick on it.
    view7f0b01c8.setOnClickListener(null);
    view7f0b01c8 = null;
    view7f0b0454.setOnClickListener(null);
    view7f0b0454 = null;
    view7f0b0221.setOnClickListener(null);
    view7f0b0221 = null;
    view7f0b0456.setOnClickListener(null);
    view7f0b0456 = null;
    view7f0b0455.setOnClickListener(null);
    view7f0b0455 = null;
    view7f0b0086.setOnClickListener(null);
    view7f0b0086 = null;
    view7f0b0215.setOnClickListener(null);
    view7f0b0215 = null;
  }
}
