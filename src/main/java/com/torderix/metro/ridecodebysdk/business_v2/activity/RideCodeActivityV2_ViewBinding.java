/*
 * Binds the ride-code screen's views to a RideCodeActivityV2 with ButterKnife and later detaches
 * them. The constructor looks up each view by id under the given root and stores nine of them in
 * the activity's fields. It attaches click listeners to seven views, and all of them forward to
 * the activity's single onClick method, so that method must tell the views apart by id. The views
 * that carry listeners are also kept here so unbind can remove the listeners and drop every
 * reference. unbind may run only once per binding.
 */
package com.torderix.metro.ridecodebysdk.business_v2.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.uikit.BwtTopBarView;
import com.facebook.drawee.view.SimpleDraweeView;

public class RideCodeActivityV2_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private RideCodeActivityV2 target;

  private View rlScanCodeContentView;

  private View ivRefreshView;

  private View tvLeftView;

  private View tvRightView;

  /**
   * The three ll views are not stored in the activity; these fields exist only so unbind can clear
   * their click listeners.
   */
  private View llParentView;

  private View llRideRecordView;

  private View llRidePaySettingView;

  @UiThread
  public RideCodeActivityV2_ViewBinding(RideCodeActivityV2 target) {
    // Uses the window's decor view as the search root, so every id must be present somewhere in
    // the activity's view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RideCodeActivityV2_ViewBinding(final RideCodeActivityV2 target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    // findRequiredView fails with this description if the id is not found, so a layout missing any
    // of these ids stops binding at that view; castView then checks that the view really is a
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_scan_code_content, "field 'mRlQrCodeContent' and method 'onClick'");
    target.mRlQrCodeContent = Utils.castView(view, R.id.rl_scan_code_content, "field 'mRlQrCodeContent'", RelativeLayout.class);
    rlScanCodeContentView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvQrCode = Utils.findRequiredViewAsType(source, R.id.iv_ride_qrcode, "field 'mIvQrCode'", ImageView.class);
    target.mLogoView = Utils.findRequiredViewAsType(source, R.id.sdv_logo, "field 'mLogoView'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.iv_ride_refresh, "field 'mIvRefresh' and method 'onClick'");
    target.mIvRefresh = Utils.castView(view, R.id.iv_ride_refresh, "field 'mIvRefresh'", ImageView.class);
    ivRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mCycBannerView = Utils.findRequiredViewAsType(source, R.id.cycview_main, "field 'mCycBannerView'", ImageCycleView.class);
    view = Utils.findRequiredView(source, R.id.ride_tv_left, "field 'mTvLeft' and method 'onClick'");
    target.mTvLeft = Utils.castView(view, R.id.ride_tv_left, "field 'mTvLeft'", TextView.class);
    tvLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ride_tv_right, "field 'mTvRight' and method 'onClick'");
    target.mTvRight = Utils.castView(view, R.id.ride_tv_right, "field 'mTvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_parent gets no activity field; only its click is wired.
    view = Utils.findRequiredView(source, R.id.ll_parent, "method 'onClick'");
    llParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ride_record, "method 'onClick'");
    llRideRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ride_paysetting, "method 'onClick'");
    llRidePaySettingView = view;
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
    // Takes a local copy before nulling the field so the activity's view fields can still be
    // cleared below.
    RideCodeActivityV2 target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRlQrCodeContent = null;
    target.mIvQrCode = null;
    target.mLogoView = null;
    target.mIvRefresh = null;
    target.mTvDesc = null;
    target.mCycBannerView = null;
    target.mTvLeft = null;
    target.mTvRight = null;

    // Removing the listeners matters because each anonymous listener holds the activity, and
    // leaving them would keep it reachable through its views.
    rlScanCodeContentView.setOnClickListener(null);
    rlScanCodeContentView = null;
    ivRefreshView.setOnClickListener(null);
    ivRefreshView = null;
    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    llParentView.setOnClickListener(null);
    llParentView = null;
    llRideRecordView.setOnClickListener(null);
    llRideRecordView = null;
    llRidePaySettingView.setOnClickListener(null);
    llRidePaySettingView = null;
  }
}
