/*
 * Binds SetRealName3EActivity's views by id and routes clicks on the confirm button and the root
 * layout to its onViewClicked, then undoes all of it in unbind.
 */
package com.torderix.metro.authid.business.setrealname;

import android.view.View;
import android.widget.Button;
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

public class SetRealName3EActivity_ViewBinding implements Unbinder {
  private SetRealName3EActivity target;

  private View viewBtnConfirm;
  private View viewLlParent;

  @UiThread
  public SetRealName3EActivity_ViewBinding(SetRealName3EActivity target) {
    // With no explicit root, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetRealName3EActivity_ViewBinding(final SetRealName3EActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type makes the lookup throw, naming the field in the
    // message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtIdNum = Utils.findRequiredViewAsType(source, R.id.et_id_num, "field 'mEtIdNum'", EditText.class);
    target.mEtBankCardNo = Utils.findRequiredViewAsType(source, R.id.et_bankcard_no, "field 'mEtBankCardNo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    // Kept here so unbind can remove the listener after the activity's fields are cleared.
    viewBtnConfirm = view;
    // The debouncing listener ignores further clicks until the main thread has finished handling
    // the current one.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    SetRealName3EActivity target = this.target;
    // A second unbind call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the released views are no longer referenced through the activity.
    target.mTopBar = null;
    target.mEtName = null;
    target.mEtIdNum = null;
    target.mEtBankCardNo = null;
    target.mBtnConfirm = null;
    target.mTvHint = null;
    target.mLlParent = null;

    // Listeners are removed so the views no longer call back into the activity.
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
    viewLlParent.setOnClickListener(null);
    viewLlParent = null;
  }
}
