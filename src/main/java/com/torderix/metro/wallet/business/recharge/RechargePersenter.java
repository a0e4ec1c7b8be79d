/*
 * Presenter for the recharge screen. The constructor flag picks money mode or count mode, and that
 * choice decides which cached page layout is read and which of its modules reach the view.
 * Attaching registers the presenter on EventBus, so a ModuleParamsEvent for either recharge page
 * re-reads the cached modules. Detaching clears the context and unregisters. getMoney and
 * getFireCard each fetch a list through WalletApi, deliver it on the main thread and keep one
 * tracked subscription each. getLocalMoney reads stored user values synchronously.
 */
package com.torderix.metro.wallet.business.recharge;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.CardInfoResult;
import com.torderix.metro.wallet.api.entity.RechargeInfoResult;
import com.torderix.metro.wallet.constants.WalletConstants;
import com.torderix.router.Router;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargePersenter extends RechargeContract.Presenter {
    private static final String TAG = RechargePersenter.class.getSimpleName();
    /**
     * True selects "BWTMoneyRechargePage" and forwards TRADE_LIST and METER modules. False selects
     * "BWTCountRechargePage" and forwards TRADE_LIST and BALANCE_RECHARGE modules.
     */
    private boolean mIsMoney;
    /**
     * Set to null in detachView. Requests, navigation and module lookups after that point pass
     * null.
     */
    private Context mContext;
    /**
     * Holds the latest amount-list subscription so that a repeat call can hand the previous one to
     * removeDisposable before replacing it.
     */
    private Disposable mGetMoneyListDisposable;
    private Disposable mGetFireCardDisposable;

    public RechargePersenter(Context mContext, boolean mIsMoney) {
        this.mContext = mContext;
        this.mIsMoney = mIsMoney;
    }

    @Override
    public void attachView(@NonNull RechargeContract.View view) {
        super.attachView(view);
        // Registration comes after the view is attached because onModuleParamsEvent calls
        // getView() as its first step.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        this.mContext = null;
        // Unregistering stops further ModuleParamsEvent delivery to this presenter once the view
        // is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getMoney() {
        // The old subscription is handed to the base presenter before the field is overwritten, so
        // the earlier request is not left tracked under a lost reference.
        removeDisposable(mGetMoneyListDisposable);
        mGetMoneyListDisposable = WalletApi
                .getMoneyList("00")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse<RechargeInfoResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<RechargeInfoResult> userCardAccountInfoBaseResponse) throws Exception {
                        super.handleResult(userCardAccountInfoBaseResponse);
                        // The balance comes from the same result object and is sent with it, so
                        // the view gets the options and the balance together.
                        int balance = userCardAccountInfoBaseResponse.getResult().getBalance();
                        getView().setMoney(userCardAccountInfoBaseResponse.getResult(), balance);
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isHandled) throws Exception {
                        super.handleError(throwable, isHandled);
                        // The toast is shown only when the base error consumer reports that it did
                        // not already handle the error.
                        if (!isHandled) {
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mGetMoneyListDisposable);


    }


    @Override
    public void getFireCard() {
        removeDisposable(mGetFireCardDisposable);
        mGetFireCardDisposable = WalletApi
                .getFreCardList("00")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseApiResultConsumer<BaseResponse<CardInfoResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<CardInfoResult> cardInfoResult) throws Exception {
                        super.handleResult(cardInfoResult);
                        int balance = cardInfoResult.getResult().getBalance();
                        // The view gets the card_info list from the result together with the
                        // balance.
                        getView().setCard(cardInfoResult.getResult().getCard_info(), balance);

                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isHandled) throws Exception {
                        super.handleError(throwable, isHandled);
                        if (!isHandled) {
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mGetFireCardDisposable);


    }

    @Override
    public void getLocalMoney() {
        // Money goes to the amount parameter and meter to the days parameter. Both come from the
        // stored user info of UserManager.
        getView().showLeft(
                UserManager.getInstance(mContext).getUserInfo().getUserMoney(),
                UserManager.getInstance(mContext).getUserInfo().getUserMeter()
        );
    }

    @Override
    public void getModuleFromServer() {
        // Only the mode flag decides which page is read.
        if (mIsMoney) {
            ModuleResult moneyRechargePageResult = CommBizManager.getInstance()
                    .getModuleInfoByPageName(
                            mContext,
                            "BWTMoneyRechargePage");
            // A null result, a null module list or an empty list all leave the view unchanged. A
            // later successful ModuleParamsEvent re-runs the same lookup.
            if (moneyRechargePageResult == null || moneyRechargePageResult.getModuleInfos() == null || moneyRechargePageResult.getModuleInfos().isEmpty()) {
                // 无数据
            } else {
                // Each module is tested against both codes in list order. Two TRADE_LIST entries
                // therefore call showTradeRecord twice, and modules with other codes are skipped.
                for (ModuleInfo info : moneyRechargePageResult.getModuleInfos()) {
                    if (WalletConstants.ModuleCode.TRADE_LIST.equals(info.getModule_code())) {
                        getView().showTradeRecord(info);
                    }
                    if (WalletConstants.ModuleCode.METER.equals(info.getModule_code())) {
                        getView().showCardModule(info);
                    }
                }
            }
        } else {
            ModuleResult countRechargePageResult = CommBizManager.getInstance()
                    .getModuleInfoByPageName(mContext, "BWTCountRechargePage");
            if (countRechargePageResult == null || countRechargePageResult.getModuleInfos() == null || countRechargePageResult.getModuleInfos().isEmpty()) {
                // 无数据
            } else {

                for (ModuleInfo info : countRechargePageResult.getModuleInfos()) {
                    if (WalletConstants.ModuleCode.TRADE_LIST.equals(info.getModule_code())) {
                        getView().showTradeRecord(info);
                    }
                    if (WalletConstants.ModuleCode.BALANCE_RECHARGE.equals(info.getModule_code())) {
                        getView().showMoneyModule(info);
                    }
                }
            }
        }
    }

    @Override
    public void toRechargeAgreement() {
        // The agreement address is built from WalletConstants.getChongZhiXieYi with the current
        // city id as a string. It opens in the in-app web view route, with "充值协议" passed as the
        // title.
        Router.getInstance().buildWithUrl("msx://m.metro-app.example/webview/ui?url=" + WalletConstants.getChongZhiXieYi(String.valueOf(CityManager.getCurrCityId())))
                .withString("title", "充值协议").navigation(mContext);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleParamsEvent(ModuleParamsEvent event) {
        // The loading dialog is dismissed for every event, whatever its page or outcome.
        getView().dismissLoadingDialog();
        // Events for other pages stop here, after the dismissal.
        if ("BWTMoneyRechargePage".equals(event.pageUrl) || "BWTCountRechargePage".equals(event.pageUrl)) {
            // A failed event leaves any modules already shown unchanged.
            if (event.success) {
                // The page is chosen by mIsMoney, not by event.pageUrl. For example, with mIsMoney
                // true, a successful event for "BWTCountRechargePage" still re-reads
                // "BWTMoneyRechargePage".
                if (mIsMoney) {
                    ModuleResult moneyRechargePageResult = CommBizManager.getInstance()
                            .getModuleInfoByPageName(
                                    mContext,
                                    "BWTMoneyRechargePage");
                    if (moneyRechargePageResult == null || moneyRechargePageResult.getModuleInfos() == null || moneyRechargePageResult.getModuleInfos().isEmpty()) {
                        // 无数据
                    } else {
                        for (ModuleInfo info : moneyRechargePageResult.getModuleInfos()) {
                            if (WalletConstants.ModuleCode.TRADE_LIST.equals(info.getModule_code())) {
                                getView().showTradeRecord(info);
                            }
                            if (WalletConstants.ModuleCode.METER.equals(info.getModule_code())) {
                                getView().showCardModule(info);
                            }
                        }
                    }
                } else {
                    ModuleResult countRechargePageResult = CommBizManager.getInstance()
                            .getModuleInfoByPageName(mContext, "BWTCountRechargePage");
                    if (countRechargePageResult == null || countRechargePageResult.getModuleInfos() == null || countRechargePageResult.getModuleInfos().isEmpty()) {
                        // 无数据
                    } else {

                        for (ModuleInfo info : countRechargePageResult.getModuleInfos()) {
                            if (WalletConstants.ModuleCode.TRADE_LIST.equals(info.getModule_code())) {
                                getView().showTradeRecord(info);
                            }
                            if (WalletConstants.ModuleCode.BALANCE_RECHARGE.equals(info.getModule_code())) {
                                getView().showMoneyModule(info);
                            }
                        }
                    }
                }
            }
        }

    }

}
