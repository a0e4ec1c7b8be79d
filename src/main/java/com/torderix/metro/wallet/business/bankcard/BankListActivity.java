/*
 * Shows the user's bound bank cards in a pull-to-refresh list, with an add-card footer and an ad
 * banner. Loading, unbinding and opening the bind-card flow go through the BankListContract
 * presenter, which calls back into showAccountList and unBindResult. The activity and its adapter
 * share the list field, and every change to it is pushed to the adapter with setNewData. A row can
 * be long-pressed or swiped to reveal a delete button, and both open a confirm dialog before
 * unbindAccount is called. Touches reach the swipe helper through the row touch listener and
 * through dispatchTouchEvent.
 */
package com.torderix.metro.wallet.business.bankcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torderix.metro.base.BaseActivity;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.bwtadui.TorderixAdManager;
import com.torderix.metro.bwtadui.cycleview.ImageCycleView;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.uikit.BwtTopBarView;
import com.torderix.metro.uikit.dialog.BwtAlertDialog;
import com.torderix.metro.wallet.R;
import com.torderix.metro.wallet.R2;
import com.torderix.metro.wallet.api.entity.AccountListEntityResult;
import com.torderix.metro.wallet.data.WalletSpUtil;
import com.torderix.metro.wallet.widget.WalletOnActivityTouchListener;
import com.torderix.metro.wallet.widget.WalletRecyclerTouchListenerWallet;
import com.torderix.metro.wallet.widget.WalletVerticalSwipeRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.swipe.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：绑定的银行卡列表
 *
 */

