/*
 * Drives the menu of the ride-code page. It first reads the locally cached module list for
 * "BWTQRCodePage". It sorts each module by its template code into stored charge and pay-order
 * slots, a top-bar overflow list, or left and right slots that are pushed straight to the view.
 * The same sorting runs again when an EventBus ModuleParamsEvent brings the server's result for
 * that page. Click handlers then route through RouterUtil or Router using the modules stored here.
 * The constructor registers with EventBus and detachView unregisters, so events reach the
 * presenter only between those two calls.
 */
package com.torderix.metro.ridecodebysdk.business_v2.fragmentv2sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.uikit.dialog.BwtActionSheetDialog;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RideCodeFragmentPresenter extends RideCodeFragmentContract.Presenter {
    private Context mContext;

    private ModuleInfo mChargeMoneyModule;
    private ModuleInfo mChargeCountModule;
    private ModuleInfo mPayOrderModule;
    /**
     * Overflow entries for the top bar. The list is created on the first template "2" module and
     * stays null until then. Each non-empty showPageModule run clears it and refills it.
     */
    private List<ModuleInfo> mTopMoreModuleList;

    private boolean mShowChargeMeter = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * showPageModule only ever sets these flags to true, and nothing in this class resets them.
     */
    private boolean mHasMoneyModule = false;
    private boolean mHasCardModule = false;

    private boolean mIsRealNameDialog = false;
    private boolean mIsBindCardDialog = false;

    private boolean mScreenShotDialog = false;

    /**
     * 是否对用户可见
     * */
    private boolean mUserVisible = false;


    public RideCodeFragmentPresenter(Context context) {

        mContext = context;
        // This registration pairs with the unregister in detachView. Without it, onEventGetModule
        // is never called.
        EventBus.getDefault().register(this);
        //打印乘车进程
        Logger.d("Ride", "ride process pid = " + android.os.Process.myPid());
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregistering stops server results from reaching a presenter whose view is detached, and
        // it drops EventBus's reference to this object.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the cached menu at once. The server copy arrives later through onEventGetModule and
     * goes through the same showPageModule path.
     */
    @Override
    public void getPageModule() {
        //直接从本地获取菜单信息，服务端返回后，event里面通知。
        showPageModule(CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTQRCodePage").getModuleInfos());
    }

    /**
     * 点击TOP bar 更多
     */
    @Override
    public void clickTopBarMore() {
        // With no overflow modules there is nothing to list, so no sheet is shown.
        if (mTopMoreModuleList == null || mTopMoreModuleList.isEmpty()) {
            return;
        }
        // Labels are built in list order, so the index `which` given to the listener maps back to
        // the same ModuleInfo.
        String[] popItems = new String[mTopMoreModuleList.size()];
        for (int i = 0; i < popItems.length; i++) {
            popItems[i] = mTopMoreModuleList.get(i).getModule_name();
        }
        // 弹出来的
        BwtActionSheetDialog.Builder builder = new BwtActionSheetDialog.Builder(mContext);
        builder.setOptions(popItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list is read when the option is clicked, not when the sheet was built.
                ModuleInfo moduleInfo = mTopMoreModuleList.get(which);
                RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
            }
        });

        BwtActionSheetDialog dialog = builder.create();

        dialog.show();
    }

    @Override
    public void clickLeftModule(ModuleInfo moduleInfo) {
        // A null module is ignored rather than routed.
        if (moduleInfo == null) {
            return;
        }
        RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
    }

    @Override
    public void clickRightModule(ModuleInfo moduleInfo) {
        if (moduleInfo == null) {
            return;
        }

        RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
    }

    @Override
    public void clickLogin() {
        // Login goes to a fixed route URL and passes mContext. The name-based routes below
        // navigate without a context.
        Router.getInstance().buildWithUrl(RouteConsts.URL_LOGIN).navigation(mContext);
    }

    @Override
    public void clickRideRecord() {
        //乘车记录
        Router.getInstance().buildWithName("BWTMineTravel").navigation();
    }

    @Override
    public void clickPayOrder() {
        //历史订单
        Router.getInstance().buildWithName("BWTPaySequencePage").navigation();
    }

    private void showPageModule(List<ModuleInfo> list) {
        Logger.d("Ride","show page module------------");
        // A null or empty list returns before anything is cleared, so the menu from the last good
        // result stays in place.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Clearing keeps the same list instance that the overflow sheet's listener reads at click
        // time.
        if (mTopMoreModuleList != null) {
            mTopMoreModuleList.clear();
        }
        String moduleCode = "";
        for (ModuleInfo moduleInfo : list) {
            moduleCode = moduleInfo.getModule_code();//modulecode
            //购票开关
            if ("30000000203".equals(moduleCode) && moduleInfo.is_show) {
                mHasMoneyModule = true;
            }
            if ("30000000403".equals(moduleCode) && moduleInfo.is_show) {
                mHasCardModule = true;
            }
            String templateCode = moduleInfo.getModule_template();//templatecode
            // The template code picks the destination. "1" fills a field chosen by module code,
            // "2" appends to the overflow list, "3" and "4" go straight to the view's left and
            // right slots, and any other value is skipped. For example, a template "4" module
            // reaches showRightModule during this loop.
            if("1".equals(templateCode)){
                if ("30000000203".equals(moduleCode)) {
                    //人民币
                    mChargeMoneyModule = moduleInfo;
                    if (moduleInfo.is_show) {
                        mHasMoneyModule = true;
                    }
                } else if ("30000000403".equals(moduleCode)) {
                    //里程票
                    mChargeCountModule = moduleInfo;
                    if (moduleInfo.is_show) {
                        mHasCardModule = true;
                    }
                    // This is set whenever this module arrives under template "1", whether or not
                    // it is shown.
                    mShowChargeMeter = true;
                } else if ("10000010603".equals(moduleCode)) {
                    mPayOrderModule = moduleInfo;
                }
            }else if("2".equals(templateCode)){
                //TOP 右更多的 按钮
                if (mTopMoreModuleList == null) {
                    mTopMoreModuleList = new ArrayList<>();
                }
                mTopMoreModuleList.add(moduleInfo);
            }else if("3".equals(templateCode)){
                getView().showLeftModule(moduleInfo);
            }else if("4".equals(templateCode)){
                getView().showRightModule(moduleInfo);
            }
        }

        // An empty overflow list gives the top bar an empty label; otherwise the label is "更多".
        if (mTopMoreModuleList == null || mTopMoreModuleList.isEmpty()) {
            getView().showTopBarMore("");
        } else {
            getView().showTopBarMore("更多");
        }
    }

    /**
     * MAIN delivery puts this handler on the main thread, so the view calls in showPageModule run
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetModule(ModuleParamsEvent event) {
        Logger.d("Ride", "cache 从服务端获取最新的菜单信息结果返回....");
        // A rebuild happens only for a successful result for this page with non-null module data.
        // Events for other pages are ignored.
        if("BWTQRCodePage".equals(event.pageUrl) && event.success && event.moduleResult != null){
            if (event.moduleResult.getModuleInfos() != null) {
                showPageModule(event.moduleResult.getModuleInfos());
            }
        }
    }

}
