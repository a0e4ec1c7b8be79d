/*
 * Binds the cashier result activity's view fields to views looked up by id, and clears them again.
 * The one-argument constructor uses the window's decor view as the search root and passes it to
 * the other constructor, which fills all thirteen fields from that root. unbind clears the fields
 * and may run only once per binding.
 */
package com.torderix.metro.cashier.business.cashierresult;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.cashier.R;
import com.torderix.metro.cashier.widget.CircularProgressBar;
import com.torderix.metro.uikit.BwtTopBarView;

public class CashierResultActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets this to null, which is how a second call is
   * detected.
   */
  private CashierResultActivity target;

  @UiThread
  public CashierResultActivity_ViewBinding(CashierResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CashierResultActivity_ViewBinding(CashierResultActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing under source or the
    // view has another class. A layout change that drops or retypes one of these views therefore
    // fails at binding time.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mLoadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'mLoadView'", CircularProgressBar.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'mTvDesc'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvFinish = Utils.findRequiredViewAsType(source, R.id.tvFinish, "field 'mTvFinish'", Button.class);
    // This field is kept as a plain View, so no type check is applied to it.
    target.mVLine = Utils.findRequiredView(source, R.id.v_desc_line, "field 'mVLine'");
    target.mIvError = Utils.findRequiredViewAsType(source, R.id.iv404, "field 'mIvError'", ImageView.class);
    target.mIcvBanner = Utils.findRequiredViewAsType(source, R.id.cyc_banner, "field 'mIcvBanner'", ImageCycleView.class);
    target.mIvStatus = Utils.findRequiredViewAsType(source, R.id.ivStatus, "field 'mIvStatus'", ImageView.class);
    target.mLLSecond = Utils.findRequiredViewAsType(source, R.id.llSecond, "field 'mLLSecond'", LinearLayout.class);
    target.mTvSecond = Utils.findRequiredViewAsType(source, R.id.tvSecond, "field 'mTvSecond'", TextView.class);
    target.mRlCountDownLayout = Utils.findRequiredViewAsType(source, R.id.rl_countdown_layout, "field 'mRlCountDownLayout'", RelativeLayout.class);
    target.mIvResultImageView = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'mIvResultImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied and cleared before the views are nulled, so a repeated call fails the
    // check below without touching the activity.
    CashierResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mLoadView = null;
    target.mTvDesc = null;
    target.mTvTitle = null;
    target.mTvFinish = null;
    target.mVLine = null;
    target.mIvError = null;
    target.mIcvBanner = null;
    target.mIvStatus = null;
    target.mLLSecond = null;
    target.mTvSecond = null;
    target.mRlCountDownLayout = null;
    target.mIvResultImageView = null;
  }
}
