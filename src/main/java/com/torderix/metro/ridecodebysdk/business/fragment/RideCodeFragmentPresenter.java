/*
 * Builds the ride-code page's menu from module records and sends taps to each module's target.
 * getPageModule asks CommBizManager for page "BWTQRCodePage". onEventGetModule re-renders when an
 * EventBus event brings a newer list for that same page. Both paths go through showPageModule,
 * which sorts each module by template into bottom actions, the top-bar "more" sheet, or the left
 * and right slots. It also keeps the modules that the click handlers later read. The constructor
 * registers on EventBus and detachView unregisters, so every instance must be detached to stop
 * receiving events.
 */
package com.torderix.metro.ridecodebysdk.business.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.ToastUtil;
import com.torderix.metro.uikit.dialog.BwtActionSheetDialog;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RideCodeFragmentPresenter extends RideCodeFragmentContract.Presenter {

    private boolean mShowChargeMeter = false;

    private Context mContext;
    /**
     * The next three fields are the template "1" modules kept by showPageModule for the click
     * handlers. Each stays null, and its click does nothing, until a matching module has been
     * rendered.
     */
    private ModuleInfo mChargeMoneyModule;
    private ModuleInfo mChargeCountModule;
    private ModuleInfo mPayOrderModule;
    /**
     * Created lazily when the first template "2" module is seen, and cleared at the start of every
     * non-empty render. It therefore holds only the latest list, in list order, which
     * clickTopBarMore relies on when mapping option positions back to modules.
     */
    private List<ModuleInfo> mTopMoreModuleList;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to true when a module with the matching code is shown. This class never resets them, so
     * they stay true for the presenter's lifetime.
     */
    private boolean mHasMoneyModule = false;
    private boolean mHasCardModule = false;

    private boolean mIsRealNameDialog = false ;

    private boolean mIsBindCardDialog = false ;

    private boolean mScreenShotDialog = false;

    private boolean mUserVisible = false;

    public RideCodeFragmentPresenter(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
        Logger.d("Ride", "ride process pid = " + android.os.Process.myPid());
    }

    @Override
    public void detachView() {
        super.detachView();
        // Pairs with the register call in the constructor. Without it EventBus keeps this instance
        // and keeps calling showPageModule against a detached view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getPageModule() {
        // The page name must equal the one onEventGetModule filters on, or event refreshes would
        // be dropped.
        List<ModuleInfo> moduleInfos = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTQRCodePage")
                .getModuleInfos();
        showPageModule(moduleInfos);
    }

    @Override
    public void clickTopBarMore() {
        // With no template "2" modules, tapping "more" does nothing.
        if (mTopMoreModuleList != null && !mTopMoreModuleList.isEmpty()) {
            // Labels are built in list order, so the which index passed to onClick is the position
            // of the same module in mTopMoreModuleList.
            String[] ss = new String[mTopMoreModuleList.size()];
            for (int i = 0; i < ss.length; i++) {
                ss[i] = mTopMoreModuleList.get(i).getModule_name();
            }
            new BwtActionSheetDialog.Builder(mContext)
                    .setOptions(ss, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The list is read at tap time, not when the sheet was built.
                            ModuleInfo moduleInfo = mTopMoreModuleList.get(which);
                            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
                        }
                    }).create().show();
        }
    }

    @Override
    public void clickRealName() {
        UserManager userManager = UserManager.getInstance(mContext);
        BwtUserInfo userInfo = userManager.getUserInfo();
        // Navigates to real-name verification when either flag is false. When both are true the
        // tap has no effect.
        if (!userInfo.isRealNameAuth() || !userInfo.isRealNameChk()){
            Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(mContext);
        }
    }

    @Override
    public void clickLeftModule(ModuleInfo module) {
        if (module != null) {
            RouterUtil.navigateByModuleInfo(mContext, module);
        }
    }

    @Override
    public void clickRightModule(ModuleInfo module) {
        if (module != null) {
            RouterUtil.navigateByModuleInfo(mContext, module);
        }
    }

    @Override
    public void clickLogin() {
        // Unlike the module clicks, this needs no render first and always navigates.
        Router.getInstance().buildWithUrl(RouteConsts.URL_LOGIN).navigation(mContext);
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

    private void showPageModule(List<ModuleInfo> moduleInfos) {
        Logger.d("Ride", "show page module------------");
        // On null or empty input, only the toast is shown and no view method runs. The screen
        // keeps whatever a previous render showed.
        if (moduleInfos == null || moduleInfos.isEmpty()) {
            ToastUtil.showMessage(mContext, "获取为空");
        }
        if (moduleInfos != null && !moduleInfos.isEmpty()) {
            // The list is cleared, not replaced, so a refresh does not add the same entries twice.
            if (mTopMoreModuleList != null) {
                mTopMoreModuleList.clear();
            }
            for (ModuleInfo moduleInfo : moduleInfos) {
                // These two checks run for every template. A shown module with code "30000000203"
                // but template "2" still sets mHasMoneyModule, even though it goes into the more
                // sheet.
                if ("30000000203".equals(moduleInfo.getModule_code()) && moduleInfo.is_show) {
                    mHasMoneyModule = true;
                }
                if ("30000000403".equals(moduleInfo.getModule_code()) && moduleInfo.is_show) {
                    mHasCardModule = true;
                }
                // Template "1" modules drive the bottom controls. The module is stored even when
                // is_show is false, so a hidden control still has a routing target.
                if ("1".equals(moduleInfo.getModule_template())) {
                    if ("30000000203".equals(moduleInfo.getModule_code())) { // 充值金额
                        if (moduleInfo.is_show) {
                            mHasMoneyModule = true;
                        }
                        getView().showChargeMoney(moduleInfo.is_show(), moduleInfo.getModule_name());
                        mChargeMoneyModule = moduleInfo;
                    } else if ("30000000403".equals(moduleInfo.getModule_code())) { //购买次卡
                        if (moduleInfo.is_show) {
                            mHasCardModule = true;
                        }
                        getView().showChargeMeter(moduleInfo.is_show(), moduleInfo.getModule_name());
                        mChargeCountModule = moduleInfo;
                        // Set once a matching module is seen, whatever its is_show value.
                        mShowChargeMeter = true;
                    } else if ("10000010603".equals(moduleInfo.getModule_code())) { // 管理支付
                        getView().showChangePaymentMethod(moduleInfo.is_show());
                        mPayOrderModule = moduleInfo;
                    }
                } else if ("2".equals(moduleInfo.getModule_template())) {
                    if (mTopMoreModuleList == null) {
                        mTopMoreModuleList = new ArrayList<>();
                    }
                    mTopMoreModuleList.add(moduleInfo);
                } else if ("3".equals(moduleInfo.getModule_template())) {
                    // 左图标
                    getView().showLeftModule(moduleInfo);
                } else if ("4".equals(moduleInfo.getModule_template())) {
                    getView().showRightModule(moduleInfo);
                }
            }

            // For example, one template "2" module gives the label "更多". Zero such modules give an
            // empty label, so a stale label from an earlier render is cleared.
            if (mTopMoreModuleList != null && !mTopMoreModuleList.isEmpty()) {
                getView().showTopBarMore("更多");
            } else {
                getView().showTopBarMore("");
            }
        }
    }

    /**
     * MAIN thread mode delivers on the UI thread, so the view calls inside showPageModule are safe
     * to make.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetModule(ModuleParamsEvent event) {
        Logger.d("Ride", "cache 从服务端获取最新的菜单信息结果返回....");

        // Events for other pages, failed loads, or results without a module list are ignored, and
        // the current screen stays as it is.
        if ("BWTQRCodePage".equals(event.pageUrl) && event.success && event.moduleResult != null
                && event.moduleResult.getModuleInfos() != null) {
            showPageModule(event.moduleResult.getModuleInfos());
        }

    }
}
