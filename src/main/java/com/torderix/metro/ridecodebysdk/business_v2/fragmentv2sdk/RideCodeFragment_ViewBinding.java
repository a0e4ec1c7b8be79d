/*
 * Binds RideCodeFragment's view fields to views found under a source view. It also wires seven
 * clickable views to the fragment's single onClick(View) through debouncing listeners. The
 * constructor does every lookup up front and fails when a required id is missing or has the wrong
 * type. unbind reverses this by nulling the fragment's fields and detaching every listener, and it
 * may run only once. The clickable views are also kept in this object's own fields, so unbind can
 * still reach them. This matters for the login button and parent layout, which have no field on
 * the fragment.
 */
package com.torderix.metro.ridecodebysdk.business_v2.fragmentv2sdk;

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
     * Non-null from construction until unbind. unbind treats null as the sign that bindings are
     * already cleared.
     */
    private RideCodeFragment target;

    /**
     * These references exist only so unbind can remove the listeners.
     */
    private View mRefreshView;
    private View mRideRecordView;
    private View mPaySettingView;
    private View mLeftView;
    private View mRightView;
    private View mLoginView;
    private View mParentView;

    /**
     * All lookups and listener setup happen here, so a missing view fails at bind time rather than
     * on first use.
     */
    @UiThread
    public RideCodeFragment_ViewBinding(final RideCodeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has a different type. The
        // quoted text names the field in that error.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'mTvTitle'", TextView.class);
        target.mTvTopbarRight = Utils.findRequiredViewAsType(source, R.id.tv_topbar_right, "field 'mTvTopbarRight'", TextView.class);
        target.mRlQrCodeContent = Utils.findRequiredViewAsType(source, R.id.rl_scan_code_content, "field 'mRlQrCodeContent'", RelativeLayout.class);
        target.mIvQrCode = Utils.findRequiredViewAsType(source, R.id.iv_ride_qrcode, "field 'mIvQrCode'", ImageView.class);
        target.mLogoView = Utils.findRequiredViewAsType(source, R.id.sdv_logo, "field 'mLogoView'", SimpleDraweeView.class);
        View view;
        // For a view with both a field and a click handler, lookup and cast are split. This lets
        // the same View be cached in mRefreshView and given a listener.
        view = Utils.findRequiredView(source, R.id.iv_ride_refresh, "field 'mIvRefresh' and method 'onClick'");
        target.mIvRefresh = Utils.castView(view, R.id.iv_ride_refresh, "field 'mIvRefresh'", ImageView.class);
        mRefreshView = view;
        // DebouncingOnClickListener ignores a click that comes right after another one, so a rapid
        // double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener passes the clicked view to the same onClick, which must tell the
                // views apart by id.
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
        mRideRecordView = view;
        // The ride-record row uses the same pattern: cast into its field, cache it for unbind, and
        // forward clicks to the shared onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_ride_paysetting, "field 'mllRidePaysetting' and method 'onClick'");
        target.mllRidePaysetting = Utils.castView(view, R.id.ll_ride_paysetting, "field 'mllRidePaysetting'", LinearLayout.class);
        mPaySettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ride_tv_left, "field 'mTvLeft' and method 'onClick'");
        target.mTvLeft = Utils.castView(view, R.id.ride_tv_left, "field 'mTvLeft'", TextView.class);
        mLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ride_tv_right, "field 'mTvRight' and method 'onClick'");
        target.mTvRight = Utils.castView(view, R.id.ride_tv_right, "field 'mTvRight'", TextView.class);
        mRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The login button has no fragment field, so only its listener is bound and this cached
        // reference is the only handle on it.
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
        mLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The parent layout is click-bound the same way, with no field on the fragment.
        view = Utils.findRequiredView(source, R.id.ll_parent, "method 'onClick'");
        mParentView = view;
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
        // The field is copied to a local and nulled before anything else, so a second unbind call
        // throws instead of clearing twice.
        RideCodeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, fragment code that touches these fields sees null.
        target.mTvTitle = null;
        target.mTvTopbarRight = null;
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
        target.mTvLeft = null;
        target.mTvRight = null;

        // Each listener captures the fragment, so removing it stops the views from holding the
        // fragment after unbind.
        mRefreshView.setOnClickListener(null);
        mRefreshView = null;
        mRideRecordView.setOnClickListener(null);
        mRideRecordView = null;
        mPaySettingView.setOnClickListener(null);
        mPaySettingView = null;
        mLeftView.setOnClickListener(null);
        mLeftView = null;
        mRightView.setOnClickListener(null);
        mRightView = null;
        mLoginView.setOnClickListener(null);
        mLoginView = null;
        mParentView.setOnClickListener(null);
        mParentView = null;
    }
}
