/*
 * Fills the activity's @BindView fields by looking up each view id in the decor view, or in a
 * given root view, and casting it to the field's type. unbind clears those fields again. The
 * activity's code reads these fields directly, so binding must happen before initUi runs.
 */
package torderix.com.bwtonpay.business.parkingresult;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import torderix.com.bwtonpay.R;
import torderix.com.bwtonpay.widget.CircularProgressBar;

import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.uikit.BwtTopBarView;

public class ParkingResultActivity_ViewBinding implements Unbinder {
  private ParkingResultActivity target;

  @UiThread
  public ParkingResultActivity_ViewBinding(ParkingResultActivity target) {
    // Binds against the whole window, so the ids can come from anywhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParkingResultActivity_ViewBinding(ParkingResultActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is missing or has another type; the
    // quoted field name appears in that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mLoadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'mLoadView'", CircularProgressBar.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'mTvDesc'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvFinish = Utils.findRequiredViewAsType(source, R.id.tvFinish, "field 'mTvFinish'", TextView.class);
    target.mIvError = Utils.findRequiredViewAsType(source, R.id.iv404, "field 'mIvError'", ImageView.class);
    target.mIcvBanner = Utils.findRequiredViewAsType(source, R.id.cyc_banner, "field 'mIcvBanner'", ImageCycleView.class);
    target.mIvStatus = Utils.findRequiredViewAsType(source, R.id.ivStatus, "field 'mIvStatus'", ImageView.class);
    target.mLLSecond = Utils.findRequiredViewAsType(source, R.id.llSecond, "field 'mLLSecond'", LinearLayout.class);
    target.mTvSecond = Utils.findRequiredViewAsType(source, R.id.tvSecond, "field 'mTvSecond'", TextView.class);
    target.mRlCountDownLayout = Utils.findRequiredViewAsType(source, R.id.rl_countdown_layout, "field 'mRlCountDownLayout'", RelativeLayout.class);
    target.mIvResultImageView = Utils.findRequiredViewAsType(source, R.id.iv_result, "field 'mIvResultImageView'", ImageView.class);
  }

  /**
   * Meant to be called once; a second call finds target null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    ParkingResultActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared first, so a repeated unbind fails before touching the fields.
    this.target = null;

    // Every view field is set to null, so the activity must not touch its views after unbinding.
    target.mTopBar = null;
    target.mLoadView = null;
    target.mTvDesc = null;
    target.mTvTitle = null;
    target.mTvFinish = null;
    target.mIvError = null;
    target.mIcvBanner = null;
    target.mIvStatus = null;
    target.mLLSecond = null;
    target.mTvSecond = null;
    target.mRlCountDownLayout = null;
    target.mIvResultImageView = null;
  }
}
