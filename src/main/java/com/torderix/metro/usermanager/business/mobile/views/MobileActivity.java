/*
 * Runs a phone-number entry screen in one of two modes: login ("0") or changing the phone number
 * ("1"). The mode comes from the "mobile_type" value in saved state or the launch intent. Text
 * edits and the next-button click go to a MobilePresenter, which answers through the
 * MobileContract.View methods here (switchViewByType, showLastLoginMobile,
 * updateSubmitButtonStatus) to change the screen. In login mode, a manifest meta-data flag can
 * switch on an agreement checkbox that must be ticked, directly or through a confirm dialog,
 * before the number is sent on. The bound view fields are used right after super.onCreate, so they
 * must be set by then.
 */
package com.torderix.metro.usermanager.business.mobile.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.language.LocaleUtil;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.tools.DeviceUtil;
import com.torderix.metro.uikit.BwtMaterialEditText;
import com.torderix.metro.uikit.TorderixCheckbox;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.usermanager.R;
import com.torderix.metro.usermanager.business.mobile.MobileContract;
import com.torderix.metro.usermanager.business.mobile.presenter.MobilePresenter;
import com.lansalix.metrolib.webbrowser.X5WebActivity;

public class MobileActivity extends BaseActivity implements MobileContract.View {
    /**
     * Mode values are compared with TextUtils.equals against mType and serve as the switch labels
     * in switchViewByType; the "mobile_type" extra is expected to hold one of them.
     */
    public static final String TYPE_LOGIN = "0";
    public static final String TYPE_MODIFY = "1";

