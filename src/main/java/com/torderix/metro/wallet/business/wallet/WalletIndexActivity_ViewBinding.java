/*
 * Binds the wallet index activity's views to its fields and sends clicks on its two recharge rows
 * to the activity's onClick. The constructor finds each view by ID under a root view, which is the
 * window's decor view unless one is passed in. It keeps the two clicked views so that unbind can
 * remove their listeners. unbind may run only once: it clears the target's fields and the
 * listeners, and a second call throws.
 */
package com.torderix.metro.wallet.business.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;

public class WalletIndexActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; once it is null, the bindings count as cleared and a further unbind throws.
   */
  private WalletIndexActivity target;

  /**
   * The money recharge row, kept only so that unbind can remove its click listener.
   */
  private View view7f0b016b;

  /**
   * The meter recharge row, kept for the same reason as the money row.
   */
  private View view7f0b0169;

  @UiThread
  public WalletIndexActivity_ViewBinding(WalletIndexActivity target) {
    // Using the decor view as the root means lookups cover the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletIndexActivity_ViewBinding(final WalletIndexActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is not found under source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mTvMoneyRecharge1 = Utils.findRequiredViewAsType(source, R.id.tv_money_recharge_1, "field 'mTvMoneyRecharge1'", TextView.class);
    target.mlinearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'mlinearLayout'", LinearLayout.class);
    // The row is found and cast in two steps because the same view also gets a click listener, so
    // the error text names both the field and the method.
    view = Utils.findRequiredView(source, R.id.rl_money_recharge, "field 'mRlMoneyRecharge' and method 'onClick'");
    target.mRlMoneyRecharge = Utils.castView(view, R.id.rl_money_recharge, "field 'mRlMoneyRecharge'", RelativeLayout.class);
    view7f0b016b = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both rows share target.onClick, so the activity must tell them apart by the clicked
        // view.
        target.onClick(clicked);
      }
    });
    target.mImageView1 = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'mImageView1'", ImageView.class);
    target.mTvMeterRecharge1 = Utils.findRequiredViewAsType(source, R.id.tv_meter_recharge_1, "field 'mTvMeterRecharge1'", TextView.class);
    target.mlinearLayout2 = Utils.findRequiredViewAsType(source, R.id.linearLayout2, "field 'mlinearLayout2'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_meter_recharge, "field 'mRlMeterRecharge' and method 'onClick'");
    target.mRlMeterRecharge = Utils.castView(view, R.id.rl_meter_recharge, "field 'mRlMeterRecharge'", RelativeLayout.class);
    view7f0b0169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTvCountLabel = Utils.findRequiredViewAsType(source, R.id.tv_wallet_count_label, "field 'mTvCountLabel'", TextView.class);
    target.mTvCountUnit = Utils.findRequiredViewAsType(source, R.id.tv_meter_recharge_unit, "field 'mTvCountUnit'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvRefund = Utils.findRequiredViewAsType(source, R.id.tv_shuoming, "field 'mTvRefund'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletIndexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated call fails at the check above rather than nulling
    // fields twice.
    this.target = null;

    target.mTopBar = null;
    target.mImageView = null;
    target.mTvMoneyRecharge1 = null;
    target.mlinearLayout = null;
    target.mRlMoneyRecharge = null;
    target.mImageView1 = null;
    target.mTvMeterRecharge1 = null;
    target.mlinearLayout2 = null;
    target.mRlMeterRecharge = null;
    target.mTvCountLabel = null;
    target.mTvCountUnit = null;
    target.mRecyclerView = null;
    target.mTvRefund = null;

    // Removing the listeners stops the views from keeping the activity reachable, because the
    // anonymous listeners hold a reference to target.
    view7f0b016b.setOnClickListener(null);
    view7f0b016b = null;
    view7f0b0169.setOnClickListener(null);
    view7f0b0169 = null;
  }
}
