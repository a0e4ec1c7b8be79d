/*
 * Shows the details of one trade record, which either arrives in the launching intent (action 1)
 * or is fetched by order id through the presenter (action 2). Both paths end in initUI, which
 * fills the bound views from the record held in mListBean. onCreate reads the intent, restores any
 * saved record, wires the top bar and then picks a path; showData is the presenter's callback for
 * the fetch path. The refund link and the check row can open this same page in fetch mode, or
 * close the page when it is already in fetch mode.
 */
package com.torderix.metro.wallet.business.traderecord.tradedetail;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.R2;
import com.torderix.metro.wallet.api.entity.RechargeRecordResult;
import com.torderix.router.Router;

/**
 * 交易详情
 */
public class TradeDetailActivity extends BaseActivity implements TradeDetailContract.View {

    /**
     * Bound view fields must not be private, because the binding class in this package assigns
     * them directly.
     */
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;

    @BindView(R2.id.iv_trade_type)
    ImageView mIvTradeType;

    @BindView(R2.id.tv_trade_type)
    TextView mTvTradeType;

    @BindView(R2.id.tv_status_title)
    TextView mStatusTitle;

    /**
     * Bound to the view with id textView; it shows the record title and is struck through for
     * offer records.
     */
    @BindView(R2.id.textView)
    TextView mTradeStatus;

    @BindView(R2.id.tv_money)
    TextView mTvMoney;

    @BindView(R2.id.tv_state)
    TextView mTvState;

    @BindView(R2.id.tv_time)
    TextView mTvTime;

    @BindView(R2.id.tv_pay_mode)
    TextView mTvPayMode;

    @BindView(R2.id.tv_trade_id)
    TextView mTvTradeId;

    @BindView(R2.id.tv_order_detail)
    TextView mTvOrderDetail;

    @BindView(R2.id.tv_number_title)
    TextView mTvNumberTitle;

    @BindView(R2.id.tv_refund_detail)
    TextView mTvRefund;

    @BindView(R2.id.tv_pay_time_title)
    TextView mTvPayTimeTitle;

    @BindView(R2.id.tv_pay_mode_title)
    TextView mTvPayModeTitle;

    @BindView(R2.id.ll_check_detail)
    LinearLayout mllCheckDetail;

    @BindView(R2.id.tv_order_title)
    TextView tvOrderTitle;

    @BindView(R2.id.tv_order_detail_check)
    TextView mTvOrderDetailCheck;

    /**
     * 1 直接展示传入的记录
     * 2 根据订单号加载记录
     */
    private int mAction = 1;

    /**
     * Read from the intent only in fetch mode; it stays null for action 1.
     */
    private String mOrderid;

    private TradeDetailContract.Presenter mPresenter;
    /**
     * The record currently shown; the click listeners read it at click time, so they see whatever
     * initUI last drew.
     */
    RechargeRecordResult.TradeInfos.ListBean mListBean;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is attached before any getData call, so its callbacks have a view to
        // deliver to.
        mPresenter = new TradeDetailPresenter(this);
        mPresenter.attachView(this);

        Intent intent = getIntent();
        mAction = intent.getIntExtra("action", 1);
        // Null when the caller passed no record, as in fetch mode, until showData supplies one.
        mListBean = (RechargeRecordResult.TradeInfos.ListBean) intent.getSerializableExtra("key");

        // After recreation the saved record replaces the intent copy; in fetch mode the request
        // below still replaces it again when it returns.
        if (savedInstanceState != null) {
            mListBean = (RechargeRecordResult.TradeInfos.ListBean) savedInstanceState.getSerializable("key");
        }

