/*
 * Builds the ride-code page's bottom menu from module data for the page named "BWTQRCodePage" and
 * routes the user's taps to their targets. If no modules are available, it substitutes two
 * built-in entries. It registers with EventBus in the constructor and unregisters in detachView;
 * between those calls it receives fresh module results and push messages on the main thread.
 * getPageModule gives an immediate result, and onEventGetModule may later replace it, both through
 * showPageModule, which reuses the mMenuModuleList field across calls.
 */
package com.torderix.metro.ridecodebysdk.business_v2.changzhou;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Process;
import android.text.TextUtils;

import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.metro.uikit.dialog.BwtActionSheetDialog;
import com.torderix.router.IAppBaseConfig;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 乘车码页底部菜单
 */
public class RideCodeFragmentPresenter extends RideCodeFragmentContract.Presenter {


    private Context mContext;
    private boolean mHasMoneyModule = false;
    private boolean mHasCardModule = false;
    private List<ModuleInfo> mTopMoreModuleList;
    /**
     * Holds the template-"1" modules from the latest non-empty list; it is created lazily and then
     * cleared and refilled on each showPageModule call.
     */
    private List<ModuleInfo> mMenuModuleList;


    /**
     * Registering here means the presenter starts receiving events before any view is attached,
     * and it stays registered until detachView runs.
     */
    public RideCodeFragmentPresenter(Context context) {
        this.mContext = context;
        //注册EventBus
        EventBus.getDefault().register(this);

        Logger.d("Ride", "ride process pid = " + Process.myPid());
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregistering is what releases the presenter from EventBus's subscriber registry;
        // skipping detachView would keep it alive and receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getPageModule() {
        // When the list is empty, the defaults are added straight into the list that
        // getModuleInfos returned.
        List<ModuleInfo> moduleInfos = CommBizManager.getInstance().getModuleInfoByPageName(mContext, "BWTQRCodePage").getModuleInfos();
        if (moduleInfos.size() <= 0) {//获取不到数据时，加入乘车记录和扣款设置的默认菜单
            moduleInfos.add(getMenuModuleLeft());
            moduleInfos.add(getMenuModuleRigth());
        }
        showPageModule(moduleInfos);
    }

