/*
 * Connects MoneyAccountActivity's four view fields to views found by id, and clears them again on
 * unbind. Each lookup goes through findRequiredViewAsType, which fails if the id is missing or the
 * view has another type, and the field name string is used in that failure's message.
 */
package com.torderix.metro.wallet.business.moneymain;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.widget.numbertext.RiseNumberTextView;

public class MoneyAccountActivity_ViewBinding implements Unbinder {
  private MoneyAccountActivity target;

  @UiThread
  public MoneyAccountActivity_ViewBinding(MoneyAccountActivity target) {
    // With no source given, views are searched under the window's decor view, so only views
    // already in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoneyAccountActivity_ViewBinding(MoneyAccountActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.wallet_tv_balance, "field 'mTvBalance'", RiseNumberTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.wallet_recyclerview_balance, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvHelp = Utils.findRequiredViewAsType(source, R.id.wallet_tv_help, "field 'mTvHelp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoneyAccountActivity target = this.target;
    // A second unbind fails here, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mTvBalance = null;
    target.mRecyclerView = null;
    target.mTvHelp = null;
  }
}
