/*
 * Builds one grid of meals that serves both kinds of recharge. isMoney(), overridden to false by
 * CardRechargeActivity, picks the title, the presenter mode, which list request is made and the
 * business type sent to the cashier. The presenter answers through setMoney or setCard, which
 * rebuild mMeals as Meal rows and reset the choice. It also calls showLeft and showTradeRecord for
 * the balance line and the record link. A tap stores the row index in mChosen; recharge reads it
 * and starts ConfirmPayActivity with the meal's amount, ride count and id.
 */
package com.torderix.metro.wallet.business.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.api.entity.CardInfoResult;
import com.torderix.metro.wallet.api.entity.RechargeInfoResult;
import com.torderix.router.Router;

import java.util.ArrayList;
import java.util.List;

import torderix.com.bwtonpay.business.pay.ConfirmPayActivity;

/**
 * Money recharge (wallet/moneymeal): the meals of app/pay/getRechargeInfo; the chosen one is paid on the recharge
 * cashier (ConfirmPayActivity, business type 2). CardRechargeActivity (wallet/cardmeal) sells ride-count cards
 * (business type 1) the same way.
 */
public class RechargeActivity extends BaseActivity implements RechargeContract.View {
    /** One row of the meal grid: its id, amount (fen), ride count and label. */
    static class Meal {
        int mealId;
        int amount;
        int frequency;
        String label;

        Meal(int mealId, int amount, int frequency, String label) {
            this.mealId = mealId;
            this.amount = amount;
            this.frequency = frequency;
            this.label = label;
        }
    }

    private BwtTopBarView mTopBar;
    private TextView mTvBalance;
    private TextView mTvLeft;
    private TextView mTvRecord;
    private TextView mTvAgreement;
    private RechargeContract.Presenter mPresenter;
    private final List<Meal> mMeals = new ArrayList<>();
    private BaseQuickAdapter<Meal, BaseViewHolder> mAdapter;
    /**
     * Index into mMeals of the selected row, -1 when none; every refill resets it so an old index
     * cannot point at a different meal.
     */
    private int mChosen = -1;
    /**
     * Stays null until showTradeRecord sets it, and the record link does nothing until then.
     */
    private String mRecordUrl;

