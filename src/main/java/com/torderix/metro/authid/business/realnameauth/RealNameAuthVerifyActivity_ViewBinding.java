/*
 * Connects RealNameAuthVerifyActivity to its layout. The constructor looks up each view by id
 * under a root view, casts it and stores it in the activity's field. It also attaches watchers
 * that forward afterTextChanged on the name, ID-number and phone fields to nameTextChanged,
 * idNumTextChanged and phoneTextChanged. unbind undoes both steps and works only once.
 */
package com.torderix.metro.authid.business.realnameauth;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torderix.metro.authid.R;
import com.torderix.metro.uikit.BwtTopBarView;

public class RealNameAuthVerifyActivity_ViewBinding implements Unbinder {
  private RealNameAuthVerifyActivity target;

  /**
   * Each view is kept with its watcher so unbind can remove exactly the watcher that was added:
   * view7f0b006c holds the name field, view7f0b006a the ID number and view7f0b006d the phone.
   */
  private View view7f0b006c;
  private TextWatcher view7f0b006cTextWatcher;
  private View view7f0b006a;
  private TextWatcher view7f0b006aTextWatcher;
  private View view7f0b006d;
  private TextWatcher view7f0b006dTextWatcher;

  @UiThread
  public RealNameAuthVerifyActivity_ViewBinding(RealNameAuthVerifyActivity target) {
    // Searches under the window's decor view, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealNameAuthVerifyActivity_ViewBinding(final RealNameAuthVerifyActivity target,
      View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'",
        BwtTopBarView.class);
    View view;
    // A required lookup. The description string names the field and method in the error raised if
    // the id is not found.
    view = Utils.findRequiredView(source, R.id.authid_et_name, "field 'mEtName' and method 'nameTextChanged'");
    target.mEtName = Utils.castView(view, R.id.authid_et_name, "field 'mEtName'", EditText.class);
    view7f0b006c = view;
    // Only afterTextChanged forwards to the activity, matching the AFTER_TEXT_CHANGED callback;
    // the other two methods are left empty.
    view7f0b006cTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.nameTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0b006cTextWatcher);
    // Views with no listener are looked up and cast in one step.
    target.mTvIdType = Utils.findRequiredViewAsType(source, R.id.authid_tv_id_type, "field 'mTvIdType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.authid_et_id_num, "field 'mEtIdNum' and method 'idNumTextChanged'");
    target.mEtIdNum = Utils.castView(view, R.id.authid_et_id_num, "field 'mEtIdNum'", EditText.class);
    view7f0b006a = view;
    view7f0b006aTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.idNumTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0b006aTextWatcher);
    // The card field is bound without a watcher here; its formatting watcher is added by the
    // activity's initUi.
    target.mEtBankcardNo = Utils.findRequiredViewAsType(source, R.id.authid_et_bankcard_no, "field 'mEtBankcardNo'", EditText.class);
    target.mLlDate = Utils.findRequiredViewAsType(source, R.id.authid_ll_date, "field 'mLlDate'", LinearLayout.class);
    target.mEtMonth = Utils.findRequiredViewAsType(source, R.id.authid_et_month, "field 'mEtMonth'", EditText.class);
    target.mEtYear = Utils.findRequiredViewAsType(source, R.id.authid_et_year, "field 'mEtYear'", EditText.class);
    target.mEtCVN = Utils.findRequiredViewAsType(source, R.id.authid_et_cvn, "field 'mEtCVN'", EditText.class);
    view = Utils.findRequiredView(source, R.id.authid_et_phone_no, "field 'mEtPhoneNo' and method 'phoneTextChanged'");
    target.mEtPhoneNo = Utils.castView(view, R.id.authid_et_phone_no, "field 'mEtPhoneNo'", EditText.class);
    view7f0b006d = view;
    view7f0b006dTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.phoneTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(view7f0b006dTextWatcher);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.authid_btn_confirm, "field 'mBtnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealNameAuthVerifyActivity target = this.target;
    // target is nulled right after this check, so a second unbind throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views; any later activity code that reads them gets null.
    target.mTopBar = null;
    target.mEtName = null;
    target.mTvIdType = null;
    target.mEtIdNum = null;
    target.mEtBankcardNo = null;
    target.mLlDate = null;
    target.mEtMonth = null;
    target.mEtYear = null;
    target.mEtCVN = null;
    target.mEtPhoneNo = null;
    target.mBtnConfirm = null;

    ((TextView) view7f0b006c).removeTextChangedListener(view7f0b006cTextWatcher);
    // Once its watcher is removed, the name field no longer calls nameTextChanged. The same is
    // done below for the ID-number and phone fields.
    view7f0b006cTextWatcher = null;
    view7f0b006c = null;
    ((TextView) view7f0b006a).removeTextChangedListener(view7f0b006aTextWatcher);
    view7f0b006aTextWatcher = null;
    view7f0b006a = null;
    ((TextView) view7f0b006d).removeTextChangedListener(view7f0b006dTextWatcher);
    view7f0b006dTextWatcher = null;
    view7f0b006d = null;
  }
}
