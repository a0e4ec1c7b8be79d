/*
 * Binds the activity's top bar and recycler view to its fields and clears them in unbind. The
 * one-argument constructor searches the window's decor view, so the content view must already be
 * set. A lookup fails with an error naming the field when an id is missing or has the wrong type.
 */
package com.torderix.metro.wallet.business.refund.refundhistroy;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.jude.easyrecyclerview.EasyRecyclerView;

public class RefundSchduleListActivity_ViewBinding implements Unbinder {
  private RefundSchduleListActivity target;

  @UiThread
  public RefundSchduleListActivity_ViewBinding(RefundSchduleListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RefundSchduleListActivity_ViewBinding(RefundSchduleListActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", EasyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundSchduleListActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecycler = null;
  }
}