        // Only back is handled; the right button does nothing on this page.
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });
        mTopBar.setTitle("交易详情");

        // Any other action value, including the default 1 for a missing extra, shows the passed
        // record directly.
        if (mAction == 2) {
            mOrderid = getIntent().getStringExtra("orderid");
            mPresenter.getData(mOrderid);
        } else {
            initUI();
        }
    }

    @Override
    public String getPageTitle() {
        return "交易详情";
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_trade_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching lets the presenter drop its context and view once the page is gone.
        mPresenter.detachView();
    }

    @Override
    public void showData(RechargeRecordResult.TradeInfos.ListBean listBean) {
        mListBean = listBean;

        initUI();
    }

    private void initUI() {
        // With no record (nothing passed, or a failed fetch), the layout stays as inflated.
        if (mListBean == null) {
            return;
        }

        mTvTradeId.setText(mListBean.getNumberDesc());
        // An empty id or amount is shown as "--", so those rows are never blank.
        if (StringUtil.isEmpty(mListBean.getNumberDesc())) {
            mTvTradeId.setText("--");
        }
        mTvTime.setText(mListBean.getTradeTime());
        mTvState.setText(mListBean.getStatusDesc());
        mTvMoney.setText(mListBean.getTitleDesc());
        if (StringUtil.isEmpty(mListBean.getTitleDesc())) {
            mTvMoney.setText("--");
        }
        mTvTradeType.setText(mListBean.getTypeDesc());
        mTvPayMode.setText(mListBean.getModelDesc());
        mTradeStatus.setText(mListBean.getTitle());
        mStatusTitle.setText(mListBean.getStatusTitle());
        mTvOrderDetail.setText(mListBean.getOrderDesc());
        mTvNumberTitle.setText(mListBean.getNumberTitle());
        tvOrderTitle.setText(mListBean.getOrderTitle());

        // setFlags replaces the paint flags, so anti-aliasing is set again together with the
        // strike-through; the flag is only added here, never cleared.
        if (mListBean.is_offer()) {
            mTradeStatus.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        //1充值2乘车3电车4单车5退款6发货
        switch (mListBean.getIconType()) {
            case 1:
                mIvTradeType.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.wallet_trade_money));
                break;
            case 2:
                //公交、地铁 图标
                mIvTradeType.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.wallet_trade_meter));
                break;
            case 7:
                //公交、地铁 图标
                mIvTradeType.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.wallet_ic_trade_bus));
                break;
            case 3:
                mIvTradeType.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.wallet_trade_tram));
                break;
            case 4:
                mIvTradeType.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.wallet_trade_bike));
                break;
            case 5:// 退款
                mIvTradeType.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.wallet_ic_refund));
                break;
            case 6:// 发货
                mIvTradeType.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.wallet_ic_shop));
                break;
            // Unknown icon types fall back to the same icon as type 1.
            default:
                mIvTradeType.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.wallet_trade_money));
        }

        // The refund link appears only when the record has a refund id.
        if (!TextUtils.isEmpty(mListBean.getRefundId())) {
            mTvRefund.setVisibility(View.VISIBLE);
            mTvRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // From a passed record, the link opens this page again in fetch mode with the
                    // refund id as order id; on a fetched page it just closes, so the chain never
                    // grows beyond one extra page.
                    if (mAction == 1) {
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/traderecord/detail")
                                .withInt("action", 2)
                                .withString("orderid", mListBean.getRefundId())
                                .navigation(TradeDetailActivity.this);
                    } else {
                        finish();
                    }
                }
            });
        }

        mTvPayTimeTitle.setText(mListBean.getTradeTimeTitle());
        mTvPayModeTitle.setText(mListBean.getModelTitle());

        // With no order text the whole check row is hidden, and nothing below makes the row
        // visible again.
        if (StringUtil.isEmpty(mListBean.getOrderDesc())) {
            mllCheckDetail.setVisibility(View.GONE);
        }

        // Records without a type skip every type rule below.
        if (StringUtil.isEmpty(mListBean.getType())) {
            return;
        }

        // The order text is shown by default; the type branches below may hide it again.
        mTvOrderDetail.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mListBean.getRefundId())) {
            mTvRefund.setVisibility(View.VISIBLE);
        }

        // Types starting with "3" swap the order text for the check label and hide the refund
        // link; the row click then navigates with the refund id exactly as the refund link does.
        if (mListBean.getType().startsWith("3")) {
            mTvOrderDetailCheck.setVisibility(View.VISIBLE);
            mTvOrderDetail.setVisibility(View.GONE);
            mllCheckDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mAction == 1) {
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/traderecord/detail")
                                .withInt("action", 2)
                                .withString("orderid", mListBean.getRefundId())
                                .navigation(TradeDetailActivity.this);
                    } else {
                        finish();
                    }
                }
            });
            mTvRefund.setVisibility(View.GONE);
        } else if (mListBean.getType().startsWith("2") && mListBean.getIconType() != 7) {
            mTvOrderDetailCheck.setVisibility(View.VISIBLE);
            mllCheckDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mListBean.getTripNo())) {
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui")
                                .withString("url", "https://h5.transit-app.example/api_h5/AppH5Test/#/AppTravelDetailNew?detailid=" + mListBean.getTripNo())
                                .navigation(TradeDetailActivity.this);
                    }
                }
            });
            mTvOrderDetail.setVisibility(View.GONE);
        }

        // "204" also starts with "2", so unless its icon type is 7 it first takes the branch
        // above, and that is undone here: label hidden, order text shown, row hidden.
        if ("204".equals(mListBean.getType())) {
            mTvOrderDetailCheck.setVisibility(View.GONE);
            mTvOrderDetail.setVisibility(View.VISIBLE);
            mllCheckDetail.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the record is saved; action and order id are read again from the intent, which
        // Android keeps for the recreated activity.
        outState.putSerializable("key", mListBean);
    }
}