    protected boolean isMoney() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopBar = findViewById(R.id.topbar_header);
        mTvBalance = findViewById(R.id.wallet_tv_recharge_balance);
        mTvLeft = findViewById(R.id.wallet_tv_recharge_left);
        mTvRecord = findViewById(R.id.wallet_tv_recharge_record);
        mTvAgreement = findViewById(R.id.wallet_tv_recharge_agreement);
        // getPageTitle depends on isMoney, so a subclass override is already in effect here.
        mTopBar.setTitle(getPageTitle());
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                closeCurrPage();
            }

            @Override
            public void onClickRight() {
            }
        });
        mAdapter = new BaseQuickAdapter<Meal, BaseViewHolder>(R.layout.wallet_item_recharge_meal, mMeals) {
            @Override
            protected void convert(BaseViewHolder helper, Meal item) {
                helper.setText(R.id.wallet_tv_meal, item.label);
                // The highlight comes from comparing each row's position with mChosen on bind; the
                // click handler redraws every row so the previous choice loses its highlight.
                helper.itemView.setSelected(helper.getAdapterPosition() == mChosen);
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mChosen = position;
            mAdapter.notifyDataSetChanged();
        });
        RecyclerView list = findViewById(R.id.wallet_rv_recharge_meal);
        // Three meals per row.
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(mAdapter);
        findViewById(R.id.wallet_btn_recharge).setOnClickListener(v -> recharge());
        mTvAgreement.setOnClickListener(v -> mPresenter.toRechargeAgreement());
        mTvRecord.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mRecordUrl)) {
                Router.getInstance().buildWithUrl(mRecordUrl).navigation(this);
            }
        });
        // The presenter is built with the same mode flag, then asked for the local balance, the
        // server modules and one meal list chosen by mode.
        mPresenter = new RechargePersenter(this, isMoney());
        mPresenter.attachView(this);
        mPresenter.getLocalMoney();
        mPresenter.getModuleFromServer();
        if (isMoney()) {
            mPresenter.getMoney();
        } else {
            mPresenter.getFireCard();
        }
    }

    /** Opens the recharge cashier for the chosen meal; nothing happens before one is chosen. */
    void recharge() {
        if (mChosen < 0 || mChosen >= mMeals.size()) {
            toastMessage("请选择充值金额");
            return;
        }
        Meal meal = mMeals.get(mChosen);
        Intent intent = new Intent(this, ConfirmPayActivity.class);
        // Business type 2 for money, 1 for cards; money meals carry frequency 0 and card meals
        // carry meal id 0, so each kind fills only the fields that apply to it. A 5000-fen money
        // meal sends amount 5000 and frequency 0.
        intent.putExtra("business_type", isMoney() ? 2 : 1);
        intent.putExtra("amount", meal.amount);
        intent.putExtra("frequency", meal.frequency);
        intent.putExtra("meal_id", meal.mealId);
        intent.putExtra("service_id", "00");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_recharge;
    }

    @Override
    public String getPageTitle() {
        return isMoney() ? "余额充值" : "次卡充值";
    }

    @Override
    public void showCardModule(ModuleInfo moduleInfo) {
    }

    @Override
    public void showMoneyModule(ModuleInfo moduleInfo) {
    }

    @Override
    public void showTradeRecord(ModuleInfo moduleInfo) {
        mTvRecord.setVisibility(View.VISIBLE);
        mTvRecord.setText(moduleInfo.getModule_name());
        mRecordUrl = moduleInfo.getModule_url();
    }

    @Override
    public void setMoney(RechargeInfoResult money, int balance) {
        // Balance arrives in fen: 1234 shows as ¥12.34.
        mTvBalance.setText(String.format("¥%.2f", balance / 100f));
        mMeals.clear();
        if (money.getRecharge_info() != null) {
            for (RechargeInfoResult.RechargeInfo info : money.getRecharge_info()) {
                // Entries flagged other_balance or with an empty amount are skipped; the amount
                // string must be an integer count of fen, or parseInt throws
                // NumberFormatException.
                if (!info.isOther_balance() && !TextUtils.isEmpty(info.getAmount())) {
                    int amount = Integer.parseInt(info.getAmount());
                    // The label rounds to whole yuan: 5000 fen becomes 50元.
                    mMeals.add(new Meal(info.getMeal_id(), amount, 0, String.format("%.0f元", amount / 100f)));
                }
            }
        }
        mChosen = -1;
        mAdapter.setNewData(mMeals);
    }

    @Override
    public void setCard(List<CardInfoResult.CardInfo> cards, int balance) {
        // For cards the balance is a ride count, shown as a plain number with the count suffix.
        mTvBalance.setText(balance + "次");
        mMeals.clear();
        if (cards != null) {
            for (CardInfoResult.CardInfo card : cards) {
                // Cards have no meal id here, so 0 is stored; the card name is used as the label
                // as it stands.
                mMeals.add(new Meal(0, card.getCard_price(), card.getCard_count(), card.getCard_name()));
            }
        }
        mChosen = -1;
        mAdapter.setNewData(mMeals);
    }

    @Override
    public void showLeft(long money, int days) {
        // Money mode shows money in fen as yuan with two decimals and ignores days; card mode
        // shows days as the remaining count and ignores money.
        mTvLeft.setText(isMoney() ? String.format("余额 ¥%.2f", money / 100f) : "剩余 " + days + " 次");
    }

    @Override
    public void setTradeDetailModuleInfo(ModuleInfo moduleInfo) {
        // Same display as showTradeRecord, so either callback sets the record link.
        showTradeRecord(moduleInfo);
    }
}
