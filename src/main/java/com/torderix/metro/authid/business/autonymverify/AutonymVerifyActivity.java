/*
 * Shows a real-name verification form with name and ID number fields, a list of verification
 * channels and a confirm button. Each text change, channel pick and confirm tap is forwarded to a
 * presenter through AutonymVerifyContract. The presenter drives the screen back through the View
 * methods: it enables the button, toggles a loading dialog, fills the fields, supplies the channel
 * list and reports success. mChannelCode holds the selected channel's code and is sent with each
 * text change and confirm; it stays null until showVerifyList first runs. An OK result from a
 * launched screen, or either button of the result dialog, closes the page.
 */
package com.torderix.metro.authid.business.autonymverify;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.torderix.metro.authid.R;
import com.torderix.metro.authid.custom.ALiLoadingDialog;
import com.torderix.metro.authid.entity.ChannelListInfo;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tools.KeyBoardUtil;
import com.torderix.metro.uikit.BwtEditText;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class AutonymVerifyActivity extends BaseActivity implements AutonymVerifyContract.View{

    private AutonymVerifyContract.Presenter mPresenter;
    /**
     * Created on the first showVerifyList call and reused afterwards; until then it is null, which
     * setZhiMaChannelSelected checks for.
     */
    private AutonymVerifyAdapter mVerifyAdapter;
    private String mChannelCode;

    @BindView(R.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R.id.authid_autonym_name)
    BwtEditText mEtName;
    @BindView(R.id.authid_autonym_idno)
    BwtEditText mEtIdno;
    @BindView(R.id.authid_recyclerview)
    RecyclerView mRecycleview;
    @BindView(R.id.authid_btn_confirm)
    Button mBtnConfirm;

    /**
     * Created lazily by showALiLoadingDialog and reused; stays null if loading was never shown,
     * hence the null checks before dismissing.
     */
    private ALiLoadingDialog mALiDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter must exist before any text watcher fires, since nameTextChanged and
        // idNoTextChanged call it without a null check.
        mPresenter = new AutonymVerifyPresenter(this);
        mPresenter.attachView(this);
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the channel list is requested again
        // whenever the user comes back from another screen.
        mPresenter.getAutonymVerifyList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-visible loading dialog from outliving the activity's
        // window when it is destroyed.
        if (null != mALiDialog && mALiDialog.isShowing()){
           mALiDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked: an OK result from any screen this activity started
        // closes the verification page.
        if (resultCode == Activity.RESULT_OK) {
            closeCurrPage();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.authid_activity_autonym_verify;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.authid_autonym_verify_title);
    }


    @OnTextChanged(value = R.id.authid_autonym_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void nameTextChanged(Editable text) {
        // Both handlers send the full current pair of field values plus the selected channel, so
        // the presenter sees the whole form whichever field changed.
        mPresenter.onTextChanged(text.toString(),mEtIdno.getText().toString(),mChannelCode);
    }

    @OnTextChanged(value = R.id.authid_autonym_idno, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void idNoTextChanged(Editable text) {
        mPresenter.onTextChanged(mEtName.getText().toString(),text.toString(),mChannelCode);
    }

    @OnClick(R.id.authid_btn_confirm)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.authid_btn_confirm:
                // The keyboard is hidden before the current name, ID number and channel are handed
                // to the presenter for verification.
                KeyBoardUtil.hideKeyboard(this);
                mPresenter.toVerify(mEtName.getText().toString(),mEtIdno.getText().toString(),mChannelCode);
                break;
        }
    }

    private void initUi() {

        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                AutonymVerifyActivity.this.closeCurrPage();
            }

            @Override
            public void onClickRight() {
            }
        });

        // Vertical list layout for the channels; the adapter itself is attached later, in
        // showVerifyList.
        mRecycleview.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void verifyClickable() {
        // The confirm button's enabled state changes only through this method and
        // verifyUnClickable.
        mBtnConfirm.setEnabled(true);
    }

    @Override
    public void verifyUnClickable() {
        mBtnConfirm.setEnabled(false);
    }

    @Override
    public void showALiLoadingDialog() {
        if (mALiDialog == null){
            mALiDialog = new ALiLoadingDialog(this);
        }
        mALiDialog.show();
    }

    @Override
    public void dismissAliLoadingDialog() {
        if (mALiDialog != null) {
            mALiDialog.dismiss();
        }
    }

    @Override
    public void showVerifyList(List<ChannelListInfo> channelList,int position) {
        // The channel at the presenter-given position becomes the initial selection; for example,
        // position 1 selects the second channel's code.
        mChannelCode = channelList.get(position).getChannelCode();
        // The adapter is built once; later calls keep the existing adapter and only replace its
        // click listener and set it on the RecyclerView again.
        if (mVerifyAdapter == null) {
            mVerifyAdapter = new AutonymVerifyAdapter(channelList,position);
        }
        mVerifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap updates the selected code, moves the check mark in the adapter, then asks
                // the presenter to clear its verify status.
                mChannelCode = channelList.get(position).getChannelCode();
                mVerifyAdapter.setCheckItem(position);
                mPresenter.clearVerifyStatus();
                KeyBoardUtil.hideKeyboard(AutonymVerifyActivity.this);
            }
        });
        mRecycleview.setAdapter(mVerifyAdapter);
        if (mPresenter != null) {
            // Once the list is on screen the presenter is asked to query the Ali verify result, so
            // setZhiMaChannelSelected finds a non-null adapter if it is called back.
            mPresenter.queryAliVerifyResult();
        }
    }

    @Override
    public void showVerifyResultDialog() {
        // Skipping when finishing avoids showing a dialog on an activity whose window is going
        // away.
        if(isFinishing())
            return;
        BwtAlertDialog dialog = new BwtAlertDialog.Builder(this)
                                                  .setTitle(getString(R.string.authid_result_success))
                                                  .setMessage(getString(R.string.authid_zm_verify_result))
                                                  .setButtons(getResources().getStringArray(R.array.verify_dialog_button), new DialogInterface.OnClickListener() {
                                                      @Override
                                                      public void onClick(DialogInterface dialog, int which) {
                                                          // second button: go on to add a bank card
                                                          if (1 == which){
                                                              Router.getInstance().buildWithUrl(RouteConsts.URL_ADD_BANK_CARD).navigation(AutonymVerifyActivity.this);
                                                          }
                                                          // Runs for every button, so both choices close this
                                                          // page; with button index 1 the bank-card screen is
                                                          // opened first.
                                                          closeCurrPage();
                                                      }
                                                  }).create();
        dialog.show();
    }

    @Override
    public void showName(String userName) {
        mEtName.setText(userName);
    }

    @Override
    public void showIdNo(String idNo) {
        mEtIdno.setText(idNo);
    }

    @Override
    public void setZhiMaChannelSelected() {
        if (mVerifyAdapter == null){
            return;
        }
        //选择支付宝认证渠道
        for (int i = 0; i < mVerifyAdapter.getData().size();i++){
            ChannelListInfo channelListInfo = mVerifyAdapter.getData().get(i);
            // A channel matches by its code or by its display name; the first match wins and ends
            // the loop, and with no match both the check mark and mChannelCode stay as they were.
            if (channelListInfo.getChannelCode().equals("alipay") || channelListInfo.getChannelName().equals("支付宝认证")){
                mChannelCode = channelListInfo.getChannelCode();
                mVerifyAdapter.setCheckItem(i);
                break;
            }
        }
    }
}
