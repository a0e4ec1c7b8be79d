/*
 * Drives the ride-code page from a server-configured module list, sorting modules by template
 * value into fixed charge and pay buttons, a top-bar action-sheet list, and left and right slots.
 * Taps on those entries are routed through RouterUtil. Modules arrive first from CommBizManager's
 * cache in getPageModule and later through an EventBus ModuleParamsEvent, and both paths go
 * through showPageModule, which fills the fields the click handlers read. The presenter registers
 * with EventBus when built and unregisters in detachView, so each instance should be detached once
 * it is no longer used.
 */
package com.torderix.metro.ridecodebysdk.business.presenter;

import android.content.Context;
import android.content.DialogInterface;

import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.ridecodebysdk.business.RideCodeContract;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.uikit.dialog.BwtActionSheetDialog;
import com.torderix.router.Router;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RideCodePresenter extends RideCodeContract.Presenter {

    private Context mContext;
    /**
     * Set to true once a template "1" module with the second charge code is seen, and never reset
     * here.
     */
    private boolean mShowChargeMeter = false;
    /**
     * The charge, count and pay-order fields keep the last matching template "1" module, and
     * clicks on those buttons navigate with it.
     */
    private ModuleInfo mChargeMoneyModule;
    private ModuleInfo mChargeCountModule;
    private ModuleInfo mPayOrderModule;
    /**
     * Created lazily on the first template "2" module and cleared on each non-empty refresh, so it
     * always holds the latest menu's top-bar entries.
     */
    private List<ModuleInfo> mTopMoreModuleList;
    /**
     * Both flags are only ever set to true, so once a menu shows the module, later menus without
     * it leave the flag set.
     */
    private boolean mHasMoneyModule = false;
    private boolean mHasCardModule = false;

    public RideCodePresenter(Context context) {
        mContext = context;
        // Pairs with the unregister in detachView; until that runs, the bus keeps this presenter
        // and its Context reachable.
        EventBus.getDefault().register(this);
        Logger.d("Ride", "ride process pid = " + android.os.Process.myPid());
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getPageModule() {
        // Uses the same page name that onEventGetModule filters on, so cached and freshly fetched
        // menus go through the same rendering.
        showPageModule(CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTQRCodePage").getModuleInfos());
    }

    @Override
    public void clickTopBarMore() {
        // Does nothing until showPageModule has collected at least one template "2" module.
        if (mTopMoreModuleList != null && !mTopMoreModuleList.isEmpty()) {
            String[] actionSheetList = new String[mTopMoreModuleList.size()];
            // Labels are index-aligned with the list; with modules A and B, tapping option 1 makes
            // the listener fetch index 1 and navigate to B.
            for (int i = 0; i < actionSheetList.length; i++) {
                actionSheetList[i] = mTopMoreModuleList.get(i).getModule_name();
            }

            new BwtActionSheetDialog.Builder(mContext)
                    .setOptions(actionSheetList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ModuleInfo moduleInfo = mTopMoreModuleList.get(which);
                            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
                        }
                    }).create().show();
        }

    }

    @Override
    public void clickRealName() {
        BwtUserInfo bwtUserInfo = UserManager.getInstance(mContext).getUserInfo();
        // Real-name auth is checked before the second flag, so a user lacking both goes to the
        // first route; a user with both gets no navigation.
        if (!bwtUserInfo.isRealNameAuth()) {
            Logger.d("Ride", "跳转4要素认证....");
            Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/4e")
                    .navigation(mContext);
        } else if (!bwtUserInfo.isRealNameChk()) {
            Logger.d("Ride", "跳转添加银行卡....");
            Router.getInstance().buildWithUrl("msx://m.torderix.com/authid/addcard")
                    .navigation(mContext);
        }
    }

    @Override
    public void judgeRealNameStatus() {
    }

    @Override
    public void clickScreen() {
        Logger.d("Ride", "------click screen------");
    }

    @Override
    public void clickChargeMoney() {
        if (mChargeMoneyModule != null) {
            RouterUtil.navigateByModuleInfo(mContext, mChargeMoneyModule);
        }
    }

    @Override
    public void clickChargeCount() {
        if (mChargeCountModule != null) {
            RouterUtil.navigateByModuleInfo(mContext, mChargeCountModule);
        }
    }

    @Override
    public void clickPayOrder() {
        if (mPayOrderModule != null) {
            RouterUtil.navigateByModuleInfo(mContext, mPayOrderModule);
        }
    }

    private void showPageModule(List<ModuleInfo> moduleInfoList) {
        Logger.d("Ride", "show page module------------");
        // A null or empty list returns at once, keeping every field and view state from the
        // previous call.
        if (moduleInfoList != null && !moduleInfoList.isEmpty()) {
            if (mTopMoreModuleList != null) {
                // Clearing instead of replacing the list keeps the same instance that
                // clickTopBarMore's listener reads.
                mTopMoreModuleList.clear();
            }

            for (ModuleInfo moduleInfo : moduleInfoList) {
                // These flags are set from is_show for any template, and they are set again inside
                // the template "1" branch below.
                if ("30000000203".equals(moduleInfo.getModule_code())
                        && moduleInfo.is_show) {
                    mHasMoneyModule = true;
                }
                if ("30000000403".equals(moduleInfo.getModule_code())
                        && moduleInfo.is_show) {
                    mHasCardModule = true;
                }

                // The template value picks the slot; modules with any template other than "1" to
                // "4" are ignored.
                if ("1".equals(moduleInfo.getModule_template())) {
                    if ("30000000203".equals(moduleInfo.getModule_code())) {
                        if (moduleInfo.is_show) {
                            mHasMoneyModule = true;
                        }
                        // The module is stored whatever is_show is, so the button handler can
                        // still navigate with a hidden module.
                        getView().showChargeMoney(moduleInfo.is_show(), moduleInfo.getModule_name());
                        mChargeMoneyModule = moduleInfo;
                    } else if ("30000000403".equals(moduleInfo.getModule_code())) {
                        if (moduleInfo.is_show) {
                            mHasCardModule = true;
                        }
                        getView().showChargeMeter(moduleInfo.is_show(), moduleInfo.getModule_name());
                        mChargeCountModule = moduleInfo;
                        mShowChargeMeter = true;
                    } else if ("10000010603".equals(moduleInfo.getModule_code())) {
                        getView().showChangePaymentMethod(moduleInfo.is_show());
                        mPayOrderModule = moduleInfo;
                    }
                } else if ("2".equals(moduleInfo.getModule_template())) {
                    if (mTopMoreModuleList == null) {
                        mTopMoreModuleList = new ArrayList<>();
                    }
                    mTopMoreModuleList.add(moduleInfo);
                } else if ("3".equals(moduleInfo.getModule_template())) {
                    getView().showLeftModule(moduleInfo);
                } else if ("4".equals(moduleInfo.getModule_template())) {
                    getView().showRightModule(moduleInfo);
                }
            }

            // A non-empty top-bar list shows the "更多" label; otherwise an empty label is passed.
            if (mTopMoreModuleList != null && !mTopMoreModuleList.isEmpty()) {
                getView().showTopBarMore("更多");
            } else {
                getView().showTopBarMore("");
            }
        }
    }

    @Override
    public void clickLeftModule(ModuleInfo moduleInfo) {
        if (moduleInfo != null) {
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        }
    }


    @Override
    public void clickRightModule(ModuleInfo moduleInfo) {
        if (moduleInfo != null) {
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetModule(ModuleParamsEvent paramsEvent) {
        Logger.d("Ride", "cache 从服务端获取最新的菜单信息结果返回....");
        // Only successful results for this page with a non-null module list are rendered; others
        // leave the current menu in place.
        if ("BWTQRCodePage".equals(paramsEvent.pageUrl)
                && paramsEvent.success
                && paramsEvent.moduleResult != null
                && paramsEvent.moduleResult.getModuleInfos() != null) {
            showPageModule(paramsEvent.moduleResult.getModuleInfos());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshUserInfo(UserInfoRefreshEvent paramsEvent){
        // Delivered on the main thread, so the real-name check runs where view updates are
        // allowed.
        judgeRealNameStatus();
    }
}
