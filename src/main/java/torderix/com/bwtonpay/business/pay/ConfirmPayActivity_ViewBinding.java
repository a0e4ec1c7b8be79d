/*
 * Binds the confirm-payment screen's views to fields of ConfirmPayActivity and routes clicks on
 * five of them to the activity's single onClick method. The constructor looks up each view under a
 * root view, casts it to the field's type and stores it on the activity. Clickable views are also
 * kept in this object's own fields. unbind must be called once; it sets the activity's view fields
 * to null and removes every click listener set here, so the views no longer hold a path back to
 * the activity.
 */
package torderix.com.bwtonpay.business.pay;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import torderix.com.bwtonpay.R;

import com.torderix.metro.uikit.BwtTopBarView;

public class ConfirmPayActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value marks the bindings as already
   * released, which makes a second unbind call throw.
   */
  private ConfirmPayActivity target;

  /**
   * Kept only so unbind can detach the click listeners. The pay-setting and close-popup views have
   * no activity field at all, so these references are the only handle to them.
   */
  private View btnConfirmView;
  private View tvBindCardView;
  private View popPayStyleView;
  private View paySettingView;
  private View closePopView;

  @UiThread
  public ConfirmPayActivity_ViewBinding(ConfirmPayActivity target) {
    // Uses the window's decor view as the lookup root, so every id below must exist somewhere in
    // the activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmPayActivity_ViewBinding(final ConfirmPayActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view is not of the given class. The
    // quoted text names the field in that error message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mTvPayMode = Utils.findRequiredViewAsType(source, R.id.tv_pay_mode, "field 'mTvPayMode'", TextView.class);
    // Looked up untyped first because the same view both fills the field and receives the click
    // listener. castView then checks its type.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    btnConfirmView = view;
    // All five listeners call the same target.onClick, so the activity must tell the views apart
    // by id. The debouncing wrapper filters rapid repeat taps before they reach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvBindHint = Utils.findRequiredViewAsType(source, R.id.tvBindHint, "field 'mTvBindHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvBindCard, "field 'mTvBindCard' and method 'onClick'");
    target.mTvBindCard = Utils.castView(view, R.id.tvBindCard, "field 'mTvBindCard'", TextView.class);
    tvBindCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutBindCard = Utils.findRequiredViewAsType(source, R.id.ll_confirm_bind, "field 'mLayoutBindCard'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.popPayStyle, "field 'mPopPayStyle' and method 'onClick'");
    target.mPopPayStyle = Utils.castView(view, R.id.popPayStyle, "field 'mPopPayStyle'", RelativeLayout.class);
    popPayStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // Bound for clicks only; the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.ll_pay_setting, "method 'onClick'");
    paySettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClosePop, "method 'onClick'");
    closePopView = view;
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
    ConfirmPayActivity target = this.target;
    // The field is read into a local and set to null first, so a repeated unbind fails at once
    // instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mTvMoney = null;
    target.mTvPayMode = null;
    target.mBtnConfirm = null;
    target.mTvBindHint = null;
    target.mTvBindCard = null;
    target.mLayoutBindCard = null;
    target.mPopPayStyle = null;
    target.mRecyclerView = null;

    // Removing the listeners lets the views drop the anonymous listeners, each of which holds the
    // activity.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    tvBindCardView.setOnClickListener(null);
    tvBindCardView = null;
    popPayStyleView.setOnClickListener(null);
    popPayStyleView = null;
    paySettingView.setOnClickListener(null);
    paySettingView = null;
    closePopView.setOnClickListener(null);
    closePopView = null;
  }
}
