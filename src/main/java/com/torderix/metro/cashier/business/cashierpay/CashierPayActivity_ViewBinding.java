/*
 * Binds the cashier pay screen's layout to the view fields of CashierPayActivity by looking up
 * each view by id under a root view. Two of those views, the channel row and the pay button, also
 * get debouncing click listeners that forward to the activity's onViewClicked. unbind() reverses
 * the binding: it drops the target, nulls every bound field and detaches both listeners. Binding
 * has to happen on the UI thread after the layout is inflated, and unbind may run only once per
 * binding.
 */
package com.torderix.metro.cashier.business.cashierpay;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.cashier.R;
import com.torderix.metro.uikit.BwtTopBarView;

/**
 * Holds the bound activity between construction and unbind; the two extra view fields exist only
 * so unbind can detach the listeners it attached.
 */
public class CashierPayActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  private CashierPayActivity target;

  /**
   * Keeps the channel row whose click listener is set below, so unbind can remove that listener.
   */
  private View view7f0b007b;

  /**
   * Keeps the pay button whose click listener is set below, for the same reason.
   */
  private View view7f0b005c;

  @UiThread
  public CashierPayActivity_ViewBinding(CashierPayActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CashierPayActivity_ViewBinding(final CashierPayActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.topbarHeader = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'topbarHeader'", BwtTopBarView.class);
    target.tvCashierRealamountTitle = Utils.findRequiredViewAsType(source, R.id.tv_cashier_realamount_title, "field 'tvCashierRealamountTitle'", TextView.class);
    target.tvCashierRealamount = Utils.findRequiredViewAsType(source, R.id.tv_cashier_realamount, "field 'tvCashierRealamount'", TextView.class);
    target.vCashierPayLine = Utils.findRequiredView(source, R.id.v_cashier_pay_line, "field 'vCashierPayLine'");
    target.tvCashierOrdernoTitle = Utils.findRequiredViewAsType(source, R.id.tv_cashier_orderno_title, "field 'tvCashierOrdernoTitle'", TextView.class);
    target.tvCashierOrderno = Utils.findRequiredViewAsType(source, R.id.tv_cashier_orderno, "field 'tvCashierOrderno'", TextView.class);
    target.tvCashierOrdersubjectTitle = Utils.findRequiredViewAsType(source, R.id.tv_cashier_ordersubject_title, "field 'tvCashierOrdersubjectTitle'", TextView.class);
    target.tvCashierOrdersubject = Utils.findRequiredViewAsType(source, R.id.tv_cashier_ordersubject, "field 'tvCashierOrdersubject'", TextView.class);
    target.tvCashierOrderamountTitle = Utils.findRequiredViewAsType(source, R.id.tv_cashier_orderamount_title, "field 'tvCashierOrderamountTitle'", TextView.class);
    target.tvCashierOrderamount = Utils.findRequiredViewAsType(source, R.id.tv_cashier_orderamount, "field 'tvCashierOrderamount'", TextView.class);
    target.tvCashierDiscountamountTitle = Utils.findRequiredViewAsType(source, R.id.tv_cashier_discountamount_title, "field 'tvCashierDiscountamountTitle'", TextView.class);
    target.tvCashierDiscountamount = Utils.findRequiredViewAsType(source, R.id.tv_cashier_discountamount, "field 'tvCashierDiscountamount'", TextView.class);
    target.clDetailLayout = Utils.findRequiredViewAsType(source, R.id.cl_detail_layout, "field 'clDetailLayout'", ConstraintLayout.class);
    target.tvCashierChannelTitle = Utils.findRequiredViewAsType(source, R.id.tv_cashier_channel_title, "field 'tvCashierChannelTitle'", TextView.class);
    target.tvCashierChannelMore = Utils.findRequiredViewAsType(source, R.id.tv_cashier_channel_more, "field 'tvCashierChannelMore'", TextView.class);
    target.ivCashierChannelMore = Utils.findRequiredViewAsType(source, R.id.iv_cashier_channel_more, "field 'ivCashierChannelMore'", ImageView.class);
    target.tvCashierChannel = Utils.findRequiredViewAsType(source, R.id.tv_cashier_channel, "field 'tvCashierChannel'", TextView.class);
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.cl_channel_layout, "field 'clChannelLayout' and method 'onViewClicked'");
    target.clChannelLayout = Utils.castView(view, R.id.cl_channel_layout, "field 'clChannelLayout'", ConstraintLayout.class);
    view7f0b007b = view;
    // The debouncing listener filters rapid repeat taps before passing the click to the activity's
    // shared onViewClicked, which must tell the views apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The pay button uses the same handler as the channel row.
    view = Utils.findRequiredView(source, R.id.btn_cashier_pay_topay, "field 'btnCashierPayTopay' and method 'onViewClicked'");
    target.btnCashierPayTopay = Utils.castView(view, R.id.btn_cashier_pay_topay, "field 'btnCashierPayTopay'", Button.class);
    view7f0b005c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvCashierPayRemind = Utils.findRequiredViewAsType(source, R.id.tv_cashier_pay_remind, "field 'tvCashierPayRemind'", TextView.class);
    target.clRemindLayout = Utils.findRequiredViewAsType(source, R.id.cl_remind_layout, "field 'clRemindLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashierPayActivity target = this.target;
    // A second unbind fails here instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the binding counts as released even while the fields are
    // still being nulled.
    this.target = null;

    target.topbarHeader = null;
    target.tvCashierRealamountTitle = null;
    target.tvCashierRealamount = null;
    target.vCashierPayLine = null;
    target.tvCashierOrdernoTitle = null;
    target.tvCashierOrderno = null;
    target.tvCashierOrdersubjectTitle = null;
    target.tvCashierOrdersubject = null;
    target.tvCashierOrderamountTitle = null;
    target.tvCashierOrderamount = null;
    target.tvCashierDiscountamountTitle = null;
    target.tvCashierDiscountamount = null;
    target.clDetailLayout = null;
    target.tvCashierChannelTitle = null;
    target.tvCashierChannelMore = null;
    target.ivCashierChannelMore = null;
    target.tvCashierChannel = null;
    target.clChannelLayout = null;
    target.btnCashierPayTopay = null;
    target.tvCashierPayRemind = null;
    target.clRemindLayout = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous classes that capture it.
    view7f0b007b.setOnClickListener(null);
    view7f0b007b = null;
    view7f0b005c.setOnClickListener(null);
    view7f0b005c = null;
  }
}
