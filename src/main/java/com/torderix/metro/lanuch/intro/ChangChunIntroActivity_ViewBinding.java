/*
 * Binds the intro activity's views: the constructor finds the pager, the skip text and the
 * indicator layout in a source view, stores them in the activity's fields, and routes skip clicks
 * to the activity's onClick. unbind clears those fields and the click listener.
 */
package com.torderix.metro.lanuch.intro;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.R;

public class ChangChunIntroActivity_ViewBinding implements Unbinder {
  private ChangChunIntroActivity target;

  private View tvSkipView;

  @UiThread
  public ChangChunIntroActivity_ViewBinding(ChangChunIntroActivity target) {
    // With no source given, the views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangChunIntroActivity_ViewBinding(final ChangChunIntroActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails when the id is missing or the type does not match, naming the
    // field in the error.
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'mTvSkip' and method 'onClick'");
    target.mTvSkip = Utils.castView(view, R.id.tv_skip, "field 'mTvSkip'", TextView.class);
    tvSkipView = view;
    // A debouncing listener drops rapid repeated taps before calling onClick, so toNextPage is not
    // fired twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mllIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'mllIndicator'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangChunIntroActivity target = this.target;
    // Calling unbind a second time throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVp = null;
    target.mTvSkip = null;
    target.mllIndicator = null;

    // Removes the listener so the skip view no longer calls into the activity.
    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
  }
}