    @Override
    public void clickTopBarMore() {
        // When the top-bar list is null or empty, the tap does nothing and no dialog is shown.
        if (mTopMoreModuleList != null && !mTopMoreModuleList.isEmpty()) {
            // The labels are built in the same order as the list, so the dialog's which index maps
            // directly back to the module at that position.
            String[] menuStrings = new String[mTopMoreModuleList.size()];
            for (int i = 0; i < menuStrings.length; i++) {
                menuStrings[i] = mTopMoreModuleList.get(i).getModule_name();
            }

            new BwtActionSheetDialog.Builder(mContext).setOptions(menuStrings, new DialogInterface.OnClickListener() {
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
        //跳转实名认证
        Router.getInstance().buildWithUrl(RouteConsts.URL_REAL_NAME).navigation(mContext);
    }

    @Override
    public void clickLogin() {
        //跳转登录
        Router.getInstance().buildWithUrl(RouteConsts.URL_LOGIN).navigation(mContext);
    }

    @Override
    public void clickModule(ModuleInfo moduleInfo) {
        // A null module is ignored instead of being passed on to navigation.
        if (moduleInfo != null) {
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        }
    }


    /**
     * 显示页面模块
     */
    private void showPageModule(List<ModuleInfo> list) {
        Logger.d("Ride", "show page module------------");
        // A null or empty list returns early, leaving the bottom menu and top bar exactly as they
        // were.
        if (list != null && !list.isEmpty()) {
            if (mMenuModuleList != null) {
                mMenuModuleList.clear();
            }

            for (ModuleInfo info : list) {
                // Only modules with template "1" go into the bottom menu; every other template is
                // skipped.
                if ("1".equals(info.getModule_template())) { //底部菜单
                    if (mMenuModuleList == null) {
                        mMenuModuleList = new ArrayList<>();
                    }
                    mMenuModuleList.add(info);
                }
            }
            //底部菜单
            if(mMenuModuleList != null && !mMenuModuleList.isEmpty()) {
                // Only the first two menu modules are shown, in list order. For example, with
                // three template-1 modules, the first goes left, the second goes right and the
                // third is not shown; with one module, the right slot gets null.
                getView().showDynamicLeftMenu(mMenuModuleList.get(0));
                if(mMenuModuleList.size() > 1) {
                    getView().showDynamicRightMenu(mMenuModuleList.get(1));
                }else{
                    getView().showDynamicRightMenu(null);
                }
                getView().showDynamicMenuLayout();
            }else{
                // The menu layout is hidden when the list has entries but none of them uses
                // template "1".
                getView().dismissDynamicMenuLayout();
            }

            // After any non-empty list, the top-bar "more" entry is set with an empty description.
            getView().showTopBarMore("");
        }
    }

    /**
     * 模块服务接口返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetModule(ModuleParamsEvent event) {
        Logger.d("stig_Ride","cache 从服务端获取最新的菜单信息结果返回....");
        // Events for other pages are ignored; a failed result for this page resets it to the default
        // menus.
        if (!"BWTQRCodePage".equals(event.pageUrl)) {
            return;
        }
        // A successful event whose module list is empty reaches showPageModule and returns early
        // there, so the current menu stays as it is rather than falling back to the defaults.
        if (event.success && null != event.moduleResult && event.moduleResult.getModuleInfos() != null) {
            showPageModule(event.moduleResult.getModuleInfos());
        } else {
            // The defaults are built fresh on every fallback, so each call produces new ModuleInfo
            // objects.
            List<ModuleInfo> moduleInfos = new ArrayList<>();
            moduleInfos.add(getMenuModuleLeft());
            moduleInfos.add(getMenuModuleRigth());
            showPageModule(moduleInfos);
        }
    }

    /**
     * 预制乘车记录菜单
     * @return
     */
    private ModuleInfo getMenuModuleLeft(){
        // Builds the built-in left entry used when the module list is empty or the module request
        // fails.
        ModuleInfo moduleInfo = new ModuleInfo();
        moduleInfo.setModule_id("3094");
        moduleInfo.setModule_code("9901839");
        moduleInfo.setModule_name("乘车记录");
        moduleInfo.setModule_description("");
        moduleInfo.setModule_code("0");
        moduleInfo.setModule_level(0);
        moduleInfo.setModule_url(IAppBaseConfig.MINE_MYTRIP_VIEW_URL);
        moduleInfo.setModule_icon("https://assets.app.example/imgs/1b5300614567acf6bc5c21baa7cdfddf_pay_record.png");
        moduleInfo.setModule_sort(90101);
        // Template "1" makes this entry pass showPageModule's filter and land in the bottom menu.
        moduleInfo.setModule_template("1");
        moduleInfo.setIs_show(true);
        moduleInfo.setIs_enable(true);
        moduleInfo.setDisable_reason("");
        moduleInfo.setRemark("");

        moduleInfo.setCityId(2201);
        // The version is read from mContext, so the presenter must be constructed with a usable
        // Context.
        moduleInfo.setApp_version(CommonUtil.getBwtVersion(mContext));//应用版本
        moduleInfo.setApp_type("0");
        moduleInfo.setIs_reg(0);
        moduleInfo.setIs_auth(0);
        moduleInfo.setIs_open(0);
        moduleInfo.setIs_check(0);

        return moduleInfo;
    }

    /**
     * 预制扣款设置菜单
     * @return
     */
    private ModuleInfo getMenuModuleRigth(){
        // Builds the built-in right entry that pairs with getMenuModuleLeft; it is always added
        // second, so it fills the right menu slot.
        ModuleInfo moduleInfo = new ModuleInfo();
        moduleInfo.setModule_id("3095");
        moduleInfo.setModule_code("9901604");
        moduleInfo.setModule_name("扣款设置");
        moduleInfo.setModule_description("");
        moduleInfo.setModule_code("0");
        moduleInfo.setModule_level(0);
        moduleInfo.setModule_url(IAppBaseConfig.MINE_PAYMENTCHANGE_VIEW_URL);
        moduleInfo.setModule_icon("https://assets.app.example/imgs/8da7991244667c2018ae722e1779a730_pay_settings.png");
        moduleInfo.setModule_sort(90102);
        moduleInfo.setModule_template("1");
        moduleInfo.setIs_show(true);
        moduleInfo.setIs_enable(true);
        moduleInfo.setDisable_reason("");
        // This entry stores a route string in remark, while its module_url holds a separate
        // target.
        moduleInfo.setRemark("msx://m.app.example/wallet/payorder");//要跳转的发起订单界面

        moduleInfo.setCityId(2201);
        moduleInfo.setApp_version(CommonUtil.getBwtVersion(mContext));//应用版本
        moduleInfo.setApp_type("0");
        moduleInfo.setIs_reg(0);
        moduleInfo.setIs_auth(0);
        moduleInfo.setIs_open(0);
        moduleInfo.setIs_check(0);

        return moduleInfo;
    }


    /**
     * 推送接入
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivePush(CommBizEvent event) {
        // Only events keyed "StigPushEvent" update the message prompt; events with any other key
        // are ignored.
        if (TextUtils.equals("StigPushEvent", event.key)) {
            getView().refreshMessagePrompt(event.content);
        }
    }
}
