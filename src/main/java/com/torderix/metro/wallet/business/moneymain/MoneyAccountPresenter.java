/*
 * Loads the data behind the balance screen and hands it to the view. On each resume it starts a
 * delayed account query. The query's result is stored in shared preferences and the user record,
 * picks the default pay style and sends the balance to the view. Each resume also rebuilds the
 * module list from cached page configuration, splitting out the help and trade-detail entries.
 * Module lists are also rebuilt whenever a ModuleParamsEvent arrives on the main thread. The
 * EventBus registration made in the constructor is undone in detachView, which also drops the
 * Context.
 */
package com.torderix.metro.wallet.business.moneymain;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.AccountResult;
import com.torderix.metro.wallet.constants.WalletConstants;
import com.torderix.metro.wallet.data.WalletSpUtil;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：<余额首页><br>
 */

public class MoneyAccountPresenter extends MoneyAccountContract.Presenter {
    private Context mContext;
    /**
     * Holds the current delayed account query, so a new resume can pass the previous one to
     * removeDisposable before replacing it.
     */
    private Disposable mAccountDisposable;

    public MoneyAccountPresenter(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void attachView(@NonNull MoneyAccountContract.View mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
        mContext = null;
    }

    @Override
    public void onResume() {
        getView().showTopbarLoading();
        //延迟 1s 后查询账户
        removeDisposable(mAccountDisposable);
        // The one-second timer runs first and the account API is only called once it fires; the
        // module list below is built right away without waiting for it.
        mAccountDisposable = Observable.timer(1L, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<BaseResponse<AccountResult>>>() {
                    @Override
                    public ObservableSource<BaseResponse<AccountResult>> apply(Long aLong) throws Exception {
                        return WalletApi.getAccountInfo();
                    }
                })
                .subscribe(new BaseApiResultConsumer<BaseResponse<AccountResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<AccountResult> acountInfoResponse) throws Exception {
                        super.handleResult(acountInfoResponse);
                        // Loading is dismissed on both the success and the error path, so the
                        // top-bar spinner stops either way.
                        getView().dismissTopbarLoading();
                        List<AccountResult.Accounts> accountInfoArrayList = acountInfoResponse.getResult().getAccounts();
                        //更新UserInfo
                        updateUserInfo(accountInfoArrayList);
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable throwable, boolean isHandled) throws Exception {
                        super.handleError(throwable, isHandled);
                        getView().dismissTopbarLoading();
                        // The error toast is shown only when the base error consumer reports that
                        // it did not handle the error itself.
                        if (!isHandled) {
                            getView().toastMessage(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mAccountDisposable);
        getModuleInfo();
    }

    @Override
    public void onItemClick(ModuleInfo item) {
        // Modules without a URL do nothing when tapped.
        if (StringUtil.isEmpty(item.getModule_url())) return;
        Router.getInstance().buildWithUrl(item.getModule_url()).navigation(mContext);
    }

    @Override
    public void clickToTradeDetail(String module_url) {
        Router.getInstance().buildWithUrl(module_url).navigation(mContext);
    }

    private void getModuleInfo() {
        // The module list comes from CommBizManager for the page name "BWTMoneyMainPage"; when
        // that yields nothing, the view is left as it was.
        ModuleResult moduleInfo = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTMoneyMainPage");
        if (moduleInfo == null) return;
        if (moduleInfo.getModuleInfos() == null || moduleInfo.getModuleInfos().isEmpty()) return;
        List<ModuleInfo> infos = new ArrayList<>();
        // Example: modules [help, trade list, A, B] send help to showHelpModule and trade list to
        // showTradeDetail, and only [A, B] reach showModule.
        for (ModuleInfo item : moduleInfo.getModuleInfos()) {
            if (item.getModule_code().equals(WalletConstants.ModuleCode.COMMON_QUESTION)) {
                getView().showHelpModule(item);
            } else if (item.getModule_code().equals(WalletConstants.ModuleCode.TRADE_LIST)) {
                getView().showTradeDetail(item);
            } else {
                infos.add(item);
            }
        }
        getView().showModule(infos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetModule(ModuleParamsEvent moduleParamsEvent) {
        getModuleInfo();
    }

    private void updateUserInfo(List<AccountResult.Accounts> accountInfoArrayList) {
        // On an empty list or a logged-out user nothing is saved and refreshBalance is not called,
        // so the balance view keeps its previous value.
        if (accountInfoArrayList == null || accountInfoArrayList.isEmpty()) return;
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }
        //保存
        WalletSpUtil.saveAccounts(mContext, accountInfoArrayList);
        int userMeter = 0;
        int userMoney = 0;
        // Only account types 1 and 2 are read; if a type appears twice, the later entry's balance
        // wins.
        for (AccountResult.Accounts item : accountInfoArrayList) {
            if (item.getAccountType() == 1) {
                userMeter = item.getBalance();
                if (item.isDefaultAccount()) {
                    WalletSpUtil.savePayStyle(mContext, WalletConstants.PayStyle.PAY_STYLE_TIMES);
                }
            }
            if (item.getAccountType() == 2) {
                userMoney = item.getBalance();
                if (item.isDefaultAccount()) {
                    WalletSpUtil.savePayStyle(mContext, WalletConstants.PayStyle.PAY_STYLE_BALANCE);
                }
            }
        }
        BwtUserInfo info = UserManager.getInstance(mContext).getUserInfo();
        info.setUserMeter(userMeter);
        info.setUserMoney(userMoney);
        UserManager.getInstance(mContext).updateOrSaveUserInfo(info);
        // The intelligent-fee pay style is saved after the per-account defaults, so it is the last
        // one written when the flag is set.
        if (UserManager.getInstance(mContext).getUserInfo().isIntelligentFee()) {
            WalletSpUtil.savePayStyle(mContext, WalletConstants.PayStyle.PAY_STYLE_SMATR);
        }
        // Balances are integer cents; for example 1234 is shown as 12.34, and 0 is passed as
        // "0.00".
        getView().refreshBalance(userMoney == 0 ? "0.00" : userMoney / 100f + "");
    }

}
