/*
 * Connects RefundActivity's annotated fields to views found by id under a root view. It routes
 * taps on the two method options and the confirm button to RefundActivity.onClick. Construction
 * needs the layout already in place, since each lookup is required and a missing or wrongly typed
 * view fails with an exception. unbind() reverses the work once: it nulls every field, removes the
 * three click listeners and rejects a second call.
 */
package com.torderix.metro.wallet.business.refund.refundsubmit;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;

public class RefundActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind(); null marks the bindings as cleared.
   */
  private RefundActivity target;

  /**
   * The three View fields keep the clickable views so unbind() can remove their listeners.
   */
  private View view2131427602;

  private View view2131427603;

  private View view2131427418;

  @UiThread
  public RefundActivity_ViewBinding(RefundActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefundActivity_ViewBinding(final RefundActivity target, View source) {
    this.target = target;

    // Reused for each clickable view. The view is looked up untyped first, so the same reference
    // gets the listener after being cast into the field.
    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mTvRefundMoney = Utils.findRequiredViewAsType(source, R.id.tv_refund_money, "field 'mTvRefundMoney'", TextView.class);
    target.mTvRefundLimit = Utils.findRequiredViewAsType(source, R.id.tv_refund_limit, "field 'mTvRefundLimit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_refundto_alipay, "field 'mLlRefundtoAlipay' and method 'onClick'");
    target.mLlRefundtoAlipay = Utils.castView(view, R.id.ll_refundto_alipay, "field 'mLlRefundtoAlipay'", LinearLayout.class);
    view2131427602 = view;
    // The debouncing listener ignores a tap that follows another before it resets, so quick repeat
    // taps are filtered before onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_refundto_bank, "field 'mLlRefundtoBank' and method 'onClick'");
    target.mLlRefundtoBank = Utils.castView(view, R.id.ll_refundto_bank, "field 'mLlRefundtoBank'", LinearLayout.class);
    view2131427603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mEdAlipayAccount = Utils.findRequiredViewAsType(source, R.id.ed_alipay_account, "field 'mEdAlipayAccount'", EditText.class);
    target.mLlAlipayAccount = Utils.findRequiredViewAsType(source, R.id.ll_alipay_account, "field 'mLlAlipayAccount'", LinearLayout.class);
    target.mEdBankAccount = Utils.findRequiredViewAsType(source, R.id.ed_bank_account, "field 'mEdBankAccount'", EditText.class);
    target.mLlBankAccount = Utils.findRequiredViewAsType(source, R.id.ll_bank_account, "field 'mLlBankAccount'", LinearLayout.class);
    target.mEdName = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'mEdName'", EditText.class);
    target.mLlName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'mLlName'", LinearLayout.class);
    target.mEdBankName = Utils.findRequiredViewAsType(source, R.id.ed_bank_name, "field 'mEdBankName'", EditText.class);
    target.mLlBankName = Utils.findRequiredViewAsType(source, R.id.ll_bank_name, "field 'mLlBankName'", LinearLayout.class);
    target.mEdReason = Utils.findRequiredViewAsType(source, R.id.ed_reason, "field 'mEdReason'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    view2131427418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mLlRefundto = Utils.findRequiredViewAsType(source, R.id.ll_refundto, "field 'mLlRefundto'", LinearLayout.class);
    // Bound as a LinearLayout, so the layout must declare this id on that type or the cast fails.
    target.mllRefundMemo = Utils.findRequiredViewAsType(source, R.id.tv_refund_memo, "field 'mllRefundMemo'", LinearLayout.class);
    target.mIvRefundtoAlipay = Utils.findRequiredViewAsType(source, R.id.iv_refundto_alipay, "field 'mIvRefundtoAlipay'", ImageView.class);
    target.mIvRefundtoBank = Utils.findRequiredViewAsType(source, R.id.iv_refundto_bank, "field 'mIvRefundtoBank'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundActivity target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mTvRefundMoney = null;
    target.mTvRefundLimit = null;
    target.mLlRefundtoAlipay = null;
    target.mLlRefundtoBank = null;
    target.mEdAlipayAccount = null;
    target.mLlAlipayAccount = null;
    target.mEdBankAccount = null;
    target.mLlBankAccount = null;
    target.mEdName = null;
    target.mLlName = null;
    target.mEdBankName = null;
    target.mLlBankName = null;
    target.mEdReason = null;
    target.mBtnConfirm = null;
    target.mLlRefundto = null;
    target.mllRefundMemo = null;
    target.mIvRefundtoAlipay = null;
    target.mIvRefundtoBank = null;

    // Listeners are removed from the saved views so they no longer hold the activity through their
    // callbacks.
    view2131427602.setOnClickListener(null);
    view2131427602 = null;
    view2131427603.setOnClickListener(null);
    view2131427603 = null;
    view2131427418.setOnClickListener(null);
    view2131427418 = null;
  }
}
