/*
 * Connects AddBankActivity's annotated fields to views found by id under a root view, and routes
 * clicks on the agreement text and the confirm button to onViewClicked through debouncing
 * listeners. unbind reverses this: it clears every field, detaches both listeners and drops the
 * target, and a second call throws.
 */
package com.torderix.metro.authid.business.addbankcard;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.authid.R;
import com.torderix.metro.uikit.BwtTopBarView;

public class AddBankActivity_ViewBinding implements Unbinder {
  private AddBankActivity target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View view7f0b0374;

  private View view7f0b0092;

  @UiThread
  public AddBankActivity_ViewBinding(AddBankActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set for the
    // lookups to succeed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddBankActivity_ViewBinding(final AddBankActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the id is missing or the
    // view has a different type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    view = Utils.findRequiredView(source, R.id.tvAgreement, "field 'mTvAgreement' and method 'onViewClicked'");
    target.mTvAgreement = Utils.castView(view, R.id.tvAgreement, "field 'mTvAgreement'", TextView.class);
    view7f0b0374 = view;
    // Both listeners call the same onViewClicked, which tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCbAgreement = Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'mCbAgreement'", CheckBox.class);
    target.mEtCardNo = Utils.findRequiredViewAsType(source, R.id.etCardNo, "field 'mEtCardNo'", EditText.class);
    target.mEtCardPhone = Utils.findRequiredViewAsType(source, R.id.etCardPhone, "field 'mEtCardPhone'", EditText.class);
    target.mTvInputHint = Utils.findRequiredViewAsType(source, R.id.tvInputHint, "field 'mTvInputHint'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvIdno = Utils.findRequiredViewAsType(source, R.id.tv_idno, "field 'mTvIdno'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnAdd' and method 'onViewClicked'");
    target.mBtnAdd = Utils.castView(view, R.id.btn_confirm, "field 'mBtnAdd'", Button.class);
    view7f0b0092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBankActivity target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mTvAgreement = null;
    target.mCbAgreement = null;
    target.mEtCardNo = null;
    target.mEtCardPhone = null;
    target.mTvInputHint = null;
    target.mTvName = null;
    target.mTvIdno = null;
    target.mBtnAdd = null;

    view7f0b0374.setOnClickListener(null);
    view7f0b0374 = null;
    view7f0b0092.setOnClickListener(null);
    view7f0b0092 = null;
  }
}
