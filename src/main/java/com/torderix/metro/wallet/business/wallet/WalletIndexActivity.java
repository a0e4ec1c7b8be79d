/*
 * Shows the wallet home: balance and meter boxes at the top, an optional refund link and a list of
 * module rows. onCreate requests local user info when the network is up and always requests the
 * module list. onResume fetches account info while firstLoad is true, and onPause cancels that
 * fetch. showModule pulls the pay-count and refund modules out to drive the fixed views, lists the
 * rest and then requests the coupon count. refreshUI and showCouponNum fill the strings the row
 * adapter reads and redraw the rows.
 */
package com.torderix.metro.wallet.business.wallet;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.R2;
import com.torderix.metro.wallet.WalletManager;
import com.torderix.metro.wallet.constants.WalletConstants;
import com.torderix.router.Router;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WalletIndexActivity extends BaseActivity implements WalletIndexContract.View {

    @BindView(2131427529)
    ImageView mImageView;
    @BindView(2131427530)
    ImageView mImageView1;

    @BindView(R2.id.tv_meter_recharge1)
    TextView mTvMeterRecharge1;
    @BindView(R2.id.tv_money_recharge1)
    TextView mTvMoneyRecharge1;

    @BindView(R2.id.rl_money_recharge)
    RelativeLayout mRlMoneyRecharge;
    @BindView(R2.id.tv_refund)
    TextView mTvRefund;
    @BindView(R2.id.rl_meter_recharge)
    RelativeLayout mRlMeterRecharge;
    @BindView(R2.id.tv_count_label)
    TextView mTvCountLabel;
    @BindView(R2.id.tv_count_unit)
    TextView mTvCountUnit;
    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    private WalletIndexContract.Presenter mPresenter;

    private ModuleListAdapter adapter;
    /**
     * Rows the click handler indexes; showModule and the retry dialog replace it, and the adapter
     * is handed each new list.
     */
    private List<ModuleInfo> mModuleList = new ArrayList<>();
    /**
     * Preformatted right-hand texts for the balance, meter and ticket rows, read by convert; empty
     * until refreshUI or showCouponNum fills them.
     */
    private String mBalance = "";
    private String mMeter = "";
    private String mTicket = "";

    @BindView(R2.id.mlinearLayout)
    LinearLayout mlinearLayout;

    @BindView(R2.id.mlinearLayout2)
    LinearLayout mlinearLayout2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new WalletIndexPresenter(this);
        mPresenter.attachView(this);
        initUI();
        // Local user info is fetched only with a network connection, while the module list is
        // requested regardless.
        if (NetUtil.isConnected(this)) {
            mPresenter.getLocalUserInfo();
        }
        mPresenter.getModuleInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NetUtil.isConnected(this)) {
            // firstLoad changes only through changeFisrtLoad; once it is false, later resumes no
            // longer refetch account info.
            if (firstLoad) {
                mTopBar.showLoading(true);
                mPresenter.getAccountInfo();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each getAccountInfo started in onResume is matched by this cancel when the screen
        // pauses.
        mPresenter.cancelGetAccountInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();

    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_my_wallet;
    }


    private void initUI() {
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });
        mTopBar.getDividerView().setVisibility(View.GONE);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        adapter = new ModuleListAdapter(mModuleList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Null entries are skipped so a blank row never navigates.
                ModuleInfo moduleInfo = mModuleList.get(position);
                if (moduleInfo == null) {
                    return;
                }
                RouterUtil.navigateByModuleInfo(WalletIndexActivity.this, mModuleList.get(position));
            }
        });

    }

    @OnClick({R2.id.rl_money_recharge, R2.id.rl_meter_recharge})
    public void onClick(View v) {
        if (v.getId() == R.id.rl_money_recharge) {
            TraceManager.getInstance().onEvent("yuechongzhi");

            Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(this);
        } else if (v.getId() == R.id.rl_meter_recharge) {
            TraceManager.getInstance().onEvent("jicikachongzhi");

            // mModulePayCountMain is set only by showModule, so until modules arrive this click
            // does nothing.
            if (null != mModulePayCountMain) {
                RouterUtil.navigateByModuleInfo(this, mModulePayCountMain);
            }
        }
    }

    @Override
    public void onGetModuleFail() {
        // Stops the loader and offers to retry or leave the screen.
        mTopBar.showLoading(false);
        new BwtAlertDialog.Builder(this)
                .setTitle("抱歉")
                .setMessage("获取钱包菜单失败，请重试")
                .setButtons(new CharSequence[]{"取消", "确认"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the screen; confirm empties the list and asks for modules
                        // again.
                        if (which == 0) {// 取消
                            finish();
                        } else if (which == 1) {// 确认
                            mModuleList = new ArrayList<ModuleInfo>();
                            adapter.setNewData(mModuleList);
                            mPresenter.getModuleInfo();

                        }
                    }
                }).create().show();
    }

    private boolean firstLoad = true;

    @Override
    public void changeFisrtLoad(boolean firstLoad) {
        this.firstLoad = firstLoad;
    }

    @Override
    public void refreshUI(BwtUserInfo info) {
        long balance = info.getUserMoney();
        // Hides the top-bar loader that onResume showed before fetching account info.
        mTopBar.showLoading(false);
        // getUserMoney is an integer with two implied decimals: 12345 becomes "123.45" and 5
        // becomes "0.05"; zero is written directly as "0.00".
        mTvMoneyRecharge1.setText((0 == balance) ? "0.00" : BigDecimal.valueOf(balance, 2).toPlainString());
        int meter = info.getUserMeter();
        // A negative meter shows "-"; for example 7 shows "7" here and "7次" in the list row.
        mTvMeterRecharge1.setText((meter < 0) ? "-" : (meter + ""));
        mBalance = "\u00A5" + ((balance != 0) ? BigDecimal.valueOf(balance, 2).toPlainString() : "0.00");
        mMeter = (meter < 0) ? "-次" : (meter + "次");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showCouponNum(int count) {
        mTopBar.showLoading(false);
        // A negative count leaves the ticket row text empty.
        if (count >= 0) {
            mTicket = count + "张";
        } else {
            mTicket = "";
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private ModuleInfo mModulePayCountMain;

    @Override
    public void showModule(List<ModuleInfo> moduleInfoList) {
        ModuleInfo refundInfo = null;
        ModuleInfo payCountInfo = null;
        // If a code appears more than once, the last matching module wins.
        for (ModuleInfo info : moduleInfoList) {
            if (WalletConstants.ModuleCode.REFUND.equals(info.getModule_code())) {
                refundInfo = info;
            }
            if(WalletConstants.ModuleCode.PAY_COUNT.equals(info.getModule_code())){
                payCountInfo = info;
            }
        }
        if (null != payCountInfo) {
            mModulePayCountMain = payCountInfo;
            // is_show decides visibility and is_enable whether the box can be tapped; an empty
            // remark keeps the unit text from the layout.
            if (null != mModulePayCountMain && mModulePayCountMain.is_show()) {
                mRlMeterRecharge.setVisibility(View.VISIBLE);
                mTvCountLabel.setText(mModulePayCountMain.getModule_name());
                if (!TextUtils.isEmpty(mModulePayCountMain.getRemark()))
                    mTvCountUnit.setText(mModulePayCountMain.getRemark());
                mRlMeterRecharge.setEnabled(mModulePayCountMain.is_enable());
            } else {
                mRlMeterRecharge.setVisibility(View.GONE);
            }
            // Removed so it is not also drawn as a list row; the refund module is removed the same
            // way below.
            moduleInfoList.remove(payCountInfo);
        } else {
            mRlMeterRecharge.setVisibility(View.GONE);
        }

        if (null != refundInfo && refundInfo.is_show()) {
            String name = refundInfo.getModule_name();
            if(!StringUtil.isEmpty(name)){
                mTvRefund.setText(name);
            }
            mTvRefund.setVisibility(View.VISIBLE);
            final ModuleInfo moduleInfo = refundInfo;
            mTvRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterUtil.navigateByModuleInfo(WalletIndexActivity.this, moduleInfo);
                }
            });

            // Only when WalletManager.isDebug() is true: long-pressing the refund link calls
            // testPush, and returning false leaves the long press unconsumed.
            if (WalletManager.isDebug()) {
                mTvRefund.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mPresenter.testPush();
                        return false;
                    }
                });
            }
            moduleInfoList.remove(refundInfo);
        } else {
            mTvRefund.setVisibility(View.GONE);
        }


        mModuleList = moduleInfoList;
        // setDatas runs before setNewData so convert's neighbour lookups read the new list when
        // the rows rebind.
        adapter.setDatas(mModuleList);
        adapter.setNewData(mModuleList);
        adapter.loadMoreComplete();
        // The coupon count is requested after the rows are set, so showCouponNum's redraw fills
        // the ticket row.
        mPresenter.getCouponNum();

    }


    @Override
    public String getPageTitle() {
        return "我的钱包";
    }

    /**
     * Binds module rows: the right text depends on the module code, and a divider shows only where
     * the template differs from the row above.
     */
    private class ModuleListAdapter extends BaseQuickAdapter<ModuleInfo, BaseViewHolder> {
        /**
         * Separate reference to the row list, used in convert to look up the previous row's
         * template.
         */
        private List<ModuleInfo> datas;

        public void setDatas(List<ModuleInfo> datas) {
            this.datas = datas;
        }


        public ModuleListAdapter(List<ModuleInfo> data) {
            super(R.layout.wallet_item_wallet_module, data);
            this.datas = data;
        }

        @Override
        protected void convert(BaseViewHolder healper, ModuleInfo item) {
            if (item == null) {
                return;
            }
            if (datas == null || datas.isEmpty()) {
                return;
            }
            healper.setText(R.id.tvLeft, item.getModule_name());
            if(WalletConstants.ModuleCode.BALANCE_RECHARGE.equals(item.getModule_code())){
                // mBalance, mMeter and mTicket may still be empty here; refreshUI and
                // showCouponNum redraw all rows once they fill them.
                healper.setText(R.id.tvRight, mBalance);
            }else if(WalletConstants.ModuleCode.METER.equals(item.getModule_code())){
                healper.setText(R.id.tvRight, mMeter);
            }else if(WalletConstants.ModuleCode.TICKT.equals(item.getModule_code())){
                healper.setText(R.id.tvRight, mTicket);
            }else {
                healper.setText(R.id.tvRight, "");
            }

            // The first row has no predecessor, so its divider keeps whatever the layout sets.
            if (healper.getAdapterPosition() == 0) {
                return;
            }
            String oldType = datas.get(healper.getAdapterPosition()).getModule_template();
            String newType = datas.get(healper.getAdapterPosition() - 1).getModule_template();
            // For example, with templates A, A, B, row 1 hides its divider and row 2 shows one.
            if (oldType.equals(newType)) {
                healper.setVisible(R.id.viewline, false);
            } else {
                healper.setVisible(R.id.viewline, true);
            }
        }
    }
}
