/*
 * Connects AutonymVerifyActivity's annotated fields and handlers to the views in its layout. The
 * constructor looks up each required view by ID and stores it in the activity's field. It also
 * attaches text watchers on the name and ID fields that call the activity's handlers after each
 * edit, and a debounced click listener on the confirm button. unbind reverses this by nulling the
 * activity's fields and removing exactly the listeners it added, and it may run only once.
 */
package com.torderix.metro.authid.business.autonymverify;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.authid.R;
import com.torderix.metro.uikit.BwtEditText;
import com.torderix.metro.uikit.BwtTopBarView;

public class AutonymVerifyActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private AutonymVerifyActivity target;

  /**
   * Views and watchers are kept so that unbind can remove the same listener instances that were
   * added.
   */
  private View nameView;
  private TextWatcher nameTextWatcher;
  private View idNoView;
  private TextWatcher idNoTextWatcher;
  private View confirmView;

  @UiThread
  public AutonymVerifyActivity_ViewBinding(AutonymVerifyActivity target) {
    // Without an explicit root view, lookups search the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutonymVerifyActivity_ViewBinding(final AutonymVerifyActivity target, View source) {
    this.target = target;

    // The required-view lookups throw if an ID is absent from the layout, with the field named in
    // the message, so a layout mismatch fails at bind time rather than as a later null.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.authid_autonym_name, "field 'mEtName' and method 'nameTextChanged'");
    target.mEtName = Utils.castView(view, R.id.authid_autonym_name, "field 'mEtName'", BwtEditText.class);
    nameView = view;
    // Only afterTextChanged is forwarded to the activity; the other two callbacks are left empty.
    nameTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.nameTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(nameTextWatcher);
    view = Utils.findRequiredView(source, R.id.authid_autonym_idno, "field 'mEtIdno' and method 'idNoTextChanged'");
    target.mEtIdno = Utils.castView(view, R.id.authid_autonym_idno, "field 'mEtIdno'", BwtEditText.class);
    idNoView = view;
    idNoTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.idNoTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(idNoTextWatcher);
    target.mRecycleview = Utils.findRequiredViewAsType(source, R.id.authid_recyclerview, "field 'mRecycleview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.authid_btn_confirm, "field 'mBtnConfirm' and method 'onClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.authid_btn_confirm, "field 'mBtnConfirm'", Button.class);
    confirmView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not call
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AutonymVerifyActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled so it no longer holds references to these views.
    target.mTopBar = null;
    target.mEtName = null;
    target.mEtIdno = null;
    target.mRecycleview = null;
    target.mBtnConfirm = null;

    ((TextView) nameView).removeTextChangedListener(nameTextWatcher);
    nameTextWatcher = null;
    nameView = null;
    ((TextView) idNoView).removeTextChangedListener(idNoTextWatcher);
    idNoTextWatcher = null;
    idNoView = null;
    // A null listener detaches the debounced click handler from the confirm button.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
