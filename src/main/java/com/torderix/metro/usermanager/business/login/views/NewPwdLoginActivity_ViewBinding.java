/*
 * Wires the password login screen's views to its activity. The constructor looks up each required
 * view under a root view, stores it into the activity's fields, and attaches click and text
 * listeners that forward to the activity's onViewClicked and phoneTextChanged. The binding keeps
 * its own reference to every view that received a listener, plus the text watcher, so that unbind
 * can detach exactly those listeners later. Construction and unbind are marked for the UI thread,
 * and unbind works only once: a second call throws because the target has already been cleared.
 */
package com.torderix.metro.usermanager.business.login.views;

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

public class NewPwdLoginActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields get filled. unbind sets it to null, and that null is how a repeated
     * unbind is detected.
     */
    private NewPwdLoginActivity target;

    /**
     * Only views that get a listener are kept here, so they can be detached in unbind. rlHeader
     * and tvTitle get no listener and so have no field of their own.
     */
    private View mHeadBackView;
    private TextWatcher mPwdTextWatcher;
    private View mPwdView;
    private View mForgetPwdView;
    private View mBtnNextView;
    private View mLoginByCodeView;

    @UiThread
    public NewPwdLoginActivity_ViewBinding(NewPwdLoginActivity target) {
        // Uses the window's decor view as the search root, so every id is looked up across the
        // whole activity layout. The content view must already be set, or the required lookups
        // fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewPwdLoginActivity_ViewBinding(final NewPwdLoginActivity target, View source) {
        this.target = target;

        View view;
        // The description string goes into the exception raised when the id is absent, naming both
        // the field and the method that needed the view.
        view = Utils.findRequiredView(source, R.id.iv_head_back, "field 'ivHeadBack' and method 'onViewClicked'");
        target.ivHeadBack = Utils.castView(view, R.id.iv_head_back, "field 'ivHeadBack'", ImageView.class);
        mHeadBackView = view;
        // All four clickable views share target.onViewClicked, which must tell them apart by the
        // view passed in. The debouncing listener drops a click that arrives before the previous
        // one has been handled.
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
        mPwdView = view;
        // Only afterTextChanged forwards; the other two callbacks are required by TextWatcher and
        // left empty. The watcher is kept in a field because removal needs the same instance that
        // was added.
        mPwdTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.phoneTextChanged(editable);
            }
        };
        ((TextView) view).addTextChangedListener(mPwdTextWatcher);
        view = Utils.findRequiredView(source, R.id.tv_forget_pwd, "field 'tvForgetPwd' and method 'onViewClicked'");
        target.tvForgetPwd = Utils.castView(view, R.id.tv_forget_pwd, "field 'tvForgetPwd'", TextView.class);
        mForgetPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
        mBtnNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_by_code, "field 'tvLoginByCode' and method 'onViewClicked'");
        target.tvLoginByCode = Utils.castView(view, R.id.tv_login_by_code, "field 'tvLoginByCode'", TextView.class);
        mLoginByCodeView = view;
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
        NewPwdLoginActivity target = this.target;
        // Guards against a double unbind: the target is nulled just below, so a second call sees
        // null here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Drops the activity's references to the bound views so they are not used after unbinding.
        target.ivHeadBack = null;
        target.rlHeader = null;
        target.tvTitle = null;
        target.etPwd = null;
        target.tvForgetPwd = null;
        target.btnNext = null;
        target.tvLoginByCode = null;

        // Clearing each listener also releases the anonymous listener, which captured the target.
        mHeadBackView.setOnClickListener(null);
        mHeadBackView = null;
        ((TextView) mPwdView).removeTextChangedListener(mPwdTextWatcher);
        // The watcher is removed on the line before it is nulled. Nulling it first would pass null
        // to removeTextChangedListener and leave the real watcher attached.
        mPwdTextWatcher = null;
        mPwdView = null;
        mForgetPwdView.setOnClickListener(null);
        mForgetPwdView = null;
        mBtnNextView.setOnClickListener(null);
        mBtnNextView = null;
        mLoginByCodeView.setOnClickListener(null);
        mLoginByCodeView = null;
    }
}