    @BindView(R.id.iv_head_back)
    ImageView ivHeadBack;
    @BindView(R.id.tv_head_right)
    TextView tvHeadRight;
    @BindView(R.id.rl_header)
    RelativeLayout rlHeader;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_second_title)
    TextView tvSecondTitle;
    @BindView(R.id.et_phone)
    BwtMaterialEditText etPhone;
    @BindView(R.id.tv_register_warning)
    TextView tvRegisterWarning;
    @BindView(R.id.btn_next)
    Button btnNext;

    private MobilePresenter mPresenter;
    /**
     * Starts as login, but onCreate overwrites it and falls back to TYPE_LOGIN when the read value
     * is null or empty.
     */
    private String mType = TYPE_LOGIN;
    /**
     * Read once in onCreate; both the header label and the language toggle compare it with
     * "en-US".
     */
    private String curLanguage;
    @BindView(R.id.group_agrees)
    View groupAgree;
    @BindView(R.id.cbAgreement)
    TorderixCheckbox checkbox;

    /**
     * Set only in login mode, from the SHOW_PRIVACY meta-data; when true, the next button is
     * blocked until the agreement checkbox is ticked.
     */
    private boolean showPrivacy = false;

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_mobile;
    }

    @Override
    public String getPageTitle() {
        // Any mType other than TYPE_LOGIN gets the modify-phone title.
        return getString(TextUtils.equals(mType, TYPE_LOGIN) ? R.string.user_quick_login : R.string.user_modify_phone);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the intent, so a recreated activity keeps the mode that
        // onSaveInstanceState stored.
        if (savedInstanceState != null) {
            mType = savedInstanceState.getString("mobile_type");
        } else {
            mType = getIntent().getStringExtra("mobile_type");
        }
        if (TextUtils.isEmpty(mType)) {
            mType = TYPE_LOGIN;
        }
        curLanguage = LocaleUtil.getUserLocale(this);
        // The header button offers the other language: the Chinese label when the current locale
        // is en-US, and the English label for every other value.
        if (TextUtils.equals(curLanguage, "en-US")) {
            tvHeadRight.setText(R.string.langugae_item_zh);
        } else {
            tvHeadRight.setText(R.string.langugae_item_en);
        }
        // The presenter is attached before init and before the other presenter calls below;
        // onDestroy detaches it.
        mPresenter = new MobilePresenter(this);
        mPresenter.attachView(this);
        mPresenter.init(mType);
        if (TextUtils.equals(mType, TYPE_LOGIN)) {
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                // getBoolean returns the false default when the SHOW_PRIVACY key is absent.
                showPrivacy = appInfo.metaData.getBoolean("SHOW_PRIVACY", false);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (showPrivacy) {
                groupAgree.setVisibility(View.VISIBLE);
            }

            // Any stored user info is cleared before the presenter is asked for the last login
            // number, which comes back through showLastLoginMobile.
            mPresenter.clearUserInfoBeforeLogin();
            mPresenter.getLastLoginMobile();
        } else {
            // Modify mode never shows the agreement row.
            groupAgree.setVisibility(View.GONE);
        }

        DeviceUtil.showInputKeyboard(etPhone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the attachView call in onCreate.
        mPresenter.detachView();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putString("mobile_type", mType);
    }

    @Override
    public void switchViewByType(String type) {
        // Only the two mode values are handled, and any other string leaves the views unchanged.
        // Both cases hide the header language button.
        switch (type) {
            case TYPE_LOGIN:
                tvTitle.setText(R.string.user_quick_login);
                tvHeadRight.setVisibility(View.GONE);
                tvSecondTitle.setText(getString(R.string.user_login_welcome,getString(R.string.app_name)));
                tvRegisterWarning.setText(getString(R.string.user_register_warning,getString(R.string.app_name)));
                break;
            case TYPE_MODIFY:
                tvTitle.setText(R.string.user_modify_phone);
                tvHeadRight.setVisibility(View.GONE);
                // The subtitle shows the number currently stored in UserManager's user info.
                tvSecondTitle.setText(getString(R.string.user_modify_phone_subtitle, UserManager.getInstance(MobileActivity.this).getUserInfo().getMobile()));
                tvRegisterWarning.setText(R.string.user_modify_phone_warning);
                break;
        }
    }

    @Override
    public void showLastLoginMobile(String mobile) {
        // setText fires the bound afterTextChanged watcher, so the prefilled number also reaches
        // onMobileContentChanged and updates the button state.
        etPhone.setText(mobile);
    }

    @Override
    public void updateSubmitButtonStatus(boolean hasInput) {
        btnNext.setEnabled(hasInput);
    }

    @OnTextChanged(value = R.id.et_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void textChanged(Editable s) {
        // Sends the untrimmed field text; trimming happens only on submit.
        mPresenter.onMobileContentChanged(etPhone.getText().toString());
    }

    @OnClick(R.id.tv_quicklogin_agreenment)
    public void onAgreementClick(View v) {
        if (v == null) {
            return;
        }
        Intent intent = new Intent(this, X5WebActivity.class);
        // The page URL goes to X5WebActivity under the "STIG_targetURL" key, in the same way as
        // for the privacy link.
        intent.putExtra("STIG_targetURL", USER_AGREEMENT_URL);
        startActivity(intent);
    }


    @OnClick(R.id.tv_quicklogin_privacy)
    public void onPrivacyClick(View v) {
        if (v == null) {
            return;
        }
        Intent intent = new Intent(this, X5WebActivity.class);
        intent.putExtra("STIG_targetURL", PRIVACY_AGREEMENT_URL);
        startActivity(intent);
    }


    @OnClick({R.id.iv_head_back, R.id.tv_head_right, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head_back:
                this.closeCurrPage();
                break;
            case R.id.tv_head_right:
                // Switches to the other of "zh-CN" and "en-US"; curLanguage itself is not updated
                // here.
                if (TextUtils.equals(curLanguage, "en-US")) {
                    LocaleUtil.applyUserLocale(this, "zh-CN");
                } else {
                    LocaleUtil.applyUserLocale(this, "en-US");
                }
                break;
            case R.id.btn_next:
                // In login mode with privacy shown and the box unticked, the dialog is shown and
                // nothing is submitted; agreeing only ticks the box, so the user must press next
                // again.
                if (TextUtils.equals(mType, TYPE_LOGIN) && showPrivacy && !checkbox.isChecked()) {
                    showAgreementDialog("提示", "是否同意协议?", "不同意", "同意");
                    return;
                }
                // Surrounding whitespace is removed before the presenter sees the number.
                String mobile = etPhone.getText().toString().trim();
                mPresenter.nextBtnClick(mobile);
                break;
            default:
                break;
        }
    }

    /**
     * 显示协议弹框
     */
    private void showAgreementDialog(String title, String msg, String btn1, String btn2) {
        // btn1 and btn2 become button indexes 0 and 1, so passing the agree label second is what
        // makes which == 1 tick the checkbox.
        new BwtAlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setButtons(new String[]{btn1, btn2}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // index 1 is the "agree" button
                        if (which == 1) {
                            checkbox.setChecked(true);
                        }
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
