/*
 * Shows the outcome of a parking payment. It gathers the wait text, pay flow number, order id and
 * callback from the launching Intent, saved state or DataUtil, then has ParkingResultPresenter run
 * a progress count-down and poll the server for the order status. The presenter sends ticks to
 * onCountDownTick and server answers to showOrderStatus. Each show…Style method calls
 * stopCountDown, which ends both streams, so the first status that picks a style, or the last
 * tick, freezes the screen. The finish button and back key hand the last status and pay flow
 * number back to the caller; on success, the finish button first opens the callback or the order
 * detail page.
 */
package torderix.com.bwtonpay.business.parkingresult;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import torderix.com.bwtonpay.PayConstants;
import torderix.com.bwtonpay.R;
import torderix.com.bwtonpay.api.entity.ParkPayResultEntity;
import torderix.com.bwtonpay.tools.DataUtil;
import torderix.com.bwtonpay.widget.CircularProgressBar;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.router.Router;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 停车支付结果页面
 *
 */
public class ParkingResultActivity extends BaseActivity implements View.OnClickListener, ParkingResultContract.View {


    @BindView(R.id.topbar_header)
    BwtTopBarView mTopBar;

    @BindView(R.id.loadView)
    CircularProgressBar mLoadView;

    @BindView(R.id.tvDesc)
    TextView mTvDesc;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.tvFinish)
    TextView mTvFinish;

    @BindView(R.id.iv404)
    ImageView mIvError;

    @BindView(R.id.cyc_banner)
    ImageCycleView mIcvBanner;

    @BindView(R.id.ivStatus)
    ImageView mIvStatus;

    @BindView(R.id.llSecond)
    LinearLayout mLLSecond;

    @BindView(R.id.tvSecond)
    TextView mTvSecond;

    @BindView(R.id.rl_countdown_layout)
    RelativeLayout mRlCountDownLayout;

    @BindView(R.id.iv_result)
    ImageView mIvResultImageView;

    /**
     * Bundle keys for the values that onSaveInstanceState writes and onCreate reads back after the
     * activity is recreated.
     */
    private static final String LOAD_SECOND_KEY = "load_second_key";

    private static final String LOAD_DESC_KEY = "load_desc_key";

    private static final String PAY_FLOW_KEY = "pay_flow_key";

    private static final String TICKET_ORDER_ID_KEY = "ticket_order_id";

    private static final String CALL_BACK = "call_back";


    /**
     * 等待支付的时间
     */
    private int mLoadSecond = 10;

    /**
     * 文案
     */
    private String mLoadDesc = "";

    /**
     * 支付流水号
     */
    private String mPayFlowNo = "";

    /**
     * 充值订单ID
     */
    private String mTicketOrderId = "";

    /**
     * Created in initUi and detached in onDestroy, so it is non-null for the whole time the views
     * can call into it.
     */
    private ParkingResultContract.Presenter mPresenter;
    /**
     * 支付结果
     */
    private String mPayResult;

    /**
     * 上次刷新的秒
     */
    private int mSecondText = 0;
    /**
     * 查询接口循环间隔
     */
    private int mLoopInterval = 2;

    /**
     * 打开Activity请求，0表示参数从Intent中读取
     */
    private int mAction = 0;

    /**
     * 支付成功后的回调地址
     */
    private String mCallBack = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no "action" extra the value is 0, which selects the Intent path below.
        mAction = intent.getIntExtra("action", 0);

        if (mAction == 0) {
            // Falls back to 10 seconds when the extra is missing. This value also sets the tick
            // spacing in onCountDownTick.
            mLoadSecond = intent.getIntExtra("countDownSecond", 10);
            mLoadDesc = intent.getStringExtra("countDownDesc");
            mTicketOrderId = intent.getStringExtra("ticket_order_id");
            mPayFlowNo = intent.getStringExtra("pay_flow_no");
            mCallBack = intent.getStringExtra("callBack");
            // After recreation the saved values replace the Intent values. mPayResult is not
            // saved, so it stays null until the next poll answers.
            if (savedInstanceState != null) {
                mLoadSecond = savedInstanceState.getInt(LOAD_SECOND_KEY);
                mLoadDesc = savedInstanceState.getString(LOAD_DESC_KEY);
                mPayFlowNo = savedInstanceState.getString(PAY_FLOW_KEY);
                mTicketOrderId = savedInstanceState.getString(TICKET_ORDER_ID_KEY);
                mCallBack = savedInstanceState.getString(CALL_BACK);
            }
        } else {
            //其他业务拉起时参数不在Intent里，从SP里读取
            checkSP();
        }


        initUi();
    }

    /**
     * 如果当前页面没有拿到初始化所需要的参数，去SP里查询
     */
    private void checkSP() {
        // On the non-zero action path the Intent is never read and the fields still hold their ""
        // defaults, so all four checks pass and each value comes from DataUtil; mLoadSecond keeps
        // its default of 10.
        if (TextUtils.isEmpty(mLoadDesc)) {
            mLoadDesc = DataUtil.getCountDownDesc(this);
        }
        if (TextUtils.isEmpty(mTicketOrderId)) {
            mTicketOrderId = DataUtil.getTicketOrderId(this);
        }

        if (TextUtils.isEmpty(mPayFlowNo)) {
            mPayFlowNo = DataUtil.getPayFlowNo(this);
        }

        if (TextUtils.isEmpty(mCallBack)) {
            mCallBack = DataUtil.getCallBack(this);
        }
        // Runs only after all four values have been copied into fields.
        DataUtil.clearAll(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards the lifecycle forwarding to the banner's own resume and pause handling.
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
        // The presenter also drops its context here, after its base detach.
        mPresenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.bwtpay_activity_parking_result;
    }

    @Override
    public String getPageTitle() {
        return "等待支付";
    }

    private void initUi() {
        // The presenter must exist and have the view attached before the count-down and polling
        // start, because their callbacks reach the view through getView().
        mPresenter = new ParkingResultPresenter(this);
        mPresenter.attachView(this);
        mTopBar.setTitle(getPageTitle());

        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                // Finishes without calling setResult, so the caller receives Android's default
                // RESULT_CANCELED instead of the status extras.
                finish();
            }

            @Override
            public void onClickRight() {
            }
        });
        // Clicks on the top bar go to onClick, which replays the last status.
        mTopBar.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);

        mTvDesc.setText(mLoadDesc);

        //开始倒计时
        mPresenter.startCountDown(mLoadSecond);
        // The label shows the full seconds before the first tick changes it. Polling then sends
        // its first query 2 seconds in and repeats every mLoopInterval seconds.
        mTvSecond.setText("" + mLoadSecond);
        //开始循环向服务器检查支付结果
        mPresenter.loopGetOrderResult(mPayFlowNo, 2, mLoopInterval);

        initBanner();
    }

    /**
     * banner广告栏目位加载
     */
    private void initBanner() {
        // The banner height comes from the ad manager. The new params replace the layout's own,
        // pinning the banner to the bottom at full width.
        int height = TorderixAdManager.getInstance().getActualHeight(this, 375, 90);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mIcvBanner.setLayoutParams(params);

        mIcvBanner.setSpaceId("MSX_BN_00005");// 设置广告位ID
        mIcvBanner.setDefaultImage(R.mipmap.bwtpay_advert_default);// 设置默认图片
        mIcvBanner.setClosedAble(true);// 设置用户是否可以关闭广告栏
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the top bar shows again the status the server last answered, if any.
        if (id == R.id.topbar_header && mPayResult != null) {
            ParkPayResultEntity orderStatus = new ParkPayResultEntity();
            orderStatus.setPay_status(mPayResult);
            showOrderStatus(orderStatus);
        } else if (id == R.id.tvFinish) {
            // Only status "103", the one that selects the success style, opens a page. Any other
            // status, including null, goes straight to returning the result.
            if ("103".equals(mPayResult)) {//支付成功的回调要么跳转到指定的返回页面，要么跳到订单详情页面
                if (!TextUtils.isEmpty(mCallBack)) {
                    // A callback with the "msx" prefix is routed as it is. Any other callback is
                    // wrapped in the webview route and encoded with Uri.encode, so its own query
                    // characters stay inside the url parameter.
                    if (mCallBack.startsWith("msx")) {//支付完成回掉业务自有协议
                        Router.getInstance().buildWithUrl(mCallBack).navigation(this);
                    } else {//支付完成回掉h5
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui?url=" + Uri.encode(mCallBack)).navigation(this);
                    }
                } else {
                    // When there is neither a callback nor an order id, no page is opened.
                    if (!StringUtil.isEmpty(mTicketOrderId)) {//跳转订单详情页面
                        String encode = "";
                        try {
                            // Java guarantees UTF-8 support, so the catch branch is not expected
                            // to run. If it did, encode would stay "" and the webview route would
                            // get an empty url.
                            encode = URLEncoder.encode(PayConstants.getXbTradeDetailUrl() + mTicketOrderId, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui?url=" + encode).navigation(this);
                    }
                }
            }
            // Reached for every status, so the caller always gets the last answered status
            // (possibly null) along with the pay flow number.
            Intent intent = new Intent();
            intent.putExtra("payResult", mPayResult);
            intent.putExtra("payNo", mPayFlowNo);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so the caller receives it.
        Intent res = new Intent();
        res.putExtra("payResult", mPayResult);
        res.putExtra("payNo", mPayFlowNo);
        setResult(RESULT_OK, res);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(LOAD_SECOND_KEY, mLoadSecond);
        outState.putString(LOAD_DESC_KEY, mLoadDesc);
        outState.putString(PAY_FLOW_KEY, mPayFlowNo);
        outState.putString(TICKET_ORDER_ID_KEY, mTicketOrderId);
        outState.putString(CALL_BACK, mCallBack);
    }

    @Override
    public void onCountDownTick(int tick) {
        // The presenter emits ticks 0 to 99, so 99 is the last one. Reaching it means no status
        // has stopped the count-down, and showWaitingStyle("") shows the default waiting text and
        // stops both count-down and polling.
        if (99 == tick) {
            showWaitingStyle("");
            return;
        }
        // Number of ticks per displayed second, using integer division: with 10 seconds it is 100
        // / 10 = 10.
        int currentTick = 100 / mLoadSecond;

        // With 10 seconds the label changes at ticks 10, 20 … 90, showing 10, 9 … 2. Each change
        // advances mSecondText so the next match is one step further on.
        if (tick == (currentTick * (mSecondText + 1))) {
            int countSecond = mLoadSecond - mSecondText;
            if (countSecond < 0)
                countSecond = 0;
            mTvSecond.setText("" + countSecond);
            mSecondText += 1;
        }
        // The ring moves on every tick, even when the second label does not change.
        mLoadView.setProgress(tick);

    }

    @Override
    public void showOrderStatus(ParkPayResultEntity orderStatus) {
        // Stored before the switch so the finish button, the back key and the top-bar replay all
        // see the latest status.
        mPayResult = orderStatus.getPay_status();
        Logger.d("pay", "-->showOrderStatus：" + mPayResult);
        switch (orderStatus.getPay_status()) {
            // These two statuses leave the screen, the count-down and the polling running, so
            // later answers can still change the screen.
            case "101":
            case "106":
                break;
            // Status 102, and any code not listed below, both show the waiting screen.
            case "102":
                showWaitingStyle(orderStatus.getFailReason());
                break;
            case "103":
                showSuccessStyle();
                break;
            case "104":
            case "105":
                showErrorStyle(orderStatus.getFailReason());
                break;
            default:
                showWaitingStyle(orderStatus.getFailReason());
                break;
        }
    }

    /**
     * 支付结果未知
     */
    private void showUnknowStyle(String failReason) {
        // Not called from the code shown. Unlike the other styles, it shows mIvError and leaves
        // mIvStatus unchanged.
        mTopBar.setTitle(getString(R.string.bwtpay_result_wait_hint2));
        mPresenter.stopCountDown();
        mIvError.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mLLSecond.setVisibility(View.GONE);
        mTvFinish.setVisibility(View.VISIBLE);
        mTvTitle.setText(getResources().getString(R.string.bwtpay_payresult_unknow_title));
        // A null or empty reason, such as from the entity rebuilt on a top-bar tap, falls back to
        // the default text.
        if (TextUtils.isEmpty(failReason)) {
            mTvDesc.setText(getResources().getString(R.string.bwtpay_payresult_unknow_failreason));
        } else {
            mTvDesc.setText(failReason);
        }
        mTvFinish.setText(getResources().getString(R.string.bwtpay_payresult_ok_button));
        mRlCountDownLayout.setVisibility(View.GONE);
        mIvResultImageView.setVisibility(View.VISIBLE);
        mIvResultImageView.setImageResource(R.mipmap.bwtpay_payresult_fail_icon);

    }

    /**
     * 支付成功
     */
    private void showSuccessStyle() {
        mTopBar.setTitle(getString(R.string.bwtpay_result_wait_hint2));
        // Stops polling as well as the count-down, so the success screen is not overwritten by
        // later answers.
        mPresenter.stopCountDown();
        mIvStatus.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.bwtpay_ic_pay_success));
        mIvStatus.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mLLSecond.setVisibility(View.GONE);
        mTvFinish.setVisibility(View.VISIBLE);
        mTvTitle.setText(getResources().getString(R.string.bwtpay_payresult_success_title));
        mTvDesc.setText(getResources().getString(R.string.bwtpay_payresult_success_desc));
        mTvFinish.setText(getResources().getString(R.string.bwtpay_payresult_ok_button));
        mRlCountDownLayout.setVisibility(View.GONE);
        mIvResultImageView.setVisibility(View.VISIBLE);
        mIvResultImageView.setImageResource(R.mipmap.bwtpay_payresult_succes_icon);
    }

    /**
     * 支付失败
     */
    private void showErrorStyle(String failReason) {
        mTopBar.setTitle(getString(R.string.bwtpay_result_wait_hint2));
        // Stopping here also ends polling, so a failure screen stays final.
        mPresenter.stopCountDown();
        mIvStatus.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.bwtpay_ic_pay_fail));
        mIvStatus.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mLLSecond.setVisibility(View.GONE);
        mTvFinish.setVisibility(View.VISIBLE);
        mTvTitle.setText(getResources().getString(R.string.bwtpay_payresult_fail_title));
        if (TextUtils.isEmpty(failReason)) {
            mTvDesc.setText(getResources().getString(R.string.bwtpay_payresult_failreason));
        } else {
            mTvDesc.setText(failReason);
        }
        mTvFinish.setText(getResources().getString(R.string.bwtpay_payresult_ok_button));
        mRlCountDownLayout.setVisibility(View.GONE);
        mIvResultImageView.setVisibility(View.VISIBLE);
        mIvResultImageView.setImageResource(R.mipmap.bwtpay_payresult_fail_icon);
    }

    /**
     * 等待支付结果
     */
    private void showWaitingStyle(String failReason) {
        mTopBar.setTitle(getString(R.string.bwtpay_result_wait_hint2));
        // The terminal tick calls this too, so polling stops even though no final status arrived.
        mPresenter.stopCountDown();
        mIvStatus.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.bwtpay_ic_pay_dealing));
        mIvStatus.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.GONE);
        mLLSecond.setVisibility(View.GONE);
        mTvFinish.setVisibility(View.VISIBLE);
        mTvTitle.setText(getResources().getString(R.string.bwtpay_payresult_waiting_title));
        if (TextUtils.isEmpty(failReason)) {
            mTvDesc.setText(getResources().getString(R.string.bwtpay_payresult_waitingreason));
        } else {
            mTvDesc.setText(failReason);
        }
        mTvFinish.setText(getResources().getString(R.string.bwtpay_payresult_ok_button));
        mRlCountDownLayout.setVisibility(View.GONE);
        mIvResultImageView.setVisibility(View.VISIBLE);
        mIvResultImageView.setImageResource(R.mipmap.bwtpay_payresult_fail_icon);
    }

}
