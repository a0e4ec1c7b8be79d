/*
 * Shows the accounts in mList through a quick adapter, lets the user drag rows up and down, and
 * saves the whole sequence through the presenter when a drag ends. The presenter is created and
 * attached in onCreate and asked for the smart-pay status and the order list. It pushes results
 * back through the View callbacks, which refill mList, update the hint and set the switch.
 * mSwitchByCode separates switch changes made by code from taps, so only taps reach
 * setAIPayStatus. The presenter is detached in onDestroy.
 */
package com.torderix.metro.wallet.business.payorder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kyleduo.switchbutton.SwitchButton;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.api.entity.PayOrderResult;
import com.torderix.metro.wallet.entity.WalletPayOrderEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Deduction order (wallet/payorder): the accounts a ride is charged from, in order; dragging a row saves the new
 * order, and the smart-pay switch lets the server pick the cheapest way instead.
 */
public class PayOrderActivity extends BaseActivity implements PayOrderContract.View {
    BwtTopBarView mTopBar;
    SwitchButton mSwitchAIPay;
    RecyclerView rvList;
    RelativeLayout mLayoutIntelligentPay;
    LinearLayout mLlIntelligentPay;
    TextView mTvIntelligentLabel;
    TextView mTvDrag;
    TextView mTvPayOrderIntelligentDesc;
    TextView mTvPayOrderHint;
    ImageView mIvWarning;
    ImageCycleView mCycBanner;
    ImageView mIvBannerClose;

    private PayOrderContract.Presenter mPresenter;
    /**
     * Shared with the adapter, which is built over this same list, so swaps and refills here are
     * what the rows show.
     */
    private final List<PayOrderResult> mList = new ArrayList<>();
    private BaseQuickAdapter<PayOrderResult, BaseViewHolder> mAdapter;
    /**
     * True only while setCurrentPayWay changes the switch, so the change listener ignores that
     * change.
     */
    private boolean mSwitchByCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PayOrderPresenter(this);
        mPresenter.attachView(this);
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                closeCurrPage();
            }

            @Override
            public void onClickRight() {
            }
        });
        mAdapter = new BaseQuickAdapter<PayOrderResult, BaseViewHolder>(R.layout.wallet_item_pay_order, mList) {
            @Override
            protected void convert(BaseViewHolder helper, PayOrderResult item) {
                helper.setText(R.id.tv_pay_order_name, item.getChargeName());
                helper.setText(R.id.tv_pay_order_desc, TextUtils.isEmpty(item.getAbateDesc()) ? "" : item.getAbateDesc());
            }
        };
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(mAdapter);
        // Drag directions up and down, swipe directions none, so rows can be reordered but never
        // swiped away.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                moveItem(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // clearView runs when a dragged row is released, so the order is saved once per
                // drag rather than once per swap.
                super.clearView(recyclerView, viewHolder);
                saveOrder();
            }
        }).attachToRecyclerView(rvList);
        mSwitchAIPay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!mSwitchByCode) {
                mPresenter.setAIPayStatus(isChecked);
            }
        });
        mIvBannerClose.setOnClickListener(v -> mCycBanner.setVisibility(View.GONE));
        mPresenter.getIntelligentPayStatus();
        mPresenter.getPayOrder("00");
    }

    /** Moves a row, as a drag does; the order is saved when the drag ends. */
    void moveItem(int from, int to) {
        // getAdapterPosition can return -1 while a holder is being laid out, so out-of-range moves
        // are ignored instead of throwing.
        if (from < 0 || to < 0 || from >= mList.size() || to >= mList.size()) {
            return;
        }
        // Swaps the two rows: a move from 0 to 1 on [A, B, C] gives [B, A, C], and notifyItemMoved
        // animates the same change without rebinding.
        Collections.swap(mList, from, to);
        mAdapter.notifyItemMoved(from, to);
    }

    void saveOrder() {
        // Builds account id and charge type pairs in list order, so the index of a pair is its
        // deduction rank; an empty list sends nothing.
        List<WalletPayOrderEntity> sequences = new ArrayList<>();
        for (PayOrderResult item : mList) {
            sequences.add(new WalletPayOrderEntity(item.getAccountId(), item.getChargeType()));
        }
        if (!sequences.isEmpty()) {
            mPresenter.updatePayOrder(sequences, false, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_pay_order;
    }

    @Override
    public String getPageTitle() {
        return "扣款顺序";
    }

    @Override
    public void showIntelligentPay(String labelName, boolean isShow) {
        mLayoutIntelligentPay.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // A null label keeps whatever text the label already has, while isShow alone decides
        // visibility.
        if (labelName != null) {
            mTvIntelligentLabel.setText(labelName);
        }
    }

    @Override
    public void showUpdateSuccess() {
        toastMessage("设置成功");
    }

    @Override
    public void setCurrentPayWay(String payWay) {
        mTvPayOrderHint.setText(payWay);
        // The flag brackets setChecked so the listener skips setAIPayStatus; the switch is on only
        // when payWay equals the smart-pay literal exactly.
        mSwitchByCode = true;
        mSwitchAIPay.setChecked("智能支付".equals(payWay));
        mSwitchByCode = false;
    }

    @Override
    public void showList(List<PayOrderResult> payOrderResult) {
        // Clearing first and then adding makes a null result show an empty list; the hint takes
        // the first row's name, the account charged first.
        mList.clear();
        if (payOrderResult != null) {
            mList.addAll(payOrderResult);
        }
        mAdapter.setNewData(mList);
        if (!mList.isEmpty()) {
            // showList and setCurrentPayWay both write mTvPayOrderHint, so the later call wins.
            mTvPayOrderHint.setText(mList.get(0).getChargeName());
        }
    }

    @Override
    public void showTopModule(ModuleInfo moduleInfo) {
        // Expects a non-null moduleInfo; only its module name is shown.
        mTvPayOrderIntelligentDesc.setText(moduleInfo.getModule_name());
    }

    @Override
    public void finishPage() {
        finish();
    }
}
