/*
 * Drives a personal-account page with three parts: a profile header, a menu grid built from
 * server-configured modules, and an account summary of money, meter and coupon values. onResume
 * and the events call getPageModule, which renders cached modules right away or asks
 * CommBizManager for fresh ones; the fresh result comes back as a ModuleParamsEvent that
 * onEventGetModule turns into the same showPageModule call. showPageModule removes duplicates and
 * sorts the modules, puts template "0" modules into the account list and the rest into menu items,
 * then calls getAccountInfo. getAccountInfo shows cached balances and, on remote loads, fetches
 * live balances that updateUserInfo saves and shows. The click handlers search mModuleList and
 * mAccountModuleList, which only showPageModule fills, and the EventBus registration lasts from
 * the constructor until detachView.
 */
package com.torderix.metro.mine.common.business.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torderix.metro.R;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.wallet.api.entity.AccountResult;
import com.torderix.metro.mine.common.api.MineApi;
import com.torderix.metro.mine.common.MineConstants;
import com.torderix.metro.mine.common.business.MineContract;
import com.torderix.metro.mine.common.business.views.IMenuView;
import com.torderix.metro.mine.common.data.MineSpUtil;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.metro.sharedata.event.TokenOverdueEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tabindicator.util.ModuleComparator;
import com.torderix.metro.tools.StringUtil;
import com.torderix.router.Router;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MinePresenter extends MineContract.Presenter {
    private static final String PAGE_URL = "BWTMinePage";
    /**
     * The pending delayed account request; getAccountInfo disposes it before anything else, so
     * only the newest request can update the view.
     */
    private Disposable mWalletIndexDisposable;
    private Context mContext;
    /**
     * Null until the first showPageModule call; afterwards it is the same list object that was
     * shown, and it is empty when the last load found no modules, which onResume treats as a
     * reason to reload from the server.
     */
    private List<ModuleInfo> mModuleList;
    /**
     * Template "0" modules for the account header, rebuilt on every showPageModule; it starts
     * empty, so clickMoney, clickMeter and clickTicker do nothing before the first load.
     */
    private List<ModuleInfo> mAccountModuleList = new ArrayList<>();

    /**
     * Fallback settings item, created once and reused whenever the module list comes back null or
     * empty.
     */
    private IMenuView mDefaultSettingMenu;
    private Disposable mCouponDisposable;

    public MinePresenter(Context context) {
        this.mContext = context;
        // Registering here lets the @Subscribe handlers below receive events until detachView
        // unregisters them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        // Events are stopped first because the handlers reach getView() and mContext, which are
        // released in the next two lines.
        EventBus.getDefault().unregister(this);
        super.detachView();
        mContext = null;
    }

    @Override
    public void onResume() {
        getView().setRefreshing(false);
        // A null list (never loaded) still takes the local path; only an empty list from a
        // previous load forces a server request, e.g. after a failed ModuleParamsEvent.
        if (mModuleList != null && mModuleList.isEmpty()) {
            // 说明模块数据之前没有获取到，重新获取
            getPageModule(true);
        } else {
            getPageModule(false);
        }
    }

    @Override
    public void getUserStatus() {
        UserManager userManager = UserManager.getInstance(mContext);
        BwtUserInfo userInfo = userManager.getUserInfo();
        boolean isLogin = userManager.isLogin();
        if (isLogin) {
            getView().showUserLogoffLayout(View.GONE);
            getView().showUserLoginLayout(View.VISIBLE);

            String imgUrl = userInfo.getImagePath();
            String realImgUrl = "";
            if (!TextUtils.isEmpty(imgUrl)) {
                // 不包含domain，自动添加domain
                if (!imgUrl.startsWith("http")) {
                    realImgUrl = "http://cdn.example/" + imgUrl;
                } else {
                    realImgUrl = imgUrl;
                }
                getView().displayUserAvatar(realImgUrl);
            } else {
                realImgUrl = "res://" + mContext.getPackageName() + "/"
                        + R.mipmap.mine_ic_default_avatar;
                getView().displayUserAvatar(realImgUrl);
            }
            getView().displayUserMobile(StringUtil.hideMobileWithStar(userInfo.getMobile()));

            // The checks run in order and each later match replaces the text, so the result ranks
            // as real-name checked over authenticated over registered; a user with both
            // isRealNameReg and isRealNameAuth ends with "已认证".
            if (userInfo.isRealNameReg()) {
                getView().displayUserStatus("已登记未认证");
            } else {
                getView().displayUserStatus("未认证");
            }
            if (userInfo.isRealNameAuth()) {
                getView().displayUserStatus("已认证");
            }
            if (userInfo.isRealNameChk()) {
                getView().displayUserStatus("已实名");
            }
        } else {
            // Logged-out users always get the bundled default avatar and the login prompt layout.
            String realImgUrl = "res://" + mContext.getPackageName() + "/"
                    + R.mipmap.mine_ic_default_avatar;
            getView().displayUserAvatar(realImgUrl);

            getView().showUserLogoffLayout(View.VISIBLE);
            getView().showUserLoginLayout(View.GONE);
        }
    }

    @Override
    public void getPageModule(boolean remote) {
        // The three-argument call returns nothing used here; the local call reads CommBizManager's
        // stored result and passes remote=false, so no coupon or account requests are made.
        if (remote) {
            // 结果通过 ModuleParamsEvent 返回
            CommBizManager.getInstance().getModuleInfoByPageName(mContext, PAGE_URL, 0L);
        } else {
            showPageModule(CommBizManager.getInstance().getModuleInfoByPageName(mContext, PAGE_URL)
                    .getModuleInfos(), remote);
        }
    }

    @Override
    public void clickLogin() {
        Router.getInstance()
                .buildWithUrl("msx://m.torderix.com/login/code")
                .navigation(mContext);
    }

    @Override
    public void clickUserInfo() {
        if (UserManager.getInstance(mContext).isLogin()) {
            Router.getInstance().buildWithUrl("msx://m.torderix.com/user/center").navigation(mContext);
        } else {
            Router.getInstance()
                    .buildWithUrl("msx://m.torderix.com/login/code")
                    .navigation(mContext);
        }
    }

    @Override
    public void clickMenuItem(IMenuView item) {
        // This check runs before the module list guard, so the fallback settings item still works
        // when no modules were loaded.
        if ("msx://m.torderix.com/mine/setting".equals(item.getModuleUrl())) {
            // 设置默认跳转到设置
            Router.getInstance().buildWithUrl("msx://m.torderix.com/mine/setting").navigation(mContext);
            return;
        }
        // Other items need a matching entry in mModuleList, found by module code; the first match
        // is used.
        if (mModuleList == null || mModuleList.isEmpty()) return;
        String moduleCode = item.getModuleCode();
        for (ModuleInfo moduleInfo : mModuleList) {
            if (moduleCode.equals(moduleInfo.getModule_code())) {
                // Only the pay-manager module is behind a login check here; other modules navigate
                // whether or not the user is logged in.
                if (moduleCode.equals(MineConstants.PAY_MANAGER)) {
                    if (!UserManager.getInstance(mContext).isLogin()) {
                        // 跳转到登录
                        Router.getInstance()
                                .buildWithUrl("msx://m.torderix.com/login/code")
                                .navigation(mContext);
                        return;
                    }
                }
                Logger.d("Mine", "" + moduleInfo.getModule_code());
                Logger.d(("Mine"), "click menu: " + moduleInfo.getModule_url());
                // Statistics are recorded before navigation, and only for items that matched a
                // module.
                Util.addStatistics(moduleInfo.getModule_code());
                RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
                break;
            }
        }
    }

    @Override
    public void clickMoney() {
        // If the current modules contain no BALANCE entry, the click does nothing.
        for (ModuleInfo moduleInfo : mAccountModuleList) {
            if (MineConstants.ModuleCode.BALANCE.equals(moduleInfo.getModule_code())) {
                RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
                break;
            }
        }
    }

    @Override
    public void clickMeter() {
        for (ModuleInfo moduleInfo : mAccountModuleList) {
            if (MineConstants.ModuleCode.METER.equals(moduleInfo.getModule_code())) {
                RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
                break;
            }
        }
    }

    @Override
    public void clickTicker() {
        for (ModuleInfo moduleInfo : mAccountModuleList) {
            // This is the same module code that getAccountInfo shows as the coupon entry.
            if ("30000000022".equals(moduleInfo.getModule_code())) {
                RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
                break;
            }
        }
    }

    private void showPageModule(List<ModuleInfo> moduleInfos, boolean remote) {
        ModuleComparator moduleComparator = new ModuleComparator();
        // Duplicates are removed by module code through a HashMap, so the last entry wins: codes
        // A, B, A become two entries holding the second A; HashMap order is arbitrary, so the sort
        // afterwards sets the final order.
        if (moduleInfos != null) {
            Map<String, ModuleInfo> map = new HashMap<>();
            for (ModuleInfo moduleInfo : moduleInfos) {
                map.put(moduleInfo.getModule_code(), moduleInfo);
            }
            // The caller's list is changed in place, and mModuleList then refers to that same
            // object.
            moduleInfos.clear();
            for (Map.Entry<String, ModuleInfo> entry : map.entrySet()) {
                moduleInfos.add(entry.getValue());
            }
            Collections.sort(moduleInfos, moduleComparator);
        }
        mModuleList = moduleInfos;
        List<IMenuView> moduleList = new ArrayList<>();
        // A new list is built on each call, so account modules from an earlier city or load do not
        // carry over.
        mAccountModuleList = new ArrayList<>();
        if (moduleInfos != null && !moduleInfos.isEmpty()) {
            for (final ModuleInfo moduleInfo : moduleInfos) {
                // Template "0" modules appear only in the account header and never as menu items.
                if ("0".equals(moduleInfo.getModule_template())) {
                    // 账户中心区域，金钱、计程、优惠券
                    mAccountModuleList.add(moduleInfo);
                    continue;
                } else {
                    // Coupon counts are refreshed only on remote loads; local renders keep the
                    // cached count.
                    if (remote && moduleInfo.getModule_code().equals(MineConstants.DISCOUNT_COUPON)) {
                        // 获取优惠券数量
                        getCouponNum();
                    }
                }
                moduleList.add(convertDataSource(moduleInfo));
            }
        } else {
            // 如果服务端获取不到模块数据则使用设置做默认兜底菜单
            if (mDefaultSettingMenu == null) {
                mDefaultSettingMenu = new IMenuView() {
                    @Override
                    public String getIconUrl() {
                        return "http://cdn.example/image/quanguo/10101/shezhi.png";
                    }

                    @Override
                    public String getTitle() {
                        return "设置";
                    }

                    @Override
                    public boolean isShowRedDot() {
                        return false;
                    }

                    @Override
                    public String getModuleUrl() {
                        return "msx://m.torderix.com/mine/setting";
                    }

                    @Override
                    public String getModuleCode() {
                        return "30000000006";
                    }

                    @Override
                    public String getModuleTemplate() {
                        return "5";
                    }
                };
            }
            moduleList.add(mDefaultSettingMenu);
        }
        // The menu is shown before account info, so the grid appears even if the balance request
        // later fails.
        getView().showMenu(moduleList);
        getView().setRefreshing(false);
        getAccountInfo(UserManager.getInstance(mContext).isLogin(), remote);
    }

    private void getAccountInfo(boolean isLogin, boolean remote) {
        // The earlier request is cancelled even on the early return below, so a logged-out user
        // can't get a late balance update.
        removeDisposable(mWalletIndexDisposable);
        // Without a login or without template "0" modules, the whole account area is hidden.
        if (!isLogin || mAccountModuleList.size() == 0) {
            getView().showAccountLayout(false);
            return;
        }
        getView().showAccountLayout(true);

        // All three entries are hidden first, then the loop shows only those that have a module.
        getView().dissmissMoney();
        getView().dissmissMeter();
        getView().dissmissCoupon();

        UserManager userManager = UserManager.getInstance(mContext);
        BwtUserInfo bwtUserInfo = userManager.getUserInfo();

        // Cached values from UserManager are shown right away; the network result, if requested,
        // replaces them about a second later.
        for (ModuleInfo moduleInfo : mAccountModuleList) {
            if ("30000000022".equals(moduleInfo.getModule_code())) {
                // 优惠券
                getView().displayCoupon();
                // The coupon count shown here is the cached one that getCouponNum stores on the
                // user info.
                getView().showCouponNum("" + bwtUserInfo.getCouponNum(), moduleInfo.getModule_name());
                if (remote){
                    getCouponNum();
                }
            } else if (MineConstants.ModuleCode.BALANCE.equals(moduleInfo.getModule_code())) {
                // 金钱
                getView().displayMoney();
                // Balance is stored in hundredths, so 1234 shows as "12.34" and 1230 as "12.30".
                // Zero is special-cased to give "0.00".
                getView().showMoneyBalance(
                        0L == bwtUserInfo.getUserMoney() ? "0.00"
                                : BigDecimal.valueOf(bwtUserInfo.getUserMoney(), 2).toPlainString(),
                        moduleInfo.getModule_name()
                );
            } else if (MineConstants.ModuleCode.METER.equals(moduleInfo.getModule_code())) {
                // 计程
                getView().displayMeter();
                // The meter value is shown as the raw number here, while updateUserInfo shows "-"
                // for negative values.
                getView().showMeterBalance(
                        "" + bwtUserInfo.getUserMeter(),
                        moduleInfo.getModule_name()
                );
            }
        }

        // Local renders stop here with cached values and no network traffic.
        if (!remote) {
            return;
        }

        // The one-second timer runs before MineApi.getAccountInfo; disposing
        // mWalletIndexDisposable cancels whichever stage is active.
        mWalletIndexDisposable = Observable.timer(1L, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<BaseResponse<AccountResult>>>() {
                    @Override
                    public ObservableSource<BaseResponse<AccountResult>> apply(Long aLong) throws Exception {
                        return MineApi.getAccountInfo();
                    }
                })
                .subscribe(new BaseApiResultConsumer<BaseResponse<AccountResult>>() {
                    @Override
                    protected void handleResult(BaseResponse<AccountResult> response) throws Exception {
                        super.handleResult(response);
                        final AccountResult accountResult = response.getResult();
                        final List<AccountResult.Accounts> accounts = accountResult.getAccounts();
                        updateUserInfo(accounts);
                    }
                }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                    @Override
                    protected void handleError(Throwable t, boolean isBizError) throws Exception {
                        super.handleError(t, isBizError);
                        // Any failure hides the account area; only errors that are not business
                        // errors show their message as a toast.
                        getView().showAccountLayout(false);
                        if (isBizError) return;
                        getView().toastMessage(t.getMessage());
                    }
                });
        addDisposable(mWalletIndexDisposable);
    }

    private void updateUserInfo(List<AccountResult.Accounts> accounts) {
        // A null or empty list leaves both the stored accounts and the cached balances unchanged.
        if (accounts == null || accounts.isEmpty()) {
            return;
        }

        MineSpUtil.saveAccounts(mContext, accounts);

        // A type with no matching account stays 0; if several accounts share a type, the last
        // one's balance wins.
        int meterBalance = 0;
        int moneyBalance = 0;
        for (AccountResult.Accounts account : accounts) {
            // 更新计程
            if (account.getAccountType() == 1) {
                meterBalance = account.getBalance();
                if (account.isDefaultAccount()) {
                    MineSpUtil.savePayStyle(mContext, 1);
                }
            }
            // 更新金钱
            if (account.getAccountType() == 2) {
                moneyBalance = account.getBalance();
                if (account.isDefaultAccount()) {
                    MineSpUtil.savePayStyle(mContext, 2);
                }
            }
        }

        // The new balances are written into the user info and saved, so later local renders in
        // getAccountInfo show them.
        BwtUserInfo user = UserManager.getInstance(mContext).getUserInfo();
        user.setUserMeter(meterBalance);
        user.setUserMoney(moneyBalance);
        UserManager.getInstance(mContext).updateOrSaveUserInfo(user);

        boolean isIntellectual = UserManager.getInstance(mContext).getUserInfo().isIntelligentFee();
        // For intelligent-fee users, pay style 0 replaces whatever style the loop saved.
        if (isIntellectual) {
            MineSpUtil.savePayStyle(mContext, 0);
        }

        getView().showAccountLayout(true);
        // Money uses the same hundredths format as getAccountInfo, e.g. 1234 becomes "12.34"; the
        // module name is passed as an empty string.
        getView().showMoneyBalance(moneyBalance == 0 ? "0.00" : BigDecimal.valueOf(moneyBalance, 2).toPlainString(), "");
        // A negative meter balance shows "-", so -1 gives "-" and 25 gives "25".
        getView().showMeterBalance(meterBalance < 0 ? "-" : "" + meterBalance, "");
    }

    private void getCouponNum() {
        // Logged-out users never trigger the coupon request.
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }
        // A previous in-flight coupon request is cancelled so two replies can't race each other.
        removeDisposable(mCouponDisposable);
        mCouponDisposable = MineApi.queryCouponNum().subscribe(new BaseApiResultConsumer<BaseResponse<Integer>>() {
            @Override
            protected void handleResult(BaseResponse<Integer> response) throws Exception {
                super.handleResult(response);
                getView().dismissLoadingDialog();

                UserManager userManager = UserManager.getInstance(mContext);
                // The count is stored on the UserManager user info object, which is where
                // getAccountInfo reads its cached coupon count.
                userManager.getUserInfo().setCouponNum(response.getResult());

                // Only positive counts are shown: 3 gives "3", and 0 gives an empty string that
                // hides the number.
                String couponNum = response.getResult() > 0 ? "" + String.valueOf(response.getResult()) : "";
                getView().showCouponNum(couponNum, "");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
        addDisposable(mCouponDisposable);
    }

    private IMenuView convertDataSource(final ModuleInfo moduleInfo) {
        // Each getter reads from moduleInfo on every call, so invalidateMenuList can change the
        // red dot without rebuilding the item.
        return new IMenuView() {
            @Override
            public String getIconUrl() {
                return moduleInfo.getModule_icon();
            }

            @Override
            public String getTitle() {
                return moduleInfo.getModule_name();
            }

            @Override
            public boolean isShowRedDot() {
                // Only the message-center module can show a red dot, and only while logged in; its
                // value comes from the stored read status in SharePreference.
                if (MineConstants.MESSAGE_CENTER_CODE.equals(moduleInfo.getModule_code())) {
                    // 消息中心的小红点
                    if (UserManager.getInstance(mContext).isLogin()) {
                        return SharePreference.getInstance().getMsgReadStatus();
                    }
                }

                return false;
            }

            @Override
            public String getModuleUrl() {
                return moduleInfo.getModule_url();
            }

            @Override
            public String getModuleCode() {
                return moduleInfo.getModule_code();
            }

            @Override
            public String getModuleTemplate() {
                return moduleInfo.getModule_template();
            }
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetModule(ModuleParamsEvent event) {
        Logger.d("Mine", "从服务端获取最新的菜单信息结果返回....");
        // Module results for other pages arrive on the same event and are skipped.
        if (!PAGE_URL.equals(event.pageUrl)) {
            return;
        }

        // A failed or incomplete result becomes an empty list, which shows the fallback settings
        // menu and leaves mModuleList empty, so the next onResume retries from the server.
        if (event.success && event.moduleResult != null && event.moduleResult.getModuleInfos() != null) {
            showPageModule(event.moduleResult.getModuleInfos(), true);
        } else {
            showPageModule(new ArrayList<ModuleInfo>(), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSucc(LoginSuccEvent event) {
        // Login, logout, token expiry and user-info refresh each just redraw the profile header
        // through getUserStatus.
        getUserStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogout(LogoutEvent event) {
        getUserStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTokenOverdue(TokenOverdueEvent event) {
        getUserStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRefershEvent(UserInfoRefreshEvent event) {
        getUserStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCityChanged(CityChangedEvent event) {
        Logger.d("Mine", "city changed : id = " + event.cityId + ", name = " + event.cityName);
        // Module configuration depends on city, so a city change forces a server reload and not
        // the cached modules.
        getPageModule(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBWTPaySuccess(CommBizEvent event) {
        // Both this method and onEventUnreadMsgCount receive every CommBizEvent, and each one acts
        // only on its own key.
        if ("BWTPaySuccess".equals(event.key)) {
            // Passing true skips the login check and forces a live balance fetch, though the
            // account area still needs template "0" modules.
            getAccountInfo(true, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUnreadMsgCount(CommBizEvent event) {
        if ("BWTUnreadMsgCount".equals(event.key)) {
            // Before any modules are loaded there is no menu to redraw.
            if (mModuleList == null || mModuleList.isEmpty()) return;
            Logger.d("Mine", "unread msg count = " + Integer.valueOf(event.content));
            // The redraw makes each item call isShowRedDot again, which picks up the new message
            // read status.
            getView().invalidateMenuList();
        }
    }

}
