/*
 * Screen listing the user's bound bank cards in a RecyclerView with pull-to-refresh, an add-card
 * header row and a banner pinned to the bottom. onCreate builds the UI, attaches a
 * BankListPresenter and requests the list; the presenter answers through showAccountList and
 * unBindResult. Swiping a row to its delete button or long-pressing it opens a confirmation dialog
 * that asks the presenter to unbind the card. Pull-to-refresh, or returning from a screen started
 * with request code 3333, clears the list and reloads it. Touch coordinates are forwarded to a
 * registered listener through dispatchTouchEvent.
 */
package com.torderix.metro.wallet.business.bankcard_v2;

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

public class BankListActivity extends BaseActivity implements BankListContract.View, SwipeRefreshLayout.OnRefreshListener, WalletRecyclerTouchListenerWallet.RecyclerTouchListenerHelper {

    @BindView(R2.id.topbar_header)
    BwtTopBarView mTopBar;

    @BindView(R2.id.swipeLayout)
    WalletVerticalSwipeRefreshLayout mSwipeLayout;

    @BindView(R2.id.rvList)
    RecyclerView rvList;

    @BindView(R2.id.cyc_banner)
    ImageCycleView mIcvBanner;

    /**
     * Created and attached in onCreate and detached in onDestroy; the header click and the row
     * dialogs call into it.
     */
    BankListContract.Presenter mPresenter;