public class BankListActivity extends BaseActivity implements BankListContract.View,
        SwipeRefreshLayout.OnRefreshListener
        , WalletRecyclerTouchListenerWallet.RecyclerTouchListenerHelper {

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;

    @BindView(R2.id.swipeLayout)
    WalletVerticalSwipeRefreshLayout mSwipeLayout;

    @BindView(R2.id.rvList)
    RecyclerView rvList;

    @BindView(R2.id.cyc_banner)
    ImageCycleView mIcvBanner;//广告条

    /**
     * Inner adapter that binds each card row; it reads the presenter and resources from the outer
     * activity.
     */
    private BankListAdapter adapter;
    /**
     * Backing data for the adapter. It is replaced, not cleared, on refresh and on return from
     * binding, so each replacement must be handed to the adapter again.
     */
    private List<AccountListEntityResult> list = new ArrayList<>();

    /**
     * Swipe and long-press helper for rows. It is attached in onResume and detached in onPause,
     * and its blocked-row index is recomputed whenever the list size changes.
     */
    private WalletRecyclerTouchListenerWallet onTouchListener;
    /**
     * Set by the swipe helper through setOnActivityTouchListener, and fed every touch in
     * dispatchTouchEvent. It stays null until the helper registers.
     */
    private WalletOnActivityTouchListener touchListener;

    BankListContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUi runs first, so the adapter and touch listener exist before the presenter can
        // deliver a list into them.
        initUi();
        mPresenter = new BankListPresenter(this);
        // The view is attached before the first getAccountList, so the result has somewhere to go.
        mPresenter.attachView(this);
        mPresenter.getAccountList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adding here and removing in onPause keeps a single registration; otherwise each resume
        // would stack another copy of the listener.
        rvList.addOnItemTouchListener(onTouchListener);
        if (mIcvBanner != null) {
            mIcvBanner.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        rvList.removeOnItemTouchListener(onTouchListener);
        if (mIcvBanner != null) {
            mIcvBanner.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching after the activity is destroyed stops late results from calling
        // showAccountList or unBindResult on a dead view.
        mPresenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.wallet_activity_bank_list;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.wallet_bank_list_title);
    }

    private void initUi() {
        mTopBar.setOnTopBarListener(new BwtTopBarView.OnTopBarListener() {
            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickRight() {

            }
        });
        mTopBar.setTitle(getString(R.string.wallet_bank_list_title));

        // The refresh spinner cycles through the four listed colours, and pulling down calls
        // onRefresh on this activity.
        mSwipeLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(linearLayoutManager);
        // The adapter starts with the empty shared list; rows appear only once showAccountList
        // passes real data.
        adapter = new BankListAdapter(list);
        rvList.setAdapter(adapter);
        adapter.openLoadAnimation();

        // The footer row holds the add-card action, and it always sits after the last card.
        View view = LayoutInflater.from(this).inflate(R.layout.wallet_footview_addbank, null);
        view.findViewById(R.id.llFootView).setOnClickListener(v -> {
            mPresenter.gotoBindCard();
        });
        adapter.addFooterView(view);

        // create swipe listener...
        onTouchListener = new WalletRecyclerTouchListenerWallet(this, rvList);
        // The blocked row index is list size minus one plus the footer count, which is the
        // footer's position. With 3 cards and one footer it is 3, so the add-card row cannot be
        // swiped or clicked by the helper. With an empty list it is 0, again the footer.
        onTouchListener.setIndependentViews(R.id.rlBg)
                .setUnSwipeableRows(list.size() - 1 + adapter.getFooterLayoutCount())
                .setUnClickableRows(list.size() - 1 + adapter.getFooterLayoutCount())
                .setSwipeOptionViews(R.id.delete)
                .setLongClickable(true, position -> {
                    showUnBindDialog(position);
                })
                .setSwipeable(R.id.rowFG, R.id.rowBG, (viewId, position) -> {
                    // The swipe callback fires for any option view, so only the delete button
                    // leads to the unbind dialog.
                    if (viewId == R.id.delete) {
                        showUnBindDialog(position);
                    }
                });

        initBanner();
	}

    private void initBanner() {
        // The banner fills the parent's width and is pinned to its bottom, using the height the ad
        // manager returns. The user can close it, and it shows a bundled image by default.
        int height = TorderixAdManager.getInstance().getActualHeight(this, 375, 90);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mIcvBanner.setLayoutParams(params);
        mIcvBanner.setSpaceId("MSX_BN_00009");
        mIcvBanner.setDefaultImage(R.mipmap.wallet_default_adv_bankcard);
        mIcvBanner.setClosedAble(true);
    }

    @Override
    public void onRefresh() {
        // The old rows are dropped at once by handing the adapter a fresh empty list, so stale
        // cards never show while the reload runs.
        list = new ArrayList<>();
        adapter.setNewData(list);
        mSwipeLayout.setRefreshing(true);
        mPresenter.getAccountList();
    }

    @Override
    public void showAccountList(List<AccountListEntityResult> list) {
        // A null list means the load failed. That branch marks load-more as failed and stops the
        // spinner but leaves the current rows alone.
        if (list != null) {
            this.list = list;
            adapter.setNewData(this.list);
            adapter.loadMoreComplete();
            mSwipeLayout.setRefreshing(false);
            // The blocked footer index moves with the data. For example, going from 3 to 5 cards
            // moves it from row 3 to row 5, so it must be reset after every new list.
            onTouchListener.setUnSwipeableRows(this.list.size() - 1 + adapter.getFooterLayoutCount())
                    .setUnClickableRows(this.list.size() - 1 + adapter.getFooterLayoutCount());
            if (!WalletSpUtil.getBankListGuideStatus(this)) {
                return;
            }
        } else {
            adapter.loadMoreComplete();
            adapter.loadMoreFail();
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void unBindResult(int position) {
        AccountListEntityResult accountListEntityResult = null;
        // The position is only trusted when it still lies within the current list. If not, nothing
        // is removed and the event below carries an empty id.
        if (this.list.size() > 0 && position < this.list.size()) {
            accountListEntityResult = list.get(position);
            list.remove(position);
        }
        // After the local removal, a CommBizEvent named unBindCard is posted with the card's
        // external id as a string, so other parts of the app can react to the unbind.
        adapter.setNewData(list);

        //发消息通知
        EventBus.getDefault().post(new CommBizEvent("unBindCard", accountListEntityResult != null ? accountListEntityResult.getExternalId() + "" : ""));
    }

    /**
     * Rows are recycled, so convert must set every varying property (text, images, alpha, tag
     * visibility and click handler) in each branch.
     */
    class BankListAdapter extends BaseQuickAdapter<AccountListEntityResult, BaseViewHolder> {

        public BankListAdapter(List<AccountListEntityResult> list) {
            super(R.layout.wallet_item_bank_card, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, AccountListEntityResult item) {
            // A null item leaves the row as it was last bound.
            if (item == null) {
                return;
            }

            helper.setText(R.id.tvCardName, item.getAccountName())
                    .setText(R.id.tvCardNo, item.getAccountNo())
                    .setText(R.id.tvCardType, item.getAccountTypeName());

            // Without a logo URL, the logo and the background are cleared on the recycled view.
            Uri logoUri = StringUtil.isEmpty(item.getLogoUrl()) ? null : Uri.parse(item.getLogoUrl());

            SimpleDraweeView ivLogo = helper.getView(R.id.ivLogo);
            ivLogo.setImageURI(logoUri);

            // The background image reuses the logo URI at 10% opacity, so it is cleared along with
            // the logo when the URL is empty.
            SimpleDraweeView bgSdv = helper.getView(R.id.wallet_sdv_bg);
            bgSdv.setImageURI(logoUri);
            helper.getView(R.id.wallet_sdv_bg).setAlpha(0.1f);
            //是否可用
            if (item.isAbleToUse()) {
                // Usable cards are fully opaque and disabled ones are dimmed to 0.3. Both branches
                // set the alpha because recycled rows keep their old value.
                helper.getView(R.id.rlBg).setAlpha(1.0f);
                //是否支持一键支付
                if (item.getHasQuickPay() != null && item.getHasQuickPay() == 0) {
                    helper.getView(R.id.rlBg).setAlpha(1.0f);
                    helper.getView(R.id.tv_un_quick_pass).setVisibility(View.VISIBLE);
                    ((TextView) helper.getView(R.id.tv_un_quick_pass)).setText(getResources().getString(R.string.wallet_bank_un_quick_pass_title));
                    ((TextView) helper.getView(R.id.tv_un_quick_pass)).setTextColor(getResources().getColor(R.color.bwt_primary_ui_color));
                    ((TextView) helper.getView(R.id.tv_un_quick_pass)).setBackground(getResources().getDrawable(R.drawable.wallet_bg_un_quick_pass));
                    helper.getView(R.id.tv_un_quick_pass).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_un_quick_pass).setOnClickListener(view -> {
                        new BwtAlertDialog.Builder(mContext)
                                .setMessage(mContext.getString(R.string.wallet_bank_un_quick_pass_msg))
                                .setTitle(mContext.getString(R.string.wallet_bank_un_quick_pass_title))
                                .setButtons(new CharSequence[]{mContext.getString(R.string.wallet_bank_un_quick_pass_know)},
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                .create().show();
                    });
                } else {
                    // Usable cards with quick pay hide the tag, or it would linger from a recycled
                    // disabled or non-quick-pay row.
                    helper.getView(R.id.tv_un_quick_pass).setVisibility(View.GONE);
                }
            } else {
                helper.getView(R.id.rlBg).setAlpha(0.3f);
                //不可用
                helper.getView(R.id.tv_un_quick_pass).setVisibility(View.VISIBLE);
                ((TextView) helper.getView(R.id.tv_un_quick_pass)).setText(getResources().getString(R.string.wallet_bank_unsupport_title));
                ((TextView) helper.getView(R.id.tv_un_quick_pass)).setTextColor(getResources().getColor(R.color.wallet_backcard_unsupport_title));
                ((TextView) helper.getView(R.id.tv_un_quick_pass)).setBackground(getResources().getDrawable(R.drawable.wallet_bg_un_support));
                // On a disabled card, the tag opens a dialog whose second button (index 1) starts
                // the bind-card flow; the first button does nothing more.
                helper.getView(R.id.tv_un_quick_pass).setOnClickListener(view -> {
                    new BwtAlertDialog.Builder(mContext)
                            .setMessage(mContext.getString(R.string.wallet_bank_un_unsupport_msg))
                            .setButtons(new CharSequence[]{"取消",
                                            mContext.getString(R.string.wallet_bank_un_unsupport_know)},
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == 1) {
                                                mPresenter.gotoBindCard();
                                            }
                                        }
                                    })
                            .create().show();
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //绑卡页面返回后刷新列表
        if (3333 == requestCode) {
            // This reloads whenever the request code matches, whatever the result code is, so even
            // a cancelled bind refreshes the list.
            list = new ArrayList<>();
            adapter.setNewData(list);
            mPresenter.getAccountList();
        }
    }

    @Override
    public void setOnActivityTouchListener(WalletOnActivityTouchListener touchListener) {
        // This is the hook through which the swipe helper registers itself to receive
        // activity-level touches.
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each event reaches the helper before normal dispatch, so it also sees touches that land
        // outside the list.
        if (touchListener != null) {
            touchListener.getTouchCoordinates(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置点击删除事件
     */
    private void showUnBindDialog(int position) {
        // The presenter is needed both for the dialog's action and for the unbind call.
        if (null == mPresenter) {
            return;
        }
        if (list.size() < position) {
            return;
        }
        new BwtAlertDialog.Builder(this)
                .setMessage(getString(R.string.wallet_bank_list_delete))
                .setButtons(new CharSequence[]{"取消", "确定"}, (DialogInterface dialog, int which) -> {
                    // Button index 1 is the confirm button; index 0 only cancels.
                    if (which == 1) {
                        TraceManager.getInstance().onEvent("delete_card");
                        // The position is checked again when the user confirms, because the list
                        // may have been replaced or shortened while the dialog was open. For
                        // example, after a refresh brings back 2 cards, a stale position 3 is
                        // ignored.
                        if (null != list) {
                            if (position < list.size()) {
                                // The external id is sent as a string, and the row position goes
                                // along so that unBindResult can remove the same row afterwards.
                                mPresenter.unBindAccount(list.get(position).getExternalId() + "",
                                        position);
                            }
                        }
                    }
                }).create().show();
    }
}
