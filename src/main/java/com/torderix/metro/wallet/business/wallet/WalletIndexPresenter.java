/*
 * Loads wallet data for the wallet index screen and pushes it to the view. getAccountInfo fetches
 * account balances after a one-second delay, stores them in shared preferences and on the cached
 * user, chooses a pay style and then refreshes the view. getCouponNum fetches the coupon count.
 * getModuleInfo reads cached page modules, and onModuleParamsEvent shows them again when a module
 * event for the wallet page arrives. attachView registers with EventBus and detachView
 * unregisters, so the event handlers run only while a view is attached.
 */
package com.torderix.metro.wallet.business.wallet;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleResult;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.metro.wallet.api.WalletApi;
import com.torderix.metro.wallet.api.entity.AccountResult;
import com.torderix.metro.wallet.constants.WalletConstants;
import com.torderix.metro.wallet.data.WalletSpUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletIndexPresenter extends WalletIndexContract.Presenter {

    private static final String TAG = "WalletIndexPresenter";
    /**
     * The pending account request; getAccountInfo replaces it on each call, and
     * cancelGetAccountInfo drops it.
     */
    private Disposable mWalletIndexDisposable;
    private Disposable mModuleDisposable;
    private Disposable mModuleServerDisposable;
    /**
     * The pending coupon count request, replaced on each getCouponNum call.
     */
    private Disposable mCouponDisposable;
    private Context mContext;

    public WalletIndexPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void attachView(@NonNull WalletIndexContract.View view) {
        super.attachView(view);
        // Registration comes after super.attachView, so the view is set before any event handler
        // calls getView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        // The context is dropped on detach, together with the view and the event subscription.
        this.mContext = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    void getLocalUserInfo() {
        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        getView().refreshUI(userInfo);
    }

    @Override
    void cancelGetAccountInfo() {
        // Drops the pending account request through removeDisposable, the same step getAccountInfo
        // takes before it starts a new one.
        removeDisposable(mWalletIndexDisposable);
    }

    @Override
    void getAccountInfo() {
        //幂等性处理
        removeDisposable(mWalletIndexDisposable);

        // The timer delays the API call by one second, and the whole chain is one Disposable, so
        // cancelling during the delay stops the request from being sent at all.
        mWalletIndexDisposable = Observable.timer(1, TimeUnit.SECONDS).flatMap(new Function<Long, ObservableSource<BaseResponse<AccountResult>>>() {
            @Override
            public ObservableSource<BaseResponse<AccountResult>> apply(Long aLong) throws Exception {
                return WalletApi.getAccountInfo();
            }
        }).subscribe(new BaseApiResultConsumer<BaseResponse<AccountResult>>() {

            @Override
            protected void handleResult(BaseResponse<AccountResult> baseResponse) throws Exception {
                super.handleResult(baseResponse);

                List<AccountResult.Accounts> accountsBeans = baseResponse.getResult().getAccounts();

                updateUserInfo(accountsBeans);
            }
        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
            @Override
            protected void handleError(Throwable throwable, boolean handled) throws Exception {
                super.handleError(throwable, handled);
                // The error text is toasted only when the base consumer reports that it left the
                // error unhandled.
                if (!handled) {
                    WalletIndexPresenter.this.getView().toastMessage(throwable.getMessage());
                }
            }
        });

        addDisposable(mWalletIndexDisposable);
    }

    private void updateUserInfo(List<AccountResult.Accounts> accountsBeans) {
        // A null or empty list leaves stored accounts, the user and the view untouched, and
        // changeFisrtLoad is not called.
        if (accountsBeans == null || accountsBeans.isEmpty()) {
            return;
        }

        // A logged-out user's data is never written, even if accounts came back.
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }

        //存储账户信息到SP
        WalletSpUtil.saveAccounts(mContext, accountsBeans);

        // Balances default to 0 when no account has that type, and if several accounts share a
        // type the last one wins. For example, type 1 with balance 5 and marked default, plus type
        // 2 with balance 300, gives meter 5, money 300 and the TIMES pay style. If the stored user
        // has intelligent fee on, the smart style saved after the update overwrites that choice.
        int meter = 0;
        int money = 0;

        for (AccountResult.Accounts accounts : accountsBeans) {
            if (accounts.getAccountType() == 1) {
                meter = accounts.getBalance();
                if (accounts.isDefaultAccount()) {
                    WalletSpUtil.savePayStyle(mContext, WalletConstants.PayStyle.PAY_STYLE_TIMES);
                }
            }
            if (accounts.getAccountType() == 2) {
                money = accounts.getBalance();
                if (accounts.isDefaultAccount()) {
                    WalletSpUtil.savePayStyle(mContext, WalletConstants.PayStyle.PAY_STYLE_BALANCE);
                }
            }
        }

        //先获取当前的用户信息
        BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        //填充账户信息
        userInfo.setUserMeter(meter);
        userInfo.setUserMoney(money);

        //更新用户信息
        UserManager.getInstance(mContext).updateOrSaveUserInfo(userInfo);

        //智能计费开通
        if (UserManager.getInstance(mContext).getUserInfo().isIntelligentFee()) {
            //设置智能计费标记
            WalletSpUtil.savePayStyle(mContext, WalletConstants.PayStyle.PAY_STYLE_SMATR);
        }

        // The first-load flag is cleared only after a successful account refresh; onPaySuccess
        // sets it back to true.
        getView().changeFisrtLoad(false);
        getView().refreshUI(userInfo);
    }


    @Override
    void getModuleInfo() {
        removeDisposable(mModuleDisposable);

        // Reads the cached modules for the wallet page key, the same key that onModuleParamsEvent
        // filters on.
        ModuleResult result = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTWalletPage");

        // With no cached modules the view is left as it is, and the modules can arrive later
        // through onModuleParamsEvent.
        if (result == null || result.getModuleInfos() == null || result.getModuleInfos().isEmpty()) {
            return;
        }
        getView().showModule(result.getModuleInfos());
    }

    @Override
    public void getCouponNum() {
        //请求卡券数量
        removeDisposable(mCouponDisposable);

        mCouponDisposable = WalletApi.queryCouponNum().subscribe(new BaseApiResultConsumer<BaseResponse<Integer>>() {
            @Override
            protected void handleResult(BaseResponse<Integer> response) throws Exception {
                super.handleResult(response);
                // The loading dialog closes here on success; the error consumer closes it on
                // failure.
                getView().dismissLoadingDialog();
                BwtUserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
                userInfo.setCouponNum(response.getResult());
                getView().showCouponNum(response.getResult());
            }
        }, new Consumer<Throwable>() {
            // Unlike the account request, this path has no handled check, so every failure is
            // logged and its message toasted.
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.d(TAG, "-->queryCouponNum Consumer" + throwable.getMessage());
                getView().dismissLoadingDialog();
                getView().toastMessage(throwable.getMessage());
            }
        });

        addDisposable(mCouponDisposable);
    }

    @Override
    public void testPush() {
        // Sends a test push for the current user and the current city; the outcome is only logged.
        WalletApi.pushDataGeTui("01", UserManager.getInstance(mContext).getUserInfo().getUserId(), CityManager.getCurrCityId() + "", 0, "1231kskk09493929dj", "推送", "测试推送内容 " + TimeUtil.getCurrDate(), "备注").subscribe(new BaseApiResultConsumer<BaseResponse>() {
            @Override
            protected void handleResult(BaseResponse response) throws Exception {
                super.handleResult(response);
                Logger.d(TAG, "-->pushDataGeTui success");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.d(TAG, "-->pushDataGeTui Consumer" + throwable.getMessage());
            }
        });
    }

    /**
     * 模版获取结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleParamsEvent(ModuleParamsEvent event) {
        // Module events for other pages are ignored.
        if (!"BWTWalletPage".equals(event.pageUrl)) {
            return;
        }

        if (event.success) {
            // On success the modules are read back from the cache rather than from the event
            // itself.
            ModuleResult moduleResult = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTWalletPage");

            if (moduleResult == null || moduleResult.getModuleInfos() == null || moduleResult.getModuleInfos().isEmpty()) {
                return;
            }
            getView().showModule(moduleResult.getModuleInfos());
        } else {
            // A failed module load is reported to the view without reading the cache.
            getView().onGetModuleFail();
        }
    }

    /**
     * 支付成功回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(CommBizEvent event) {
        if (event == null) {
            return;
        }
        // Only the pay-success key marks the screen for first-load handling again; updateUserInfo
        // clears that flag after the next account refresh.
        if ("BWTPaySuccess".equals(event.key)) {
            getView().changeFisrtLoad(true);
        }
    }
}
