/*
 * Binds the reset-password screen's views into the fields of a ResetPwdActivity and wires their
 * events to its handlers. Edits to the phone field are forwarded to phoneTextChanged. Edits to the
 * code field and both password fields go to textChanged. Clicks on the get-code button and the
 * login button go to onClick. The binding keeps its own references to each wired view and listener
 * so that unbind can detach them after the activity's fields have been nulled. unbind may run only
 * once per binding.
 */
package com.torderix.metro.usermanager.business.resetpwd.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.usermanager.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ResetPwdActivity_ViewBinding implements Unbinder {
  /**
   * The target is held until unbind, and a null value marks the bindings as already cleared.
   */
  private ResetPwdActivity target;

  /**
   * These private view and watcher copies are what unbind uses to remove listeners, because the
   * matching target fields are set to null first.
   */
  private View mPhoneView;

  private TextWatcher mPhoneWatcher;

  private View mCodeView;

  private TextWatcher mCodeWatcher;

  private View mGetCodeView;

  private View mPwd1View;

  private TextWatcher mPwd1Watcher;

  private View mPwd2View;

  private TextWatcher mPwd2Watcher;

  private View mLoginView;

  @UiThread
  public ResetPwdActivity_ViewBinding(ResetPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
    this.target = target;

    View view;
    // The quoted string names the field in the error thrown when the view is missing or has the
    // wrong type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    // The view is looked up once and then cast separately, because the same view backs both a
    // field and a listener.
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'mEtPhone' and method 'phoneTextChanged'");
    target.mEtPhone = Utils.castView(view, R.id.et_phone, "field 'mEtPhone'", MaterialEditText.class);
    mPhoneView = view;
    // Only afterTextChanged forwards the event, so the handler sees the final text after each
    // edit.
    mPhoneWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(mPhoneWatcher);
    // The code field and the two password fields all share textChanged, so one handler reacts to
    // edits in any of the three.
    view = Utils.findRequiredView(source, R.id.et_code, "field 'mEtCode' and method 'textChanged'");
    target.mEtCode = Utils.castView(view, R.id.et_code, "field 'mEtCode'", MaterialEditText.class);
    mCodeView = view;
    mCodeWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(mCodeWatcher);
    view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'mBtnGetCode' and method 'onClick'");
    target.mBtnGetCode = Utils.castView(view, R.id.btn_get_code, "field 'mBtnGetCode'", Button.class);
    mGetCodeView = view;
    // The debouncing listener ignores a click that arrives before the previous click's handling
    // has been released. Both buttons call onClick with the clicked view, so the handler can tell
    // them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ed_pwd_1, "field 'mEtPwd1' and method 'textChanged'");
    target.mEtPwd1 = Utils.castView(view, R.id.ed_pwd_1, "field 'mEtPwd1'", MaterialEditText.class);
    mPwd1View = view;
    mPwd1Watcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(mPwd1Watcher);
    view = Utils.findRequiredView(source, R.id.ed_pwd_2, "field 'mEtPwd2' and method 'textChanged'");
    target.mEtPwd2 = Utils.castView(view, R.id.ed_pwd_2, "field 'mEtPwd2'", MaterialEditText.class);
    mPwd2View = view;
    mPwd2Watcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(mPwd2Watcher);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    mLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This layout is bound without a listener, so unbind only clears its field.
    target.mRlPhone = Utils.findRequiredViewAsType(source, R.id.rl_edit_phone, "field 'mRlPhone'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is kept because the field is nulled next, and the target is still needed to
    // clear its views.
    ResetPwdActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the activity's references to the views.
    target.mTopBar = null;
    target.mEtPhone = null;
    target.mEtCode = null;
    target.mBtnGetCode = null;
    target.mEtPwd1 = null;
    target.mEtPwd2 = null;
    target.mBtnLogin = null;
    target.mRlPhone = null;

    ((TextView) mPhoneView).removeTextChangedListener(mPhoneWatcher);
    mPhoneWatcher = null;
    mPhoneView = null;
    ((TextView) mCodeView).removeTextChangedListener(mCodeWatcher);
    mCodeWatcher = null;
    mCodeView = null;
    // Click views are detached by replacing their listener with null. Text views instead remove
    // their specific watcher, because a TextView can hold several watchers at once.
    mGetCodeView.setOnClickListener(null);
    mGetCodeView = null;
    ((TextView) mPwd1View).removeTextChangedListener(mPwd1Watcher);
    mPwd1Watcher = null;
    mPwd1View = null;
    ((TextView) mPwd2View).removeTextChangedListener(mPwd2Watcher);
    mPwd2Watcher = null;
    mPwd2View = null;
    mLoginView.setOnClickListener(null);
    mLoginView = null;
  }
}
