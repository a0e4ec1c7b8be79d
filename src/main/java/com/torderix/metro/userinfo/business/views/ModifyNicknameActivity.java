/*
 * Screen for editing the user's nickname, with the logic behind NicknameContract. onCreate makes
 * the top bar's back button finish the screen, then creates, attaches and initialises a
 * NicknamePresenter. The presenter then drives the screen through displayNickname and
 * updateSubmitButtonStatus. Each edit sends the untrimmed text to the presenter, and the save
 * click sends the trimmed text to clickSubmitBtn. The annotated fields are used right after
 * super.onCreate, so they must be bound by then.
 */
package com.torderix.metro.userinfo.business.views;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.userinfo.R;
import com.torderix.metro.userinfo.business.NicknameContract;
import com.torderix.metro.userinfo.business.presenter.NicknamePresenter;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ModifyNicknameActivity extends BaseActivity implements NicknameContract.View {
    @BindView(R.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R.id.et_name)
    MaterialEditText mEtName;
    @BindView(R.id.dl_btn_save)
    Button mBtnSave;
    private NicknameContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopBar.showLeftBackWhiteButton();
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {
            }
        });
        // init runs after attachView, so any view callbacks it makes find an attached view.
        mPresenter = new NicknamePresenter(this);
        mPresenter.attachView(this);
        mPresenter.init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.userinfo_activity_modify_nickname;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here ends the presenter's link to this activity, so its later results do not
        // reach a destroyed screen.
        mPresenter.detachView();
    }

    @OnClick(R.id.dl_btn_save)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dl_btn_save:
                // Trimming only happens here, so "  Tom " is submitted as "Tom", while textChanged
                // reports the raw "  Tom ".
                String nickname = mEtName.getText().toString().trim();
                mPresenter.clickSubmitBtn(nickname);
                break;
        }
    }

    @OnTextChanged(value = R.id.et_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void textChanged(Editable editable) {
        mPresenter.onNicknameChanged(editable.toString());
    }

    @Override
    public void displayNickname(String nickname) {
        mEtName.setText(nickname);
        // Places the cursor after the text, so "Tom" gives 3; null or empty gives 0, and isEmpty
        // keeps length() from ever being called on null.
        mEtName.setSelection(TextUtils.isEmpty(nickname)?0:nickname.length());
    }

    @Override
    public String getPageTitle() {
        return "修改昵称";
    }

    @Override
    public void updateSubmitButtonStatus(boolean isEnable) {
        // The presenter decides when saving is allowed, and this only reflects its decision on the
        // button.
        mBtnSave.setEnabled(isEnable);
    }
}
