/*
 * Binds the four views of a coupon list row into the holder's fields by resource id and nulls them
 * again on unbind. findRequiredViewAsType throws if an id is missing or the view has another type,
 * and its message names the field. Because the target is cleared before the fields, unbind works
 * once; a second call throws IllegalStateException.
 */
package com.torderix.metro.wallet.business.coupon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.wallet.R;

public class CouponActivity$MyAdapter$InnerViewHolder_ViewBinding implements Unbinder {
  private CouponActivity.MyAdapter.InnerViewHolder target;

  @UiThread
  public CouponActivity$MyAdapter$InnerViewHolder_ViewBinding(CouponActivity.MyAdapter.InnerViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivCouponState = Utils.findRequiredViewAsType(source, R.id.iv_coupon_state, "field 'ivCouponState'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponActivity.MyAdapter.InnerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubtitle = null;
    target.tvContent = null;
    target.ivCouponState = null;
  }
}
