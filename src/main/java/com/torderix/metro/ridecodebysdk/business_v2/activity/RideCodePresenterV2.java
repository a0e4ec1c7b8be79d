/*
 * Supplies the menu modules and navigation for the V2 ride-code page. Module lists for the page
 * name "BWTQRCodePage" come from CommBizManager on request, and again from an EventBus
 * ModuleParamsEvent when fresh data arrives. Both paths go through showPageModule, which sends
 * template "3" modules to the view's left slot and template "4" modules to its right. The
 * presenter registers with EventBus in its constructor and unregisters only in detachView, so
 * detachView must be called to end the registration.
 */
package com.torderix.metro.ridecodebysdk.business_v2.activity;

import android.content.Context;
import android.os.Process;

import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.router.Router;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RideCodePresenterV2 extends RideCodeContractV2.Presenter {
    private Context mContext;

    public RideCodePresenterV2(Context context) {
        this.mContext = context;
        EventBus.getDefault().register(this);
        Logger.d("Ride", "ride process pid = " + Process.myPid());
    }

    @Override
    public void detachView() {
        // Unregistering before the view is detached means no event can reach showPageModule, which
        // calls getView(), after the view is gone.
        EventBus.getDefault().unregister(this);
        super.detachView();
    }

    @Override
    public void clickPayOrder () {
        Router.getInstance().buildWithName("BWTPaySequencePage").navigation();
    }

    @Override
    public void clickRideRecord () {
        Router.getInstance().buildWithName("BWTMineTravel").navigation();
    }

    @Override
    public void getPageModule() {
        showPageModule(CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTQRCodePage").getModuleInfos());
    }

    private void showPageModule(List<ModuleInfo> moduleInfos) {
        Logger.d("Ride", "show page module------------");
        // A null or empty list shows nothing. Modules with any other template are skipped, and
        // each matching module triggers its own show call.
        if (moduleInfos != null && !moduleInfos.isEmpty()) {
            for (ModuleInfo moduleInfo: moduleInfos) {
                //左侧图片，模板3
                if ("3".equals(moduleInfo.getModule_template())) {
                    getView().showLeftModule(moduleInfo);
                } else if ("4".equals(moduleInfo.getModule_template())) {
                    getView().showRightModule(moduleInfo);
                }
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

    /**
     * Delivered on the main thread, so the view can be updated directly. Events for other pages,
     * failed loads or missing module lists are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetModule(ModuleParamsEvent moduleParamsEvent) {
        Logger.d("Ride", "cache 从服务端获取最新的菜单信息结果返回....");
        if ("BWTQRCodePage".equals(moduleParamsEvent.pageUrl) && moduleParamsEvent.success
                && moduleParamsEvent.moduleResult != null
                && moduleParamsEvent.moduleResult.getModuleInfos() != null) {
            showPageModule(moduleParamsEvent.moduleResult.getModuleInfos());
        }
    }

}
