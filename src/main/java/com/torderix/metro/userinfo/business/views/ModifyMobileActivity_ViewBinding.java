/*
 * Binds a ModifyMobileActivity's views to its fields and sends their events to its methods, and
 * unbind undoes both. The constructor looks up each view by id under a root view, casts it into
 * the activity's field, and keeps the raw view and its listener here so unbind can detach them
 * later. After each edit, the phone and code fields call textChanged and codeTextChanged with the
 * final text. Both buttons call the same onClick with the clicked view. unbind can run once per
 * binding; a second call throws.
 */
package com.torderix.metro.userinfo.business.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.userinfo.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ModifyMobileActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind, and null means the bindings are cleared;
   * unbind checks this to reject a second call.
   */
  private ModifyMobileActivity target;

  /**
   * Kept apart from target.mEtPhone because unbind nulls the activity's fields first and still
   * needs this view to remove the watcher.
   */
  private View mEtPhoneView;

  private TextWatcher mEtPhoneTextWatcher;

  private View mEtCodeView;

  private TextWatcher mEtCodeTextWatcher;

  private View mBtnGetCodeView;

  private View mBtnSubmitView;

  @UiThread
  public ModifyMobileActivity_ViewBinding(ModifyMobileActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyMobileActivity_ViewBinding(final ModifyMobileActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a BwtTopBarView; the quoted text names the
    // field in that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'mEtPhone' and method 'textChanged'");
    target.mEtPhone = Utils.castView(view, R.id.et_phone, "field 'mEtPhone'", MaterialEditText.class);
    mEtPhoneView = view;
    // Only afterTextChanged forwards, so the activity gets the whole Editable once per edit rather
    // than the before and during callbacks.
    mEtPhoneTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(mEtPhoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_code, "field 'mEtCode' and method 'codeTextChanged'");
    target.mEtCode = Utils.castView(view, R.id.et_code, "field 'mEtCode'", MaterialEditText.class);
    mEtCodeView = view;
    mEtCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.codeTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(mEtCodeTextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'mBtnGetCode' and method 'onClick'");
    target.mBtnGetCode = Utils.castView(view, R.id.btn_get_code, "field 'mBtnGetCode'", Button.class);
    mBtnGetCodeView = view;
    // The DebouncingOnClickListener filters rapid repeat clicks before doClick passes the view on
    // to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClick'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    mBtnSubmitView = view;
    // Uses the same onClick as the get-code button, so the activity must tell the two buttons
    // apart by view id.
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
    ModifyMobileActivity target = this.target;
    // Catches a second unbind, which would otherwise hit the null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mEtPhone = null;
    target.mEtCode = null;
    target.mBtnGetCode = null;
    target.mBtnSubmit = null;

    ((TextView) mEtPhoneView).removeTextChangedListener(mEtPhoneTextWatcher);
    mEtPhoneTextWatcher = null;
    mEtPhoneView = null;
    ((TextView) mEtCodeView).removeTextChangedListener(mEtCodeTextWatcher);
    mEtCodeTextWatcher = null;
    mEtCodeView = null;
    // Dropping the listener releases the anonymous class that holds the activity, so the view no
    // longer keeps the activity reachable.
    mBtnGetCodeView.setOnClickListener(null);
    mBtnGetCodeView = null;
    mBtnSubmitView.setOnClickListener(null);
    mBtnSubmitView = null;
  }
}
