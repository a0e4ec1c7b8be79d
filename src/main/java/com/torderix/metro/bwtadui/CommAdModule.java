/*
 * Connects the ad module to the app: `init` reads the module config and pushes the app type, the
 * debug and release domains and the debug flag into the ad manager singleton. Afterwards,
 * main-thread EventBus handlers turn app-wide events into ad work. Backgrounding and banner
 * refresh trigger upload checks, logout clears stored closed space ids, and pop-up events show
 * adverts. City changes refresh the splash and register the home-tab pop-up, and generic business
 * events are dispatched by key. Every handler passes on the context stored by `init`.
 */
package com.torderix.metro.bwtadui;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.annotations.InitMethod;
import com.torderix.metro.bwtadui.data.BwtAdvertDataHelper;
import com.torderix.metro.bwtadui.data.BwtAdvertSpUtil;
import com.torderix.metro.bwtadui.data.db.DataHelper;
import com.torderix.metro.bwtadui.event.RecePopUpAdvertEvent;
import com.torderix.metro.bwtadui.global.RefreshBannerTask;
import com.torderix.metro.bwtadui.utils.BwtAdUtil;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.sharedata.event.CityChangedEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.EnterBackgroundEvent;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.torderix.router.Router;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommAdModule {

    /**
     * Set once in init and handed to every handler's downstream call.
     */
    private Context mContext;

    @InitMethod
    public void init(Context context) {
        mContext = context;

        // The context is assigned before registering, so an event delivered right after
        // registration already has a non-null context.
        EventBus.getDefault().register(this);

        TorderixAdManager.getInstance().init(mContext);

        Map<String, String> itemConfig = BwtAutoModuleRegister.getInstance().getConfig();
        String adAppType = itemConfig.get("adAppType");
        // Debug mode only when the value is exactly the lowercase string "true"; a missing key
        // counts as release.
        boolean isDebug = "true".equals(itemConfig.get("debug"));
        String debugDomain = itemConfig.get("busiApiDomainDebug");
        String releaseDomain = itemConfig.get("busiApiDomain");

        // A missing or empty app type aborts start-up with an exception whose message asks for the
        // adAppType key in bwtconfig.json.
        if (TextUtils.isEmpty(adAppType)) {
            throw new RuntimeException("请在assets文件夹下的bwtconfig.json文件里，配置key为adAppType的广告类型地址\n参考:[1(码上行全国版(无锡)) 2(码上行福州版) 3(大连版)]");
        } else {
            TorderixAdManager.getInstance().setApplicationType(adAppType);
        }

        // Each domain is set whenever present, but a missing one is fatal only for the active
        // mode: with debug "true", a missing busiApiDomain is tolerated and no release domain is
        // ever set.
        if (!TextUtils.isEmpty(debugDomain)) {
            TorderixAdManager.getInstance().setDebugDomain(debugDomain);
        } else if (isDebug) {
            throw new RuntimeException("请在assets文件夹下的bwtconfig.json文件里，配置key为adDebugDomain的商业测试地址\n参考:[https://test.api.example/test4105/api/]");
        }

        if (!TextUtils.isEmpty(releaseDomain)) {
            TorderixAdManager.getInstance().setReleaseDomain(releaseDomain);
        } else if (!isDebug) {
            throw new RuntimeException("请在assets文件夹下的bwtconfig.json文件里，配置key为adReleaseDomain的商业生产地址\n参考:[https://api.example/api/]");
        }

        // The flag is set only after the type and the domains, so it is never reached when a
        // required value is missing.
        TorderixAdManager.getInstance().setDebug(isDebug);

    }

    /**
     * 程序在按后台的时候会发出
     *
     * @param backGroundEvent 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEnterBackground(EnterBackgroundEvent backGroundEvent) {
        DataHelper.getInstance().checkUpload(mContext);
    }

    /**
     * 登出的时候广播的事件
     *
     * @param logoutEvent 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOutEvent(LogoutEvent logoutEvent) {
        TorderixAdManager.getInstance().clearCloseSpaceId(mContext);
    }

    /**
     * 收到弹窗消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPopUpAdvertEvent(RecePopUpAdvertEvent newDropDownEvent) {
        // A null event or one without advert info shows nothing.
        if (newDropDownEvent == null) {
            return;
        }
        if (newDropDownEvent.advertInfo == null) {
            return;
        }
        BwtAdUtil.showPopUpAdvert(mContext, newDropDownEvent.advertInfo,
                newDropDownEvent.className, newDropDownEvent.fromAfterChangeCity);
    }

    /**
     * 公共事件 来自于任意需求
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommBizEvent(CommBizEvent event) {
        if (event == null) {
            return;
        }
        // With no valid current city (id 0 or below), every key is ignored, including location and
        // splash requests.
        if (CityManager.getCurrCityId() <= 0) {
            return;
        }
        if ("BWTPopBanner".equals(event.key)) {
            String content = event.content;
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // Passes false here, whereas the city-change handler passes true.
            TorderixAdManager.getInstance().registerPopup(content, false);
        } else if ("BWTStationPopBanner".equals(event.key)) {
            String content = event.content;
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // Resolves the activity class name of the message-list route and hands it to the ad
            // manager with the pop-up content.
            String msxMessage = Router.getInstance().buildWithUrl("msx://m.torderix.com/message/list").getRouteClass().activityClass;
            TorderixAdManager.getInstance().showStationPopAd(content, msxMessage);
        } else if ("BWTLocation".equals(event.key)) {
            String content = event.content;
            // Forwarded as is, even when empty or null.
            TorderixAdManager.getInstance().setGeo(content);
        } else if ("BWTGetSplash".equals(event.key)) {
            // Falls back to this id when the event carries no content.
            String adId = "MSX_KP_00001";
            if (!TextUtils.isEmpty(event.content)) {
                adId = event.content;
            }
            BwtAdvertDataHelper.refreshSplash(mContext, adId);
        } else if ("BWTRefreshAllBanner".equals(event.key)) {
            if (CityManager.getCurrCityId() <= 0) {
                return;
            }
            long time = BwtAdvertSpUtil.getCacheAllBannerTime(mContext, CityManager.getCurrCityId() + "");
            // The absolute difference also treats a cache time in the future (clock moved back) as
            // elapsed. Example: cached at t, now t+2h gives 7200000, which is over 3600000, so a
            // refresh runs.
            long mis = Math.abs(System.currentTimeMillis() - time);
            // 距上次缓存超过一小时才重新刷新
            if (mis > 3600000L) {
                new RefreshBannerTask(mContext).execute();
            }
            // Runs whether or not the refresh was started.
            DataHelper.getInstance().checkUploadOnStartApp(mContext);
        }
    }

    /**
     * 切换城市的时候
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCitySelect(CityChangedEvent cityEvent) {
        //切换城市的时候，刷新开屏界面
        BwtAdvertDataHelper.refreshSplash(mContext, "MSX_KP_00001");

        //切换城市的时候，请求首页弹窗广告
        String msxTab = Router.getInstance().buildWithUrl("msx://m.torderix.com/main/tab").getRouteClass().activityClass;
        // Uses true, unlike the BWTPopBanner path.
        TorderixAdManager.getInstance().registerPopup(msxTab, true);
    }
}
