/*
 * Binds the views of the real-name layout to SetRealNameActivity's fields, and routes clicks on
 * the confirm button, the parent row and the agreement text to its onViewClicked. Every lookup is
 * required, so the constructor must run after the layout is in place. unbind undoes the binding
 * once: it clears the fields and detaches the three listeners.
 */
package com.torderix.metro.authid.business.setrealname;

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
import com.torderix.metro.uikit.BwtTopBarView;

public class SetRealNameActivity_ViewBinding implements Unbinder {
  /**
   * This stays non-null while bound; unbind sets it to null and uses that to refuse a second call.
   */
  private SetRealNameActivity target;

  /**
   * The three clickable views are kept here so that unbind can still detach their listeners after
   * the activity's fields have been cleared.
   */
  private View viewBtnConfirm;
  private View viewLlParent;
  private View viewTvQuickloginAgreenment;

  @UiThread
  public SetRealNameActivity_ViewBinding(SetRealNameActivity target) {
    // With no root view given, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetRealNameActivity_ViewBinding(final SetRealNameActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws when the id is absent or has another type; the quoted text
    // names the field in that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtIdNum = Utils.findRequiredViewAsType(source, R.id.et_id_num, "field 'mEtIdNum'", EditText.class);
    target.mEtPhoneNo = Utils.findRequiredViewAsType(source, R.id.et_phone_no, "field 'mEtPhoneNo'", EditText.class);
    target.mEtBankCardNo = Utils.findRequiredViewAsType(source, R.id.et_bankcard_no, "field 'mEtBankCardNo'", EditText.class);
    target.mCbAgreement = Utils.findRequiredViewAsType(source, R.id.cb_agreement, "field 'mCbAgreement'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    viewBtnConfirm = view;
    // DebouncingOnClickListener drops a repeated tap that arrives before the previous one is
    // handled, so a double tap on confirm reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'mTvHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_parent, "field 'mLlParent' and method 'onViewClicked'");
    target.mLlParent = Utils.castView(view, R.id.ll_parent, "field 'mLlParent'", LinearLayout.class);
    viewLlParent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The agreement text has a click handler but no field, so only its view is kept, for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.tv_quicklogin_agreenment, "method 'onViewClicked'");
    viewTvQuickloginAgreenment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetRealNameActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mEtName = null;
    target.mEtIdNum = null;
    target.mEtPhoneNo = null;
    target.mEtBankCardNo = null;
    target.mCbAgreement = null;
    target.mBtnConfirm = null;
    target.mTvHint = null;
    target.mLlParent = null;

    // Listeners are removed before the references are dropped, so the views no longer reach the
    // activity through them.
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
    viewLlParent.setOnClickListener(null);
    viewLlParent = null;
    viewTvQuickloginAgreenment.setOnClickListener(null);
    viewTvQuickloginAgreenment = null;
  }
}
