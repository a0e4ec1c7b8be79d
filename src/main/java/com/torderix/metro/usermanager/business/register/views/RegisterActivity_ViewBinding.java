/*
 * Binds a RegisterActivity's layout views to its fields and sends their events to the activity
 * through ButterKnife helper calls. The two-argument constructor looks up each required view under
 * the given root and casts it into the activity's field. It then attaches either a TextWatcher
 * that forwards afterTextChanged or a debouncing click listener that forwards to target.onClick.
 * Each view that got a listener is also kept in a private field here, so unbind can detach exactly
 * the listener it added. unbind clears the activity's fields, removes those listeners and drops
 * all references, and it can succeed only once per binder.
 */
package com.torderix.metro.usermanager.business.register.views;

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
import com.torderix.metro.uikit.TorderixCheckbox;
import com.torderix.metro.usermanager.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the views and callbacks; it becomes null after unbind, and that null
     * is how a repeated unbind is detected.
     */
    private RegisterActivity target;

    /**
     * Each text field is paired with the watcher added to it, because removeTextChangedListener
     * only removes the same instance that was added.
     */
    private View phoneView;
    private TextWatcher phoneTextWatcher;
    private View codeView;
    private TextWatcher codeTextWatcher;
    private View getCodeButton;
    private View pwd1View;
    private TextWatcher pwd1TextWatcher;
    private View pwd2View;
    private TextWatcher pwd2TextWatcher;
    private View loginButton;
    private View agreementLayout;
    private View quickLoginText;
    private View findPwdText;
    private View regBg;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target) {
        // Binds against the window's decor view, so the activity's content view must already be
        // set, or every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text is used in that error message.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_header, "field 'mTopBar'", BwtTopBarView.class);
        // The view is found once and cast in a separate step, so the untyped reference can be
        // reused below for the listener and kept for unbind.
        view = Utils.findRequiredView(source, R.id.et_phone, "field 'mEtPhone' and method 'phoneTextChanged'");
        target.mEtPhone = Utils.castView(view, R.id.et_phone, "field 'mEtPhone'", MaterialEditText.class);
        phoneView = view;
        phoneTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
                // The phone field forwards to phoneTextChanged, while the code field and both
                // password fields all share textChanged, which gets only the Editable.
                target.phoneTextChanged(arg0);
            }

            // Only afterTextChanged is forwarded; the other two callbacks are required by the
            // interface and left empty.
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        };
        ((TextView) view).addTextChangedListener(phoneTextWatcher);
        view = Utils.findRequiredView(source, R.id.et_code, "field 'mEtCode' and method 'textChanged'");
        target.mEtCode = Utils.castView(view, R.id.et_code, "field 'mEtCode'", MaterialEditText.class);
        codeView = view;
        codeTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
                target.textChanged(arg0);
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        };
        ((TextView) view).addTextChangedListener(codeTextWatcher);
        view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'mBtnGetCode' and method 'onClick'");
        target.mBtnGetCode = Utils.castView(view, R.id.btn_get_code, "field 'mBtnGetCode'", Button.class);
        getCodeButton = view;
        // DebouncingOnClickListener drops a click that arrives while another debounced click is
        // still pending, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every click target in this binding calls the same onClick, so the activity must
                // tell them apart by the view passed in.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ed_pwd_1, "field 'mEtPwd1' and method 'textChanged'");
        target.mEtPwd1 = Utils.castView(view, R.id.ed_pwd_1, "field 'mEtPwd1'", MaterialEditText.class);
        pwd1View = view;
        pwd1TextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
                target.textChanged(arg0);
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        };
        ((TextView) view).addTextChangedListener(pwd1TextWatcher);
        view = Utils.findRequiredView(source, R.id.ed_pwd_2, "field 'mEtPwd2' and method 'textChanged'");
        target.mEtPwd2 = Utils.castView(view, R.id.ed_pwd_2, "field 'mEtPwd2'", MaterialEditText.class);
        pwd2View = view;
        pwd2TextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable arg0) {
                target.textChanged(arg0);
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        };
        ((TextView) view).addTextChangedListener(pwd2TextWatcher);
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
        target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
        loginButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The agreement checkbox is bound only as a field and gets no listener here, so unbind has
        // nothing to detach from it.
        target.mCbAgreement = Utils.findRequiredViewAsType(source, R.id.cbAgreement, "field 'mCbAgreement'", TorderixCheckbox.class);
        // This view and the three below get click listeners but no activity field, so the binder's
        // own reference is the only handle unbind has to them.
        agreementLayout = Utils.findRequiredView(source, R.id.ll_agreenment_quicklogin, "method 'onClick'");
        agreementLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        quickLoginText = Utils.findRequiredView(source, R.id.login_tv_quick_login, "method 'onClick'");
        quickLoginText.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        findPwdText = Utils.findRequiredView(source, R.id.login_tv_find_pwd, "method 'onClick'");
        findPwdText.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        regBg = Utils.findRequiredView(source, R.id.reg_bg, "method 'onClick'");
        regBg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Subclasses that override unbind must call this method so that the fields and listeners set
     * up above are released.
     */
    @Override
    @CallSuper
    public void unbind() {
        RegisterActivity target = this.target;
        // A second call lands here, because target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any cleanup, so a repeat call fails at the check above even if a later
        // step throws.
        this.target = null;

        target.mTopBar = null;
        target.mEtPhone = null;
        target.mEtCode = null;
        target.mBtnGetCode = null;
        target.mEtPwd1 = null;
        target.mEtPwd2 = null;
        target.mBtnLogin = null;
        target.mCbAgreement = null;

        ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
        // The watcher is nulled only after its removal above, since the removal needs that same
        // instance.
        phoneTextWatcher = null;
        phoneView = null;
        ((TextView) codeView).removeTextChangedListener(codeTextWatcher);
        codeTextWatcher = null;
        codeView = null;
        // Passing null replaces the debouncing listener, which holds the activity, so the view no
        // longer keeps the activity reachable.
        getCodeButton.setOnClickListener(null);
        getCodeButton = null;
        ((TextView) pwd1View).removeTextChangedListener(pwd1TextWatcher);
        pwd1TextWatcher = null;
        pwd1View = null;
        ((TextView) pwd2View).removeTextChangedListener(pwd2TextWatcher);
        pwd2TextWatcher = null;
        pwd2View = null;
        loginButton.setOnClickListener(null);
        loginButton = null;
        agreementLayout.setOnClickListener(null);
        agreementLayout = null;
        quickLoginText.setOnClickListener(null);
        quickLoginText = null;
        findPwdText.setOnClickListener(null);
        findPwdText = null;
        regBg.setOnClickListener(null);
        // After this line the binder holds no views, watchers or activity, so it cannot be reused
        // and a new binding needs a new instance.
        regBg = null;
    }
}
