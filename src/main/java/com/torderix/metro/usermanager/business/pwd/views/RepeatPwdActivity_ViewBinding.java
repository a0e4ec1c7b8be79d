/*
 * Binds five views of RepeatPwdActivity and wires its input: the back icon and the next button
 * both call onViewClicked, and every finished edit of the password field calls phoneTextChanged.
 * The constructor looks each view up under the source view, casts it and stores it on the target.
 * It also keeps each listened view here, along with the text watcher, so that unbind can detach
 * exactly those listeners later. unbind must run once, after binding; a second call throws.
 */
package com.torderix.metro.usermanager.business.pwd.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torderix.metro.uikit.BwtMaterialEditText;
import com.torderix.metro.usermanager.R;

/**
 * View binding for RepeatPwdActivity (written in the shape of the others): wires fields, the back
 * and next click handlers and the password
 * text listener, and undoes them all in unbind.
 */
public class RepeatPwdActivity_ViewBinding implements Unbinder {
  private RepeatPwdActivity target;

  private View view2131427727;

  private TextWatcher view2131427604TextWatcher;

  private View view2131427604;

  private View view2131427455;

  @UiThread
  public RepeatPwdActivity_ViewBinding(RepeatPwdActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set when this runs; Utils.findRequiredView throws when an id is not found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RepeatPwdActivity_ViewBinding(final RepeatPwdActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_head_back, "field 'ivHeadBack' and method 'onViewClicked'");
    target.ivHeadBack = Utils.castView(view, R.id.iv_head_back, "field 'ivHeadBack'", ImageView.class);
    view2131427727 = view;
    // Both clickable views share onViewClicked, which tells them apart by the View passed in; the
    // debouncing listener drops taps that land in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_pwd, "field 'etPwd' and method 'phoneTextChanged'");
    target.etPwd = Utils.castView(view, R.id.et_pwd, "field 'etPwd'", BwtMaterialEditText.class);
    view2131427604 = view;
    // Only afterTextChanged forwards, so phoneTextChanged sees the full text after each edit; the
    // watcher is kept in a field because removeTextChangedListener needs the same instance.
    view2131427604TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view2131427604TextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    view2131427455 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RepeatPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the nulling below makes a second unbind throw instead of repeating
    // the teardown.
    this.target = null;

    target.ivHeadBack = null;
    target.rlHeader = null;
    target.tvTitle = null;
    target.etPwd = null;
    target.btnNext = null;

    view2131427727.setOnClickListener(null);
    view2131427727 = null;
    ((TextView) view2131427604).removeTextChangedListener(view2131427604TextWatcher);
    view2131427604TextWatcher = null;
    view2131427604 = null;
    view2131427455.setOnClickListener(null);
    view2131427455 = null;
  }
}
