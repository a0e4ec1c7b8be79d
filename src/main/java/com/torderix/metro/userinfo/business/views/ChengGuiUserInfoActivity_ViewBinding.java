/*
 * Connects ChengGuiUserInfoActivity to its layout. The constructor looks up each annotated view by
 * id, assigns it to the matching activity field, and hooks every clickable row to the activity's
 * single onClick. The rows are kept in fields so that unbind, which may run only once, can remove
 * their listeners and clear every reference.
 */
package com.torderix.metro.userinfo.business.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.userinfo.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChengGuiUserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value afterwards marks the binding as
   * already released.
   */
  private ChengGuiUserInfoActivity target;

  /**
   * Each row view is held only so that unbind can detach its click listener.
   */
  private View viewName;

  private View viewRealName;

  private View viewSex;

  private View viewBirthday;

  private View viewJob;

  private View viewCode;

  private View viewPic;

  private View viewPhone;

  private View viewPwd;

  @UiThread
  public ChengGuiUserInfoActivity_ViewBinding(ChengGuiUserInfoActivity target) {
    // When only the activity is given, the window's decor view is the root searched for ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChengGuiUserInfoActivity_ViewBinding(final ChengGuiUserInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvRealName = Utils.findRequiredViewAsType(source, R.id.tv_real_name, "field 'mTvRealName'", TextView.class);
    target.mTvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'mTvSex'", TextView.class);
    target.mTvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    target.mTvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'mTvCity'", TextView.class);
    target.mTvJob = Utils.findRequiredViewAsType(source, R.id.tv_job, "field 'mTvJob'", TextView.class);
    target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", SimpleDraweeView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mRealNameRight = Utils.findRequiredViewAsType(source, R.id.iv_realname_right, "field 'mRealNameRight'", ImageView.class);
    // Each row gets its own debouncing listener that forwards to the shared onClick, which tells
    // the rows apart by view id. Rapid repeat clicks are dropped before they reach it.
    view = Utils.findRequiredView(source, R.id.ll_name, "method 'onClick'");
    viewName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_real_name, "method 'onClick'");
    viewRealName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sex, "method 'onClick'");
    viewSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_birthday, "method 'onClick'");
    viewBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_job, "method 'onClick'");
    viewJob = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_code, "method 'onClick'");
    viewCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pic, "method 'onClick'");
    viewPic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_phone, "method 'onClick'");
    viewPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pwd, "method 'onClick'");
    viewPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChengGuiUserInfoActivity target = this.target;
    // A second call throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding the views after unbinding.
    target.mTopBar = null;
    target.mTvName = null;
    target.mTvRealName = null;
    target.mTvSex = null;
    target.mTvBirthday = null;
    target.mTvCity = null;
    target.mTvJob = null;
    target.mIvPic = null;
    target.mTvPhone = null;
    target.mRealNameRight = null;

    // Listeners are removed before the references are dropped, so a later click on a row that is
    // still attached does not call back into the activity.
    viewName.setOnClickListener(null);
    viewName = null;
    viewRealName.setOnClickListener(null);
    viewRealName = null;
    viewSex.setOnClickListener(null);
    viewSex = null;
    viewBirthday.setOnClickListener(null);
    viewBirthday = null;
    viewJob.setOnClickListener(null);
    viewJob = null;
    viewCode.setOnClickListener(null);
    viewCode = null;
    viewPic.setOnClickListener(null);
    viewPic = null;
    viewPhone.setOnClickListener(null);
    viewPhone = null;
    viewPwd.setOnClickListener(null);
    viewPwd = null;
  }
}
