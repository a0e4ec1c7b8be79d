/*
 * Binds the twelve views of the refund schedule screen to the activity's fields and clears them
 * again. The one-argument constructor looks views up under the window's decor view, so the content
 * view must already be set; the two-argument form searches any given root. Each lookup checks that
 * the id exists and has the expected type, and fails with an error naming the field otherwise.
 */
package com.torderix.metro.wallet.business.refund.refundschedule;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;

public class RefundScheduleActivity_ViewBinding implements Unbinder {
  private RefundScheduleActivity target;

  /**
   * Used when binding the activity itself, since the window's decor view holds its whole content
   * hierarchy.
   */
  @UiThread
  public RefundScheduleActivity_ViewBinding(RefundScheduleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefundScheduleActivity_ViewBinding(RefundScheduleActivity target, View source) {
    this.target = target;

    // Ids and fields are paired one to one here. Renaming a layout id or a field without matching
    // it here makes binding fail when the screen starts.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mTvConfirmDate = Utils.findRequiredViewAsType(source, R.id.tv_confirm_date, "field 'mTvConfirmDate'", TextView.class);
    target.mTvCerifyDate = Utils.findRequiredViewAsType(source, R.id.tv_cerify_date, "field 'mTvCerifyDate'", TextView.class);
    target.mTvSuccessDate = Utils.findRequiredViewAsType(source, R.id.tv_success_date, "field 'mTvSuccessDate'", TextView.class);
    target.mIvVerifyState = Utils.findRequiredViewAsType(source, R.id.iv_verify_state, "field 'mIvVerifyState'", ImageView.class);
    target.mIvVerifyLine = Utils.findRequiredViewAsType(source, R.id.iv_verify_line, "field 'mIvVerifyLine'", ImageView.class);
    target.mIvSuccessState = Utils.findRequiredViewAsType(source, R.id.iv_success_state, "field 'mIvSuccessState'", ImageView.class);
    target.mTvVerify = Utils.findRequiredViewAsType(source, R.id.tv_verify, "field 'mTvVerify'", TextView.class);
    target.mTvSuccess = Utils.findRequiredViewAsType(source, R.id.tv_success, "field 'mTvSuccess'", TextView.class);
    target.mTvVerifyRemark = Utils.findRequiredViewAsType(source, R.id.tv_verify_remark, "field 'mTvVerifyRemark'", TextView.class);
    target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    target.mTvSuccessRemark = Utils.findRequiredViewAsType(source, R.id.tv_success_remark, "field 'mTvSuccessRemark'", TextView.class);
  }

  /**
   * Sets every bound field to null so the activity no longer references the views. A second call
   * throws, because target is already cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    RefundScheduleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mTvConfirmDate = null;
    target.mTvCerifyDate = null;
    target.mTvSuccessDate = null;
    target.mIvVerifyState = null;
    target.mIvVerifyLine = null;
    target.mIvSuccessState = null;
    target.mTvVerify = null;
    target.mTvSuccess = null;
    target.mTvVerifyRemark = null;
    target.mTvConfirm = null;
    target.mTvSuccessRemark = null;
  }
}