    /**
     * Handles swipe, click and long-press on rows; it is added to rvList only between onResume and
     * onPause.
     */
    private WalletRecyclerTouchListenerWallet onTouchListener;
    /**
     * Set through setOnActivityTouchListener; receives every touch before normal dispatch.
     */
    private WalletOnActivityTouchListener touchListener;
    /**
     * Backing data for adapter. It is replaced rather than cleared on refresh and reload, so
     * adapter.setNewData must follow every reassignment to keep the two in step.
     */
    private List<AccountListEntityResult> list = new ArrayList<>();
    private BankListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUi runs before the presenter exists; the header click and dialog lambdas only read
        // mPresenter when triggered, so this order works.
        initUi();
        mPresenter = new BankListPresenter(this);
        // The view must be attached before getAccountList, because the presenter delivers results
        // through the attached view.
        mPresenter.attachView(this);
        mPresenter.getAccountList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Row gestures are wired only while the screen is in the foreground, and the banner is
        // resumed and paused together with the activity.
        rvList.addOnItemTouchListener(onTouchListener);
        if (null != mIcvBanner) {
            mIcvBanner.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        rvList.removeOnItemTouchListener(onTouchListener);
        if (null != mIcvBanner) {
            mIcvBanner.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter drop its view and context once the screen is gone.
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
        //下拉刷新变色
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(linearLayoutManager);
        adapter = new BankListAdapter(list);
        rvList.setAdapter(adapter);
        adapter.openLoadAnimation();

        // The wallet_footview_addbank layout is added as a header. It therefore sits at adapter
        // position 0, and each card's adapter position is one greater than its index in list.
        View view = LayoutInflater.from(this).inflate(R.layout.wallet_footview_addbank, null);
        view.findViewById(R.id.llFootView).setOnClickListener(v -> mPresenter.gotoBindCard());
        adapter.addHeaderView(view);
        // One less than the header count, floored at 0; with the single header added above, this
        // gives 0.
        int headerCount = (adapter.getHeaderLayoutCount() > 0) ? adapter.getHeaderLayoutCount() - 1 : 0;
        onTouchListener = new WalletRecyclerTouchListenerWallet(this, rvList);
        // rlBg takes clicks independently of swipes. Swiping rowFG uncovers rowBG. Its delete view
        // and a long press both call showUnBindDialog with the adapter position.
        onTouchListener.setIndependentViews(R.id.rlBg)
                .setUnSwipeableRows(headerCount)
                .setUnClickableRows(headerCount)
                .setSwipeOptionViews(R.id.delete)
                .setLongClickable(true, this::showUnBindDialog)
                .setSwipeable(R.id.rowFG, R.id.rowBG, (viewID, position) -> {
                    if (viewID == R.id.delete) {
                        showUnBindDialog(position);
                    }
                });
        initBanner();
    }

    private void initBanner() {
        // Height comes from TorderixAdManager.getActualHeight for the arguments 375 and 90; the
        // banner is then pinned to the bottom of its RelativeLayout parent.
        int bannerHeight = TorderixAdManager.getInstance().getActualHeight(this, 375, 90);
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
        linearParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mIcvBanner.setLayoutParams(linearParams);
        mIcvBanner.setSpaceId("MSX_BN_00009");
        mIcvBanner.setDefaultImage(R.mipmap.wallet_default_adv_bankcard);
        mIcvBanner.setClosedAble(true);
    }

    @Override
    public void onRefresh() {
        // A fresh empty list is shown while the request runs; showAccountList later swaps in the
        // server data and stops the spinner.
        list = new ArrayList<>();
        adapter.setNewData(list);
        mSwipeLayout.setRefreshing(true);
        mPresenter.getAccountList();
    }

    @Override
    public void showAccountList(List<AccountListEntityResult> list) {
        // null marks a failed load: the current data stays, load-more is marked failed and the
        // spinner stops. A non-null list replaces the data and re-applies the header row count to
        // the touch helper.
        if (list != null) {
            this.list = list;
            adapter.setNewData(this.list);
            adapter.loadMoreComplete();
            mSwipeLayout.setRefreshing(false);
            int headerCount = (adapter.getHeaderLayoutCount() > 0) ? adapter.getHeaderLayoutCount() - 1 : 0;
            onTouchListener.setUnSwipeableRows(headerCount).setUnClickableRows(headerCount);

            boolean bankListGuideStatus = WalletSpUtil.getBankListGuideStatus(this);
            if (!bankListGuideStatus) {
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
        // position is an index into list, not an adapter position, because showUnBindDialog
        // already subtracted the header. If the list is empty or position is out of range, nothing
        // is removed. The adapter is still refreshed and the event is posted with an empty id.
        if (list.size() > 0 && position < list.size()) {
            accountListEntityResult = list.get(position);
            list.remove(position);
        }
        adapter.setNewData(list);
        // Posts an unBindCard CommBizEvent carrying the external id as a string, e.g. 42 becomes
        // "42", or "" when nothing was removed.
        EventBus.getDefault().post(new CommBizEvent("unBindCard", null != accountListEntityResult ? accountListEntityResult.getExternalId() + "" : ""));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3333 is the request code the bank-card presenter uses for the add-card and real-name
        // routes. Any result for it, including a cancel, triggers a full reload.
        if (3333 == requestCode) {
            list = new ArrayList<>();
            adapter.setNewData(list);
            mPresenter.getAccountList();
        }
    }

    @Override
    public void setOnActivityTouchListener(WalletOnActivityTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the registered listener's getTouchCoordinates before normal
        // dispatch, whether or not it lands on the list.
        if (this.touchListener != null) {
            this.touchListener.getTouchCoordinates(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Binds one card per row using wallet_item_bank_card_v2. Rows are recycled, so each branch
     * sets the alpha, label visibility and click listener again instead of relying on the previous
     * item's state.
     */
    class BankListAdapter extends BaseQuickAdapter<AccountListEntityResult, BaseViewHolder> {

        public BankListAdapter(List<AccountListEntityResult> datas) {
            super(R.layout.wallet_item_bank_card_v2, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, AccountListEntityResult item) {
            if (null == item) {
                return;
            }

            helper.setText(R.id.tvCardName, item.getAccountName())
                    .setText(R.id.tvCardNo, item.getAccountNo())
                    .setText(R.id.tvCardType, item.getAccountTypeName());
            // The logo URL is used for both the small logo and a background image shown at 10%
            // opacity.
            if (!StringUtil.isEmpty(item.getLogoUrl())) {
                ((SimpleDraweeView) helper.getView(R.id.ivLogo)).setImageURI(Uri.parse(item.getLogoUrl()));
                ((SimpleDraweeView) helper.getView(R.id.wallet_sdv_bg)).setImageURI(Uri.parse(item.getLogoUrl()));
                helper.getView(R.id.wallet_sdv_bg).setAlpha(0.1f);
            } else {
                // Without a logo the images are cleared; the usable and quick-pay status is still
                // set for that row.
                ((SimpleDraweeView) helper.getView(R.id.ivLogo)).setImageURI((Uri) null);
                ((SimpleDraweeView) helper.getView(R.id.wallet_sdv_bg)).setImageURI((Uri) null);
            }

            // Usable cards are fully opaque. If hasQuickPay is exactly 0, the label warns that
            // quick pay is off, and tapping it opens an info dialog with a single acknowledge
            // button. A null hasQuickPay is handled like quick pay being on and hides the label.
            if (item.isAbleToUse()) {
                helper.getView(R.id.rlBg).setAlpha(1);
                if ((null != item.getHasQuickPay()) && item.getHasQuickPay() == 0) {
                    //当前绑定银行卡没有开通快捷支付
                    helper.getView(R.id.rlBg).setAlpha(1);
                    helper.getView(R.id.tv_un_quick_pass).setVisibility(View.VISIBLE);
                    ((TextView) helper.getView(R.id.tv_un_quick_pass)).setText(BankListActivity.this.getResources().getString(R.string.wallet_bank_un_quick_pass_title));
                    ((TextView) helper.getView(R.id.tv_un_quick_pass)).setTextColor(BankListActivity.this.getResources().getColor(R.color.wallet_backcard_no_qucik));
                    ((TextView) helper.getView(R.id.tv_un_quick_pass)).setBackground(BankListActivity.this.getResources().getDrawable(R.drawable.wallet_bg_un_quick_pass_v2));
                    helper.getView(R.id.tv_un_quick_pass).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_un_quick_pass).setOnClickListener(unUseableView -> new BwtAlertDialog.Builder(mContext)
                            .setMessage(mContext.getString(R.string.wallet_bank_un_quick_pass_msg))
                            .setTitle(mContext.getString(R.string.wallet_bank_un_quick_pass_title))
                            .setButtons(new CharSequence[]{mContext.getString(R.string.wallet_bank_un_quick_pass_know)}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show());
                } else {
                    helper.getView(R.id.tv_un_quick_pass).setVisibility(View.GONE);
                }
            } else {
                // Unusable cards are dimmed to 30% and labelled unsupported. The label's dialog
                // offers cancel (index 0) or a second button (index 1) that starts binding another
                // card through the presenter.
                helper.getView(R.id.rlBg).setAlpha(0.3f);
                helper.getView(R.id.tv_un_quick_pass).setVisibility(View.VISIBLE);

                ((TextView) helper.getView(R.id.tv_un_quick_pass)).setText(BankListActivity.this.getResources().getString(R.string.wallet_bank_unsupport_title));
                ((TextView) helper.getView(R.id.tv_un_quick_pass)).setTextColor(BankListActivity.this.getResources().getColor(R.color.wallet_backcard_no_qucik));
                ((TextView) helper.getView(R.id.tv_un_quick_pass)).setBackground(BankListActivity.this.getResources().getDrawable(R.drawable.wallet_bg_un_quick_pass_v2));
                //银行不支持该业务
                helper.getView(R.id.tv_un_quick_pass).setOnClickListener(unUseableView -> new BwtAlertDialog.Builder(mContext)
                        .setMessage(mContext.getString(R.string.wallet_bank_un_unsupport_msg))
                        .setButtons(new CharSequence[]{"取消", mContext.getString(R.string.wallet_bank_un_unsupport_know)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 1) {
                                    mPresenter.gotoBindCard();
                                }
                            }
                        }).create().show());
            }
        }
    }

    /**
     * index is the adapter position from the touch helper, one more than the list index because of
     * the header. idx = index - 1 converts it, e.g. the first card at position 1 maps to list
     * entry 0. The range check on idx runs inside the confirm handler, against the list as it is
     * when the user confirms.
     */
    private void showUnBindDialog(int index) {
        if (mPresenter == null) return;
        if (list.size() < index) return;
        new BwtAlertDialog.Builder(this)
                .setMessage(getString(R.string.wallet_bank_list_delete))
                .setButtons(new CharSequence[]{"取消", "确定"}, (dialog, which) -> {
                    if (which == 1) {
                        // Button 1 is the confirm choice. The tap is traced as delete_card before
                        // the unbind request is sent with the card's external id and list index.
                        TraceManager.getInstance().onEvent("delete_card");
                        int idx = index - 1;
                        if (list != null && idx < list.size() && idx >= 0) {
                            mPresenter.unBindAccount("" + (list.get(idx).getExternalId()), idx);
                        }
                    }
                }).create().show();
    }
}
