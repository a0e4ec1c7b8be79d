/*
 * Looks up the account-open screen's views by ID, stores them in the activity's fields, and
 * connects the confirm button to onClick through a debouncing listener. unbind clears those fields
 * and the listener, and it can run only once.
 */
package com.torderix.metro.authid.business.accountopen;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.authid.R;
import com.torderix.metro.uikit.BwtTopBarView;
import com.melvitix.powerenter.PEEditText;

public class AccountOpenActivity_ViewBinding implements Unbinder {
  private AccountOpenActivity target;

  private View btnConfirmView;

  @UiThread
  public AccountOpenActivity_ViewBinding(AccountOpenActivity target) {
    // With no root view given, the search for every view starts from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountOpenActivity_ViewBinding(final AccountOpenActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'mPasswordEdit'", PEEditText.class);
    target.mPasswordEditConfirm = Utils.findRequiredViewAsType(source, R.id.password_edit_confirm, "field 'mPasswordEditConfirm'", PEEditText.class);
    View view;
    // The button is looked up once as a plain View and kept in btnConfirmView so that unbind can
    // remove its click listener, then it is cast for the field.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    btnConfirmView = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    AccountOpenActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of clearing
    // everything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mPasswordEdit = null;
    target.mPasswordEditConfirm = null;
    target.mBtnConfirm = null;

    // Removing the click listener stops the button from keeping a reference to the activity after
    // unbinding.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
