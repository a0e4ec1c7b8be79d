/*
 * Binds MobileActivity's views and listeners for Butter Knife. The constructor finds each required
 * id in the source view, assigns the target's fields and sets listeners. Clicks go to
 * onViewClicked, onAgreementClick or onPrivacyClick, and text changes go to textChanged. Views
 * that carry listeners are kept in fields so unbind can detach them. unbind nulls the target's
 * fields, removes every listener and throws if called twice.
 */
package com.torderix.metro.usermanager.business.mobile.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtMaterialEditText;
import com.torderix.metro.uikit.TorderixCheckbox;
import com.torderix.metro.usermanager.R;

// Generated code from Butter Knife. Do not modify!
public class MobileActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which also marks the binding as cleared.
   */
  private MobileActivity target;

  private View headBackView;

  private View headRightView;

  private View etPhoneView;

  /**
   * The exact watcher instance is kept because removeTextChangedListener needs the same object
   * that was added.
   */
  private TextWatcher etPhoneTextWatcher;

  private View btnNextView;

  private View agreementView;

  private View privacyView;

  @UiThread
  public MobileActivity_ViewBinding(MobileActivity target) {
    // With no source given, ids are looked up in the window's decor view; findRequiredView throws
    // if an id is absent.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileActivity_ViewBinding(final MobileActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_head_back, "field 'ivHeadBack' and method 'onViewClicked'");
    target.ivHeadBack = Utils.castView(view, R.id.iv_head_back, "field 'ivHeadBack'", ImageView.class);
    headBackView = view;
    // Butter Knife's debouncing listener ignores rapid repeat clicks before forwarding.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Three views share onViewClicked, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_head_right, "field 'tvHeadRight' and method 'onViewClicked'");
    target.tvHeadRight = Utils.castView(view, R.id.tv_head_right, "field 'tvHeadRight'", TextView.class);
    headRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSecondTitle = Utils.findRequiredViewAsType(source, R.id.tv_second_title, "field 'tvSecondTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'etPhone' and method 'textChanged'");
    target.etPhone = Utils.castView(view, R.id.et_phone, "field 'etPhone'", BwtMaterialEditText.class);
    etPhoneView = view;
    // Only afterTextChanged forwards; the other two callbacks are empty.
    etPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.textChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(etPhoneTextWatcher);
    target.tvRegisterWarning = Utils.findRequiredViewAsType(source, R.id.tv_register_warning, "field 'tvRegisterWarning'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a plain View, so no cast is needed.
    target.groupAgree = Utils.findRequiredView(source, R.id.group_agrees, "field 'groupAgree'");
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'checkbox'", TorderixCheckbox.class);
    // The two link views have no target field; they are held only so unbind can clear their
    // listeners.
    view = Utils.findRequiredView(source, R.id.tv_quicklogin_agreenment, "method 'onAgreementClick'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreementClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_quicklogin_privacy, "method 'onPrivacyClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileActivity target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the target's view fields.
    target.ivHeadBack = null;
    target.tvHeadRight = null;
    target.rlHeader = null;
    target.tvTitle = null;
    target.tvSecondTitle = null;
    target.etPhone = null;
    target.tvRegisterWarning = null;
    target.btnNext = null;
    target.groupAgree = null;
    target.checkbox = null;

    headBackView.setOnClickListener(null);
    headBackView = null;
    headRightView.setOnClickListener(null);
    headRightView = null;
    ((TextView) etPhoneView).removeTextChangedListener(etPhoneTextWatcher);
    etPhoneTextWatcher = null;
    etPhoneView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
