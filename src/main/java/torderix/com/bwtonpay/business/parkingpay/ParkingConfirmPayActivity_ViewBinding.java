/*
 * Connects the parking confirm-pay activity's view fields to views in its layout and later
 * releases them. The two-argument constructor looks up each id in source and casts it to the
 * field's type, and the one-argument form uses the window's decor view as source. unbind nulls the
 * stored target first and then every bound field, so a second call throws IllegalStateException.
 */
package torderix.com.bwtonpay.business.parkingpay;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import torderix.com.bwtonpay.R;

import com.torderix.metro.uikit.BwtTopBarView;

public class ParkingConfirmPayActivity_ViewBinding implements Unbinder {
  private ParkingConfirmPayActivity target;

  @UiThread
  public ParkingConfirmPayActivity_ViewBinding(ParkingConfirmPayActivity target) {
    // The decor view is the root of the whole window, so this form works only after the activity's
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParkingConfirmPayActivity_ViewBinding(ParkingConfirmPayActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source, and the quoted field name
    // goes into that error message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mMoney'", TextView.class);
    target.mOrderInfo = Utils.findRequiredViewAsType(source, R.id.tvOrderInfo, "field 'mOrderInfo'", TextView.class);
    target.mOrderAmount = Utils.findRequiredViewAsType(source, R.id.tvOrderAmount, "field 'mOrderAmount'", TextView.class);
    target.mDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvDiscountAmount, "field 'mDiscountAmount'", TextView.class);
    target.mRlPayStyle = Utils.findRequiredViewAsType(source, R.id.rlPayStyle, "field 'mRlPayStyle'", RelativeLayout.class);
    target.mPayStyle = Utils.findRequiredViewAsType(source, R.id.tvPayStyle, "field 'mPayStyle'", TextView.class);
    target.mBtnPay = Utils.findRequiredViewAsType(source, R.id.btnPay, "field 'mBtnPay'", Button.class);
    target.mPopPayStyle = Utils.findRequiredViewAsType(source, R.id.popPayStyle, "field 'mPopPayStyle'", RelativeLayout.class);
    target.mClosePop = Utils.findRequiredViewAsType(source, R.id.ivClosePop, "field 'mClosePop'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // mRlDiscount is bound last here and cleared last in unbind, so a new view field needs a
    // matching line in both places.
    target.mRlDiscount = Utils.findRequiredViewAsType(source, R.id.rlDiscountAmount, "field 'mRlDiscount'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingConfirmPayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes the null check above reject any later call.
    this.target = null;

    target.mTopBar = null;
    target.mMoney = null;
    target.mOrderInfo = null;
    target.mOrderAmount = null;
    target.mDiscountAmount = null;
    target.mRlPayStyle = null;
    target.mPayStyle = null;
    target.mBtnPay = null;
    target.mPopPayStyle = null;
    target.mClosePop = null;
    target.mRecyclerView = null;
    target.mRlDiscount = null;
  }
}
