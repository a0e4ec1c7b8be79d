/*
 * Binds a ModifyNicknameActivity's top bar, name field and save button to its fields and wires
 * their events, and unbind undoes the wiring. The constructor finds each view by id under a root
 * view and casts it into the activity's field. It keeps the raw view and listener here so they can
 * still be detached after those fields are cleared. After each edit the name field calls
 * textChanged with the final text, and the save button calls onClick. unbind works once per
 * binding and then throws.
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

public class ModifyNicknameActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind, which sets it to null; a null value marks the bindings as
   * cleared.
   */
  private ModifyNicknameActivity target;

  /**
   * Kept separately because unbind clears target.mEtName before it removes the watcher from this
   * view.
   */
  private View mEtNameView;

  private TextWatcher mEtNameTextWatcher;

  private View mBtnSaveView;

  @UiThread
  public ModifyNicknameActivity_ViewBinding(ModifyNicknameActivity target) {
    // Uses the decor view as the search root, so the layout must already be set or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyNicknameActivity_ViewBinding(final ModifyNicknameActivity target, View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
    // Throws if et_name is absent; castView then throws if it is not a MaterialEditText.
    view = Utils.findRequiredView(source, R.id.et_name, "field 'mEtName' and method 'textChanged'");
    target.mEtName = Utils.castView(view, R.id.et_name, "field 'mEtName'", MaterialEditText.class);
    mEtNameView = view;
    // Only afterTextChanged forwards, which matches the activity's AFTER_TEXT_CHANGED callback, so
    // it gets the final Editable once per edit.
    mEtNameTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(mEtNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.dl_btn_save, "field 'mBtnSave' and method 'onClick'");
    target.mBtnSave = Utils.castView(view, R.id.dl_btn_save, "field 'mBtnSave'", Button.class);
    mBtnSaveView = view;
    // The debouncing listener drops rapid repeat taps before onClick forwards a submit.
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
    ModifyNicknameActivity target = this.target;
    // Rejects a second unbind instead of failing on the views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mEtName = null;
    target.mBtnSave = null;

    ((TextView) mEtNameView).removeTextChangedListener(mEtNameTextWatcher);
    mEtNameTextWatcher = null;
    mEtNameView = null;
    // Clearing the listener drops the anonymous class that captures the activity.
    mBtnSaveView.setOnClickListener(null);
    mBtnSaveView = null;
  }
}
