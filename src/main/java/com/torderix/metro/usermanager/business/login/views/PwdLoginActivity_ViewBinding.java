/*
 * Binds the phone-and-password login screen to its activity. The constructor finds each required
 * view, fills the activity's top bar, phone, password and login button fields, and hooks up
 * listeners that forward to the activity. Both edit fields report to the same textChanged method,
 * and all four clickable views report to the same onClick, so the activity must tell the sources
 * apart by the view or editable it receives. References to the views with listeners, and to both
 * watchers, are kept so unbind can detach them; a second unbind throws.
 */
package com.torderix.metro.usermanager.business.login.views;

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
import com.torderix.metro.usermanager.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class PwdLoginActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null marks the binding as already cleared.
     */
    private PwdLoginActivity target;

    /**
     * Exactly the views that carry listeners are stored here. mTopBar gets none and is not kept.
     */
    private View mPhoneView;
    private TextWatcher mPhoneTextWatcher;
    private View mPwdView;
    private TextWatcher mPwdTextWatcher;
    private View mBtnLoginView;
    /**
     * The register, find-password and background views have no field in the activity, so these
     * fields hold the only references used to detach their click listeners.
     */
    private View mRegistView;
    private View mFindPwdView;
    private View mBgView;

    @UiThread
    public PwdLoginActivity_ViewBinding(PwdLoginActivity target) {
        // Searches from the window's decor view, so the activity's content must already be set
        // when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PwdLoginActivity_ViewBinding(final PwdLoginActivity target, View source) {
        this.target = target;

        View view;
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
        // Fetched as a plain View first because the same view is both stored in a field and given
        // a watcher. castView then checks that it is a MaterialEditText.
        view = Utils.findRequiredView(source, R.id.dl_et_phone, "field 'mEtPhone' and method 'textChanged'");
        target.mEtPhone = Utils.castView(view, R.id.dl_et_phone, "field 'mEtPhone'", MaterialEditText.class);
        mPhoneView = view;
        // Each edit field gets its own watcher instance, even though both call textChanged, so
        // each one can be removed from its own view in unbind.
        mPhoneTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.textChanged(editable);
            }
        };
        ((TextView) view).addTextChangedListener(mPhoneTextWatcher);
        view = Utils.findRequiredView(source, R.id.dl_et_pwd, "field 'mEtPwd' and method 'textChanged'");
        target.mEtPwd = Utils.castView(view, R.id.dl_et_pwd, "field 'mEtPwd'", MaterialEditText.class);
        mPwdView = view;
        mPwdTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.textChanged(editable);
            }
        };
        ((TextView) view).addTextChangedListener(mPwdTextWatcher);
        view = Utils.findRequiredView(source, R.id.dl_btn_login, "field 'mBtnLogin' and method 'onClick'");
        target.mBtnLogin = Utils.castView(view, R.id.dl_btn_login, "field 'mBtnLogin'", Button.class);
        mBtnLoginView = view;
        // The debouncing listener drops a click that arrives before the previous click has
        // finished being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The description names only the method because no field is bound. A missing dl_tv_regist
        // still makes construction throw.
        view = Utils.findRequiredView(source, R.id.dl_tv_regist, "method 'onClick'");
        mRegistView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.dl_tv_find_pwd, "method 'onClick'");
        mFindPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The background view also routes to onClick, so tapping it reaches the same handler as
        // the buttons.
        view = Utils.findRequiredView(source, R.id.dl_bg, "method 'onClick'");
        mBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PwdLoginActivity target = this.target;
        // A second unbind finds target already null and throws instead of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Only the four fields the activity owns are nulled. The three method-only views never had
        // activity fields.
        target.mTopBar = null;
        target.mEtPhone = null;
        target.mEtPwd = null;
        target.mBtnLogin = null;

        ((TextView) mPhoneView).removeTextChangedListener(mPhoneTextWatcher);
        // Each watcher is removed from its own view before the references are nulled, because
        // removal needs the same instance that was added.
        mPhoneTextWatcher = null;
        mPhoneView = null;
        ((TextView) mPwdView).removeTextChangedListener(mPwdTextWatcher);
        mPwdTextWatcher = null;
        mPwdView = null;
        // Clearing the click listeners drops the anonymous listeners, each of which captured the
        // target.
        mBtnLoginView.setOnClickListener(null);
        mBtnLoginView = null;
        mRegistView.setOnClickListener(null);
        mRegistView = null;
        mFindPwdView.setOnClickListener(null);
        mFindPwdView = null;
        mBgView.setOnClickListener(null);
        mBgView = null;
    }
}
