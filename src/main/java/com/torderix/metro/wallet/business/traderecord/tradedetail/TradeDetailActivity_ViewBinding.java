/*
 * Connects the activity's view fields to views found by id in its layout, and clears them again on
 * unbind. The one-argument constructor searches from the window's decor view, while the
 * two-argument one accepts any root view. Each lookup must find a view of the given type, and the
 * quoted field name goes into the error raised when it does not.
 */
package com.torderix.metro.wallet.business.traderecord.tradedetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;

public class TradeDetailActivity_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind, which uses its null value to detect a second call.
   */
  private TradeDetailActivity target;

  @UiThread
  public TradeDetailActivity_ViewBinding(TradeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TradeDetailActivity_ViewBinding(TradeDetailActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mIvTradeType = Utils.findRequiredViewAsType(source, R.id.iv_trade_type, "field 'mIvTradeType'", ImageView.class);
    target.mTvTradeType = Utils.findRequiredViewAsType(source, R.id.tv_trade_type, "field 'mTvTradeType'", TextView.class);
    target.mStatusTitle = Utils.findRequiredViewAsType(source, R.id.tv_status_title, "field 'mStatusTitle'", TextView.class);
    target.mTradeStatus = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTradeStatus'", TextView.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'mTvState'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvPayMode = Utils.findRequiredViewAsType(source, R.id.tv_pay_mode, "field 'mTvPayMode'", TextView.class);
    target.mTvTradeId = Utils.findRequiredViewAsType(source, R.id.tv_trade_id, "field 'mTvTradeId'", TextView.class);
    target.mTvOrderDetail = Utils.findRequiredViewAsType(source, R.id.tv_order_detail, "field 'mTvOrderDetail'", TextView.class);
    target.mTvNumberTitle = Utils.findRequiredViewAsType(source, R.id.tv_number_title, "field 'mTvNumberTitle'", TextView.class);
    target.mTvRefund = Utils.findRequiredViewAsType(source, R.id.tv_refund_detail, "field 'mTvRefund'", TextView.class);
    target.mTvPayTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_pay_time_title, "field 'mTvPayTimeTitle'", TextView.class);
    target.mTvPayModeTitle = Utils.findRequiredViewAsType(source, R.id.tv_pay_mode_title, "field 'mTvPayModeTitle'", TextView.class);
    target.mllCheckDetail = Utils.findRequiredViewAsType(source, R.id.ll_check_detail, "field 'mllCheckDetail'", LinearLayout.class);
    target.tvOrderTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'tvOrderTitle'", TextView.class);
    target.mTvOrderDetailCheck = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_check, "field 'mTvOrderDetailCheck'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TradeDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this object no longer
    // keeps the activity reachable.
    this.target = null;

    // Each view field is nulled, so the activity must not touch these views after unbind or it
    // gets a null reference.
    target.mTopBar = null;
    target.mIvTradeType = null;
    target.mTvTradeType = null;
    target.mStatusTitle = null;
    target.mTradeStatus = null;
    target.mTvMoney = null;
    target.mTvState = null;
    target.mTvTime = null;
    target.mTvPayMode = null;
    target.mTvTradeId = null;
    target.mTvOrderDetail = null;
    target.mTvNumberTitle = null;
    target.mTvRefund = null;
    target.mTvPayTimeTitle = null;
    target.mTvPayModeTitle = null;
    target.mllCheckDetail = null;
    target.tvOrderTitle = null;
    target.mTvOrderDetailCheck = null;
  }
}
