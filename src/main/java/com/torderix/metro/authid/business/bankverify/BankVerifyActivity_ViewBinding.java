/*
 * Connects the bank verification screen's views to its activity. It looks up the header, name,
 * card number, phone, agreement checkbox and confirm button by id, stores them in the activity's
 * fields, and forwards text edits and confirm clicks to the activity's methods. The constructor
 * does every lookup and registers every listener in one pass. unbind reverses this: it nulls the
 * activity fields and detaches each listener it added. The two watchers and the click listener
 * capture the activity, so they keep a reference to it until unbind removes them.
 */
package com.torderix.metro.authid.business.bankverify;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.authid.R;
import com.torderix.metro.uikit.BwtEditText;
import com.torderix.metro.uikit.BwtTopBarView;

public class BankVerifyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null value here to detect a second
   * call.
   */
  private BankVerifyActivity target;

  /**
   * Kept apart from the activity's field so unbind can still remove the watcher after that field
   * has been nulled.
   */
  private View boundNameView;

  private TextWatcher nameTextWatcher;

  private View boundPhoneView;

  private TextWatcher phoneTextWatcher;

  private View boundConfirmView;

  @UiThread
  public BankVerifyActivity_ViewBinding(BankVerifyActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BankVerifyActivity_ViewBinding(final BankVerifyActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    View view;
    // findRequiredView throws when the id is missing, so a layout without this view fails here
    // rather than at first use.
    view = Utils.findRequiredView(source, R.id.authid_verify_name, "field 'mEtName' and method 'nameTextChanged'");
    target.mEtName = Utils.castView(view, R.id.authid_verify_name, "field 'mEtName'", BwtEditText.class);
    boundNameView = view;
    nameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      // Only afterTextChanged forwards to the activity, once per edit, with the full updated text.
      @Override
      public void afterTextChanged(Editable p0) {
        target.nameTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(nameTextWatcher);
    target.mEtCardNo = Utils.findRequiredViewAsType(source, R.id.authid_verify_card_no, "field 'mEtCardNo'", BwtEditText.class);
    view = Utils.findRequiredView(source, R.id.authid_verify_phone, "field 'mEtPhone' and method 'phoneTextChanged'");
    target.mEtPhone = Utils.castView(view, R.id.authid_verify_phone, "field 'mEtPhone'", BwtEditText.class);
    boundPhoneView = view;
    phoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.phoneTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(phoneTextWatcher);
    target.mCbAgreement = Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'mCbAgreement'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.authid_btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.authid_btn_confirm, "field 'mBtnConfirm'", Button.class);
    boundConfirmView = view;
    // DebouncingOnClickListener drops a click that arrives while another is still being
    // dispatched, so a quick double tap calls onClick once.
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
    BankVerifyActivity target = this.target;
    // A second unbind call fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first, which leaves the bound copies below as the only
    // route to the views for listener removal.
    target.mTopBar = null;
    target.mEtName = null;
    target.mEtCardNo = null;
    target.mEtPhone = null;
    target.mCbAgreement = null;
    target.mBtnConfirm = null;

    ((TextView) boundNameView).removeTextChangedListener(nameTextWatcher);
    nameTextWatcher = null;
    boundNameView = null;
    ((TextView) boundPhoneView).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    boundPhoneView = null;
    // Passing null drops the debounced listener together with the activity reference it captured.
    boundConfirmView.setOnClickListener(null);
    boundConfirmView = null;
  }
}
