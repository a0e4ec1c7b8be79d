/*
 * Ties the pay-order activity's view fields to the views in its inflated layout and later detaches
 * them. The constructor looks up each required view once and stores it on the activity, and unbind
 * clears every field again. Construct it once after the layout is set, and call unbind once when
 * the activity no longer needs its views.
 */
package com.torderix.metro.wallet.business.payorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.kyleduo.switchbutton.SwitchButton;

public class PayOrderActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind runs; a null value marks the bindings as already cleared.
   */
  private PayOrderActivity target;

  @UiThread
  public PayOrderActivity_ViewBinding(PayOrderActivity target) {
    // Uses the window's decor view as the search root, so every view in the window can be found;
    // the content view must be set first, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayOrderActivity_ViewBinding(PayOrderActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has a different type; the quoted
    // text names the field in that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mSwitchAIPay = Utils.findRequiredViewAsType(source, R.id.switchAIPay, "field 'mSwitchAIPay'", SwitchButton.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.mLayoutIntelligentPay = Utils.findRequiredViewAsType(source, R.id.rl_order_intelligent_pay, "field 'mLayoutIntelligentPay'", RelativeLayout.class);
    target.mLlIntelligentPay = Utils.findRequiredViewAsType(source, R.id.ll_order_intelligent_pay, "field 'mLlIntelligentPay'", LinearLayout.class);
    target.mTvIntelligentLabel = Utils.findRequiredViewAsType(source, R.id.tv_order_intelligent_label, "field 'mTvIntelligentLabel'", TextView.class);
    target.mTvDrag = Utils.findRequiredViewAsType(source, R.id.tv_order_drag, "field 'mTvDrag'", TextView.class);
    target.mTvPayOrderIntelligentDesc = Utils.findRequiredViewAsType(source, R.id.tv_payorder_desc, "field 'mTvPayOrderIntelligentDesc'", TextView.class);
    target.mTvPayOrderHint = Utils.findRequiredViewAsType(source, R.id.tv_pay_order_hint, "field 'mTvPayOrderHint'", TextView.class);
    target.mIvWarning = Utils.findRequiredViewAsType(source, R.id.iv_payorder_warning, "field 'mIvWarning'", ImageView.class);
    target.mCycBanner = Utils.findRequiredViewAsType(source, R.id.cyc_banner, "field 'mCycBanner'", ImageCycleView.class);
    target.mIvBannerClose = Utils.findRequiredViewAsType(source, R.id.iv_banner_close, "field 'mIvBannerClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayOrderActivity target = this.target;
    // A second unbind call fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer keeps the
    // activity reachable.
    this.target = null;

    target.mTopBar = null;
    target.mSwitchAIPay = null;
    target.rvList = null;
    target.mLayoutIntelligentPay = null;
    target.mLlIntelligentPay = null;
    target.mTvIntelligentLabel = null;
    target.mTvDrag = null;
    target.mTvPayOrderIntelligentDesc = null;
    target.mTvPayOrderHint = null;
    target.mIvWarning = null;
    target.mCycBanner = null;
    target.mIvBannerClose = null;
  }
}
