/*
 * Binds the city list activity's widgets and click handlers from a view tree and releases them
 * again. The constructor looks up each view by id and stores it in the activity's fields. It gives
 * the GPS link, the fail layout and the located-city row a debouncing listener that forwards to
 * the activity's onClick, and unbind undoes all of this exactly once.
 */
package com.torderix.metro.city.business.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.R;
import com.torderix.metro.uikit.BwtTopBarView;

public class CityListActivity_ViewBinding implements Unbinder {
  private CityListActivity target;

  /**
   * Kept only so unbind can remove their click listeners; the located-city row has no activity
   * field and is reachable only through viewCurrCity.
   */
  private View viewGpsSetting;
  private View viewFail;
  private View viewCurrCity;

  @UiThread
  public CityListActivity_ViewBinding(CityListActivity target) {
    // With only the activity given, lookups run against the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CityListActivity_ViewBinding(final CityListActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if an id is missing or the view has the wrong type, naming
    // the field in the message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    view = Utils.findRequiredView(source, R.id.tv_location_gpssetting, "field 'mTvSetting' and method 'onClick'");
    target.mTvSetting = Utils.castView(view, R.id.tv_location_gpssetting, "field 'mTvSetting'", TextView.class);
    viewGpsSetting = view;
    // Debouncing drops a repeat click that arrives before the previous one has been handled, so a
    // fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutGpsSetting = Utils.findRequiredView(source, R.id.ll_location_gpssetting, "field 'mLayoutGpsSetting'");
    target.mTvCurrCity = Utils.findRequiredViewAsType(source, R.id.tv_location_currcity, "field 'mTvCurrCity'", TextView.class);
    target.mIvLocation = Utils.findRequiredViewAsType(source, R.id.iv_location_greenicon, "field 'mIvLocation'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_location_fail, "field 'mLayoutFail' and method 'onClick'");
    target.mLayoutFail = Utils.castView(view, R.id.ll_location_fail, "field 'mLayoutFail'", LinearLayout.class);
    viewFail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutLoading = Utils.findRequiredViewAsType(source, R.id.ll_location_loading, "field 'mLayoutLoading'", LinearLayout.class);
    target.mIvLoading = Utils.findRequiredViewAsType(source, R.id.iv_location_loading, "field 'mIvLoading'", ImageView.class);
    target.mLvCityList = Utils.findRequiredViewAsType(source, R.id.lv_city_list, "field 'mLvCityList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_location_currcity, "method 'onClick'");
    viewCurrCity = view;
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
    CityListActivity target = this.target;
    // A second unbind fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mTvSetting = null;
    target.mLayoutGpsSetting = null;
    target.mTvCurrCity = null;
    target.mIvLocation = null;
    target.mLayoutFail = null;
    target.mLayoutLoading = null;
    target.mIvLoading = null;
    target.mLvCityList = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    viewGpsSetting.setOnClickListener(null);
    viewGpsSetting = null;
    viewFail.setOnClickListener(null);
    viewFail = null;
    viewCurrCity.setOnClickListener(null);
    viewCurrCity = null;
  }
}
