/*
 * Backs the settings page: it shows or hides the exit button by login state, lists menu items and
 * handles taps on them. The page first gets two local default entries, then asks for the server's
 * item list for this page; the answer comes back as an EventBus event on the main thread and
 * replaces the list. Each tap is routed by module code. The presenter registers with EventBus when
 * built and must be detached to unregister. Fingerprint enable or disable results also come in as
 * bus events and make the view refresh its items.
 */
package com.torderix.metro.mine.common.business.presenter;

import android.content.Context;
import android.view.View;

import com.torderix.metro.R;
import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.basebiz.CommBizManager;
import com.torderix.metro.basebiz.api.CommonBizApi;
import com.torderix.metro.basebiz.api.Util;
import com.torderix.metro.basebiz.api.entity.ModuleInfo;
import com.torderix.metro.basebiz.event.FingerPrintDisableResult;
import com.torderix.metro.basebiz.event.FingerPrintEnableResult;
import com.torderix.metro.basebiz.event.ModuleParamsEvent;
import com.torderix.metro.basebiz.util.RouterUtil;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.mine.common.MineConstants;
import com.torderix.metro.mine.common.business.SettingContract;
import com.torderix.metro.network.HttpReqManager;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.tools.BwtFingerPrintManager;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.router.Router;
import com.lansalix.metrolib.httpservice.CheckVersionTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingPresenter extends SettingContract.Presenter {
    private static final String TAG = "SettingPresenter";
    private Context mContext;
    private List<ModuleInfo> mModuleDatas;
    /**
     * Page name sent with the module request and checked on each incoming ModuleParamsEvent, so
     * lists loaded for other pages are ignored.
     */
    private static final String PAGE_URL = "BWTSettingPage";

    public SettingPresenter(Context context) {
        this.mContext = context;
        // Registration begins in the constructor and is undone only in detachView; until then the
        // bus keeps this presenter reachable.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
        // Cleared only after unregistering, so no bus handler runs later with a null context.
        this.mContext = null;
    }

    @Override
    public void init() {
        if (UserManager.getInstance(mContext).isLogin()) {
            getView().showExitBtn(View.VISIBLE);
        } else {
            getView().showExitBtn(View.GONE);
        }

        // The local defaults are shown at once so the page is not empty while the server request
        // is in flight; a failed or unmatched response leaves them in place.
        initModuleDatas();
        getView().showModuleInfo(mModuleDatas);
        CommBizManager.getInstance().getModuleInfoByPageName(mContext, PAGE_URL, 0L);
    }

    /**
     * Builds a new list of two fixed entries, change phone number and change login password, with
     * sort order 1 and 2. Each carries a router URL that RouterUtil.navigateByModuleInfo follows
     * when tapped. Each is tagged with the current app version.
     */
    private void initModuleDatas() {
        mModuleDatas = new ArrayList<ModuleInfo>();
        ModuleInfo chngPhone = new ModuleInfo();
        chngPhone.setApp_type("0");
        chngPhone.setCityId(2201);
        chngPhone.setModule_id("3013");
        chngPhone.setModule_code(MineConstants.CHANGE_PHONE);
        chngPhone.setModule_name("修改手机号");
        chngPhone.setParent_code("0");
        chngPhone.setModule_level(0);
        chngPhone.setModule_url("msx://m.torderix.com/login/modifyphone?pageType=3&mobile_type=1");
        chngPhone.setModule_sort(1);
        chngPhone.setModule_template("1");
        chngPhone.setApp_version(CommonUtil.getBwtVersion(mContext));
        chngPhone.is_trigger = false;
        chngPhone.is_enable = true;
        chngPhone.is_show = true;
        chngPhone.setIs_open(0);
        chngPhone.setIs_auth(0);
        chngPhone.setIs_reg(0);
        chngPhone.setIs_check(0);
        mModuleDatas.add(chngPhone);

        ModuleInfo chngPwd = new ModuleInfo();
        chngPwd.setApp_type("0");
        chngPwd.setCityId(2201);
        chngPwd.setModule_id("3027");
        chngPwd.setModule_code(MineConstants.CHANGE_LOGIN_PASSWORD);
        chngPwd.setModule_name("修改登录密码");
        chngPwd.setParent_code("0");
        chngPwd.setModule_level(0);
        chngPwd.setModule_url("msx://m.torderix.com/login/modifypassword?pageType=2&code_type=3");
        chngPwd.setModule_sort(2);
        chngPwd.setModule_template("1");
        chngPwd.setApp_version(CommonUtil.getBwtVersion(mContext));
        chngPwd.is_trigger = false;
        chngPwd.is_enable = true;
        chngPwd.is_show = true;
        chngPhone.setIs_open(0);
        chngPhone.setIs_auth(0);
        chngPhone.setIs_reg(0);
        chngPhone.setIs_check(0);
        mModuleDatas.add(chngPwd);

    }

    @Override
    public void clickExit() {
        // Buttons are indexed from 0, so index 1 is the second button, the confirm choice; cancel
        // or dismissing the dialog does nothing.
        getView().showAlertDialog("提示", "您确定要退出吗？", new String[]{"取消", "确定"}, new BaseView.OnAlertDialogCallback() {
            @Override
            public void onClick(Context context, int which) {
                if (which == 1) {
                    logout();
                }
            }
        });
    }

    @Override
    public void clickMenuItem(ModuleInfo moduleInfo) {
        // The statistic is recorded for every tap, before dispatch, even for codes that lead
        // nowhere. A null module code would throw on the equals calls below.
        Util.addStatistics(moduleInfo.getModule_code());
        if (moduleInfo.getModule_code().equals(MineConstants.AGREEMENT)) {
            TraceManager.getInstance().onEvent("setting_policy");
            // The agreement page is a web view whose URL is built from the current city id, so
            // each city can show its own agreement.
            Router.getInstance()
                    .buildWithUrl("msx://m.torderix.com/webview/ui?url=" + MineConstants.getYongHuXieYi(CityManager.getCurrCityId() + ""))
                    .withString("title", "用户协议")
                    .navigation(mContext);
        } else if (moduleInfo.getModule_code().equals(MineConstants.VERSION_UPDATE)) {
            new CheckVersionTask(mContext, true).execute();
        } else if (moduleInfo.getModule_code().equals(MineConstants.ABOUT_US)) {
            TraceManager.getInstance().onEvent("setting_about");
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        } else if (moduleInfo.getModule_code().equals(MineConstants.CHANGE_PHONE)) {
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        } else if (moduleInfo.getModule_code().equals(MineConstants.CHANGE_LOGIN_PASSWORD)) {
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        } else if (moduleInfo.getModule_code().equals(MineConstants.CHANGE_CITY)) {
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        } else if (moduleInfo.getModule_code().equals(MineConstants.PAY_MANAGER)) {
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        } else if (moduleInfo.getModule_code().equals(MineConstants.PAY_ORDER)) {
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        } else if (moduleInfo.getModule_code().equals(MineConstants.FINGER_PRINT_LOGIN)){

        } else {
            RouterUtil.navigateByModuleInfo(mContext, moduleInfo);
        }
    }

    /**
     * The server logout request runs asynchronously and its result is only logged. Local login
     * state, the HTTP token and user id are cleared at once without waiting, so the user is logged
     * out on this device even if the request fails.
     */
    private void logout() {
        TraceManager.getInstance().onEvent("setting_logout");
        CommonBizApi.doLogout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse baseResponse) throws Exception {
                        Logger.d("Mine", "logout api response");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("Mine", throwable);
                    }
                });
        UserManager.getInstance(mContext).logout();
        HttpReqManager.getInstance().setToken("");
        HttpReqManager.getInstance().setUserId("");
        // Broadcast so other screens can react to the logout before this page closes.
        EventBus.getDefault().post(new LogoutEvent());

        getView().closeCurrPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetModule(ModuleParamsEvent event) {
        Logger.d("MineSetting", "从服务端获取最新的菜单信息结果返回....");
        // All four checks must pass; a failed request, another page's event or a null result
        // leaves the current list untouched.
        if (PAGE_URL.equals(event.pageUrl) && event.success
                && event.moduleResult != null && event.moduleResult.getModuleInfos() != null) {
            // The fingerprint entry is appended to the list held by the event before it is shown,
            // so it is always last.
            addFingerPrintModule(event.moduleResult.getModuleInfos());
            getView().showModuleInfo(event.moduleResult.getModuleInfos());
        }

    }

    /**
     * 添加指纹开关模块
     * @param modules
     */
    private void addFingerPrintModule(List<ModuleInfo> modules){
        if(modules == null){
            return ;
        }
        // The entry is added only on devices where fingerprint login is available; elsewhere the
        // server list is shown unchanged.
        if(!BwtFingerPrintManager.getInstence(mContext).isFingerPrintAvailable()){
            return ;
        }

        // Only name and code are set on this entry; the tap handler matches its code and does not
        // navigate.
        ModuleInfo info = new ModuleInfo();
        info.setModule_name(mContext.getResources().getString(R.string.mine_finger_print_enable));
        info.setModule_code(MineConstants.FINGER_PRINT_LOGIN);
        modules.add(info);
    }

    /**
     * Both handlers share a name and differ only in parameter type; EventBus chooses the handler
     * by event type, so enabling or disabling fingerprint login each refreshes the item list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFingerPrintEnabledEvent(FingerPrintEnableResult result){
        getView().refreshModule();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFingerPrintEnabledEvent(FingerPrintDisableResult result){
        getView().refreshModule();
    }
}
