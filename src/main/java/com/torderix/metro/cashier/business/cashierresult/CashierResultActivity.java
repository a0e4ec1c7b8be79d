/*
 * Shows the outcome of one payment and hands it back to the caller. onCreate gets the pay flow
 * number and callback from the intent, the saved state or DataUtil storage, and initUi then starts
 * the presenter's countdown and its polling for the order result. The presenter reports back
 * through onCountDownTick and showOrderStatus, and each show*Style method stops the countdown and
 * swaps the progress views for a result layout. The finish button and the back key both pack the
 * last stored result into the activity result, and they may also pop extra activities before this
 * one closes.
 */
package com.torderix.metro.cashier.business.cashierresult;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.BaseApplication;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.cashier.R;
import com.torderix.metro.cashier.R2;
import com.torderix.metro.cashier.api.entity.QueryOrderInfo;
import com.torderix.metro.cashier.utils.DataUtil;
import com.torderix.metro.cashier.widget.CircularProgressBar;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.router.Router;

public class CashierResultActivity extends BaseActivity implements View.OnClickListener,
        CashierResultContract.View {

    /**
     * Intent extra key for how many further activities to remove on exit; it is public so
     * launching code can set it.
     */
    public static String POPCOUNT_KEY="popCount";
    private static final String PAY_FLOW_KEY = "pay_flow_key";
    private static final String CALL_BACK = "call_back";

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.loadView)
    CircularProgressBar mLoadView;
    @BindView(R2.id.tvDesc)
    TextView mTvDesc;
    @BindView(R2.id.tvTitle)
    TextView mTvTitle;
    @BindView(R2.id.tvFinish)
    Button mTvFinish;
    @BindView(R2.id.v_desc_line)
    View mVLine;
    @BindView(R2.id.iv404)
    ImageView mIvError;
    @BindView(R2.id.cyc_banner)
    ImageCycleView mIcvBanner;
    @BindView(R2.id.ivStatus)
    ImageView mIvStatus;
    @BindView(R2.id.llSecond)
    LinearLayout mLLSecond;
    @BindView(R2.id.tvSecond)
    TextView mTvSecond;
    @BindView(R2.id.rl_countdown_layout)
    RelativeLayout mRlCountDownLayout;
    @BindView(R2.id.iv_result)
    ImageView mIvResultImageView;

    /**
     * Length of the countdown in seconds; it also sets the tick step in onCountDownTick.
     */
    private int mLoadSecond = 15;
    private String mLoadDesc = "";
    private String mPayFlowNo = "";
    /**
     * How many second labels onCountDownTick has shown so far; it decides which tick comes next.
     */
    private int mSecondText = 0;
    private int mLoopInterval = 2;
    private String mCallBack = "";
    private int mAction = 0;
    /**
     * Last non-null result passed to showOrderStatus; it stays null until one arrives, and the
     * exit extras depend on it.
     */
    private QueryOrderInfo mPayResult;
    private CashierResultContract.Presenter mPresenter;
    private int mPopCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An action of 0 means the values come from the intent; any other value means they come
        // from DataUtil storage.
        mAction = getIntent().getIntExtra("action", 0);
        if (mAction == 0) {
            mPayFlowNo = getIntent().getStringExtra("pay_flow_no");
            mCallBack = getIntent().getStringExtra("callBack");
            mPopCount=getIntent().getIntExtra(POPCOUNT_KEY,0);
            // On recreation the saved pay flow number and callback replace the ones read from the
            // intent.
            if (savedInstanceState != null) {
                mPayFlowNo = savedInstanceState.getString(PAY_FLOW_KEY);
                mCallBack = savedInstanceState.getString(CALL_BACK);
                mPopCount=getIntent().getIntExtra(POPCOUNT_KEY,0);
            }
        } else {
            // Saved values are read first, so checkSP only fills whatever they leave empty.
            if (savedInstanceState != null) {
                mPayFlowNo = savedInstanceState.getString(PAY_FLOW_KEY);
                mCallBack = savedInstanceState.getString(CALL_BACK);
            }
            // This runs before initUi, so the polling starts with a pay flow number that is
            // already resolved.
            checkSP();
        }

        initUi();
    }

    /**
     * Fills an empty pay flow number or callback from DataUtil, then clears all of that storage,
     * so stored values are used at most once.
     */
    private void checkSP() {
        if (TextUtils.isEmpty(mPayFlowNo)) {
            mPayFlowNo = DataUtil.getPayFlowNo(this);
        }
        if (TextUtils.isEmpty(mCallBack)) {
            mCallBack = DataUtil.getCallBack(this);
        }
        DataUtil.clearAll(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mIcvBanner != null) {
            mIcvBanner.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mIcvBanner != null) {
            mIcvBanner.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mPresenter is never null here because onCreate always calls initUi, which creates it.
        mPresenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.cashier_pay_result_activity;
    }

    private void initUi() {
        // The presenter must be created and attached before the countdown and polling start,
        // because both of them call back into this view.
        mPresenter = new CashierResultPresenter(this);
        mPresenter.attachView(this);

        mTopBar.setTitle(getPageTitle());
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                onBackPressed();
            }

            @Override
            public void onClickRight() {
            }
        });
        mTopBar.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);

        mLoadDesc = getResources().getString(R.string.cashier_pay_result_waiting);
        mTvTitle.setText(mLoadDesc);
        mTvDesc.setText(mLoadDesc);
        // Starts at mLoadSecond (15), and the label below shows the same number until the first
        // tick changes it.
        mPresenter.startCountDown(mLoadSecond);

        mTvSecond.setText(mLoadSecond + "");
        // Polls with the pay flow number, the literal 2 and mLoopInterval (2); results come back
        // through showOrderStatus.
        mPresenter.loopGetOrderResult(mPayFlowNo, 2, mLoopInterval);

        initBanner();
    }

    private void initBanner() {
        // The ad manager works out the banner height; the banner then fills the full width and is
        // pinned to the parent's bottom.
        int height = TorderixAdManager.getInstance().getActualHeight(this, 375, 90);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mIcvBanner.setLayoutParams(layoutParams);
        mIcvBanner.setSpaceId("MSX_BN_00005");
        mIcvBanner.setDefaultImage(R.mipmap.cashier_pay_advert_default);
        mIcvBanner.setClosedAble(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the top bar draws the last known result again.
        if (id == R.id.topbar_header) {
            if (mPayResult != null) {
                showOrderStatus(mPayResult);
            }
        } else if (id == R.id.tvFinish) {
            //如果没有callback，直接关闭当前页面
            if (mPayResult != null && mPayResult.getTradeStatus() == 103 && !TextUtils.isEmpty(mCallBack)) {
                // Callbacks that start with "msx" are routed directly. Any other callback is
                // URL-encoded and passed as the url parameter of the webview route.
                if (mCallBack.startsWith("msx")) {
                    Router.getInstance().buildWithUrl(mCallBack).navigation(this);
                } else {
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui?url=" + Uri.encode(mCallBack)).navigation(this);
                }
            }
            Intent intent = new Intent();
            // The result extras follow whether any result was received, not its status: a failed
            // result still gives success=true and code "000". Only a missing result gives code
            // "101".
            if (mPayResult != null) {
                intent.putExtra("outTradeNo", mPayResult.getOutTradeNo());
                intent.putExtra("tradeNo", mPayResult.getTradeNo());
                intent.putExtra("tradeStatus", mPayResult.getTradeStatus() + "");
                intent.putExtra("failReason", mPayResult.getFailReason());
                intent.putExtra("success", true);
                intent.putExtra("code", "000");
            } else {
                intent.putExtra("success", false);
                intent.putExtra("code", "101");
            }
            setResult(Activity.RESULT_OK, intent);
            // A pop count of 2 calls removeActivitysByCount with 3, one more than the count.
            if (mPopCount>0){
                BaseApplication.getINSTANCE().getHelper().removeActivitysByCount(mPopCount+1);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Builds the same result extras and pop handling as the finish button, but never opens the
        // callback.
        Intent intent = new Intent();
        if (mPayResult != null) {
            intent.putExtra("outTradeNo", mPayResult.getOutTradeNo());
            intent.putExtra("tradeNo", mPayResult.getTradeNo());
            intent.putExtra("tradeStatus", mPayResult.getTradeStatus() + "");
            intent.putExtra("failReason", mPayResult.getFailReason());
            intent.putExtra("success", true);
            intent.putExtra("code", "000");
        } else {
            intent.putExtra("success", false);
            intent.putExtra("code", "101");
        }
        setResult(Activity.RESULT_OK, intent);
        if (mPopCount>0){
            BaseApplication.getINSTANCE().getHelper().removeActivitysByCount(mPopCount+1);
        }
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the pay flow number and the callback survive recreation. The result, the countdown
        // and the polling all restart through initUi.
        outState.putString(PAY_FLOW_KEY, mPayFlowNo);
        outState.putString(CALL_BACK, mCallBack);
    }

    @Override
    public String getPageTitle() {
        // Used as the first title in initUi; every show*Style method replaces it.
        return "等待支付";
    }

    @Override
    public void onCountDownTick(int tick) {
        // Tick 99 ends the countdown phase by switching to the waiting layout.
        if (99 == tick) {
            showWaitingStyle("");
        } else {
            // With mLoadSecond 15 the step is 100/15 = 6 in integer division. If ticks arrive as
            // consecutive integers, tick 6 shows 15 and tick 12 shows 14, and tick 90 shows 1.
            int step = 100 / mLoadSecond;
            if (tick == (mSecondText + 1) * step) {
                int second = mLoadSecond - mSecondText;
                // This clamp stops the label from going below 0 if more steps arrive than there
                // are seconds.
                if (second < 0) {
                    second = 0;
                }
                mTvSecond.setText(second + "");
                mSecondText++;
            }
            // The tick is also used directly as the progress value.
            mLoadView.setProgress(tick);
        }
    }

    @Override
    public void showOrderStatus(QueryOrderInfo payResult) {
        // A null result shows the waiting layout and leaves the earlier mPayResult untouched.
        if (payResult == null) {
            showWaitingStyle("");
            return;
        }
        // The result is stored before the layout is chosen, so the exit handlers can report it
        // even when the status leaves the view unchanged.
        mPayResult = payResult;
        Logger.d("pay", "-->showOrderStatus：" + mPayResult);
        switch (mPayResult.getTradeStatus()) {
            case 103:
                showSuccessStyle();
                break;
            case 104:
            case 105:
                showErrorStyle(mPayResult.getFailReason());
                break;
            // Status 101 keeps the current layout and does not stop the countdown.
            case 101:
                break;
            case 1022:
                showWaitingStyle(mPayResult.getFailReason());
                break;
            case 102:
                showWaitingStyle(mPayResult.getFailReason());
                break;
            default:
                showWaitingStyle(mPayResult.getFailReason());
                break;
        }
    }

    /**
     * Shows the warning image, uses the default unknown-result text when failReason is empty, and
     * hides the countdown and progress views.
     */
    private void showUnknowStyle(String failReason) {
        mTopBar.setTitle(getString(R.string.cashier_pay_result_wait_hint2));

        // Each style method stops the countdown before it switches views, so later ticks do not
        // keep changing the hidden progress.
        mPresenter.stopCountDown();
        mIvError.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mLLSecond.setVisibility(View.GONE);
        mVLine.setVisibility(View.GONE);
        mTvFinish.setVisibility(View.VISIBLE);
        mTvTitle.setText(getResources().getString(R.string.cashier_pay_payresult_unknow_title));
        if (TextUtils.isEmpty(failReason)) {
            failReason = getResources().getString(R.string.cashier_pay_payresult_unknow_failreason);
        }
        mTvDesc.setText(failReason);
        mTvFinish.setText(getResources().getString(R.string.cashier_pay_payresult_ok_button));
        mRlCountDownLayout.setVisibility(View.GONE);
        mIvResultImageView.setVisibility(View.VISIBLE);
        mIvResultImageView.setImageResource(R.mipmap.cashier_pay_result_waiting);
    }

    /**
     * Replaces the progress views with the success image and the OK button, and leaves the
     * description text as it was.
     */
    private void showSuccessStyle() {
        mTopBar.setTitle(getString(R.string.cashier_pay_result_wait_hint2));

        mPresenter.stopCountDown();
        mIvStatus.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.cashier_pay_result_success));
        mIvStatus.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mLLSecond.setVisibility(View.GONE);
        mVLine.setVisibility(View.GONE);
        mTvFinish.setVisibility(View.VISIBLE);
        mTvTitle.setText(getResources().getString(R.string.cashier_pay_payresult_success_title));
        mTvFinish.setText(getResources().getString(R.string.cashier_pay_payresult_ok_button));
        mRlCountDownLayout.setVisibility(View.GONE);
        mIvResultImageView.setVisibility(View.VISIBLE);
        mIvResultImageView.setImageResource(R.mipmap.cashier_pay_result_success);
    }

    /**
     * Shows the fail image and the description line. The description is a bold HTML string: a dark
     * label followed by the grey reason, or the default reason when the given one is empty.
     */
    private void showErrorStyle(String failReason) {
        mTopBar.setTitle(getString(R.string.cashier_pay_result_wait_hint2));

        mPresenter.stopCountDown();
        mIvStatus.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.cashier_pay_result_fail));
        mIvStatus.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mLLSecond.setVisibility(View.GONE);
        mTvDesc.setVisibility(View.VISIBLE);
        mVLine.setVisibility(View.VISIBLE);
        mTvFinish.setVisibility(View.VISIBLE);
        mTvTitle.setText(getResources().getString(R.string.cashier_pay_payresult_fail_title));
        if (TextUtils.isEmpty(failReason)) {
            failReason = getResources().getString(R.string.cashier_pay_payresult_failreason);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<b>")
                .append("<font color='#1E1E1E'>")
                .append(getResources().getString(R.string.cashier_pay_result_fail_reason))
                .append("</font>")
                .append("<font color='#999999'>")
                .append(failReason)
                .append("</font>")
                .append("</b>");
        // Html.fromHtml turns the font and bold tags into styled text for the TextView.
        mTvDesc.setText(Html.fromHtml(sb.toString()));
        mTvFinish.setText(getResources().getString(R.string.cashier_pay_payresult_ok_button));
        mRlCountDownLayout.setVisibility(View.GONE);
        mIvResultImageView.setVisibility(View.VISIBLE);
        mIvResultImageView.setImageResource(R.mipmap.cashier_pay_result_fail);
    }

    /**
     * Shows the waiting image and the waiting title with the OK button; the failReason argument
     * does not appear in the views.
     */
    private void showWaitingStyle(String failReason) {
        mTopBar.setTitle(getString(R.string.cashier_pay_result_wait_hint2));

        mPresenter.stopCountDown();
        mIvStatus.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.cashier_pay_result_waiting));
        mIvStatus.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mLLSecond.setVisibility(View.GONE);
        mTvFinish.setVisibility(View.VISIBLE);
        mTvTitle.setText(getResources().getString(R.string.cashier_pay_payresult_waitingreason));
        mTvFinish.setText(getResources().getString(R.string.cashier_pay_payresult_ok_button));
        mRlCountDownLayout.setVisibility(View.GONE);
        mIvResultImageView.setVisibility(View.VISIBLE);
        mIvResultImageView.setImageResource(R.mipmap.cashier_pay_result_waiting);
    }
}
