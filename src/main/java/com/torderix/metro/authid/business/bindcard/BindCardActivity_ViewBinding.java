/*
 * Connects BindCardActivity's annotated fields and handlers to its layout's views, and undoes that
 * in unbind. The constructor looks up each required view by id and casts it into the target's
 * field. It adds a TextWatcher on the phone field that forwards only afterTextChanged to
 * phoneTextChanged. The confirm button, agreement text and unsupported-bank link get ButterKnife
 * debouncing click listeners that forward to onClick. The views that received listeners are kept
 * so unbind can detach exactly what was added.
 */
package com.torderix.metro.authid.business.bindcard;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.authid.R;
import com.torderix.metro.uikit.BwtEditText;
import com.torderix.metro.uikit.BwtTopBarView;

public class BindCardActivity_ViewBinding implements Unbinder {
  private BindCardActivity target;

  /**
   * Views that received a listener, held so unbind can remove it. The unsupported-bank link has no
   * activity field and is referenced only here.
   */
  private View view2131427435;
  private TextWatcher view2131427435TextWatcher;
  private View view2131428212;
  private View view2131427430;
  private View view2131427429;

  @UiThread
  public BindCardActivity_ViewBinding(BindCardActivity target) {
    // Without an explicit root, the window's decor view is searched, so this must run after the
    // layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindCardActivity_ViewBinding(final BindCardActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with a message naming the field if the id is missing or the view has the
    // wrong type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.authid_verify_name, "field 'mEtName'", BwtEditText.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.authid_tv_name, "field 'mTvName'", TextView.class);
    target.mTvIdNo = Utils.findRequiredViewAsType(source, R.id.authid_tv_idno, "field 'mTvIdNo'", TextView.class);
    target.mEtCardNo = Utils.findRequiredViewAsType(source, R.id.authid_verify_card_no, "field 'mEtCardNo'", BwtEditText.class);
    view = Utils.findRequiredView(source, R.id.authid_verify_phone, "field 'mEtPhone' and method 'phoneTextChanged'");
    target.mEtPhone = Utils.castView(view, R.id.authid_verify_phone, "field 'mEtPhone'", BwtEditText.class);
    view2131427435 = view;
    view2131427435TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.phoneTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(view2131427435TextWatcher);
    target.mLlDate = Utils.findRequiredViewAsType(source, R.id.authid_ll_date, "field 'mLlDate'", LinearLayout.class);
    target.mEtMonth = Utils.findRequiredViewAsType(source, R.id.authid_et_month, "field 'mEtMonth'", EditText.class);
    target.mEtYear = Utils.findRequiredViewAsType(source, R.id.authid_et_year, "field 'mEtYear'", EditText.class);
    target.mEtCVN = Utils.findRequiredViewAsType(source, R.id.authid_et_cvn, "field 'mEtCVN'", EditText.class);
    target.mCbAgreement = Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'mCbAgreement'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tvAgreement, "field 'mTvAgreement' and method 'onClick'");
    target.mTvAgreement = Utils.castView(view, R.id.tvAgreement, "field 'mTvAgreement'", TextView.class);
    view2131428212 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.authid_btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.authid_btn_confirm, "field 'mBtnConfirm'", Button.class);
    view2131427430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Looked up only to attach the click handler, but it is still required.
    view = Utils.findRequiredView(source, R.id.authid_bind_tv_nosupport, "method 'onClick'");
    view2131427429 = view;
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
    BindCardActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mEtName = null;
    target.mTvName = null;
    target.mTvIdNo = null;
    target.mEtCardNo = null;
    target.mEtPhone = null;
    target.mLlDate = null;
    target.mEtMonth = null;
    target.mEtYear = null;
    target.mEtCVN = null;
    target.mCbAgreement = null;
    target.mTvAgreement = null;
    target.mBtnConfirm = null;

    ((TextView) view2131427435).removeTextChangedListener(view2131427435TextWatcher);
    view2131427435TextWatcher = null;
    view2131427435 = null;
    view2131428212.setOnClickListener(null);
    view2131428212 = null;
    view2131427430.setOnClickListener(null);
    view2131427430 = null;
    view2131427429.setOnClickListener(null);
    view2131427429 = null;
  }
}
