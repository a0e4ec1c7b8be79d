/*
 * Binds the three views of one refund row to the holder's fields and releases them again. The
 * constructor looks each id up under the given row view and assigns the result. unbind nulls the
 * same three fields and refuses a second call.
 */
package com.torderix.metro.wallet.business.refund.refundhistroy;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.wallet.R;

public class RefundSchduleListActivity$MyAdapter$InnerViewHolder_ViewBinding implements Unbinder {
  private RefundSchduleListActivity.MyAdapter.InnerViewHolder target;

  /**
   * Each lookup fails with an error naming the field if the id is missing or the view has another
   * type, so a layout change surfaces as soon as the row is bound.
   */
  @UiThread
  public RefundSchduleListActivity$MyAdapter$InnerViewHolder_ViewBinding(
      RefundSchduleListActivity.MyAdapter.InnerViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundSchduleListActivity.MyAdapter.InnerViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDate = null;
    target.llParent = null;
  }
}
