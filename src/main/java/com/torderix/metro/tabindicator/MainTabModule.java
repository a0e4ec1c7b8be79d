/*
 * Configures this module at startup from the key/value config that BwtAutoModuleRegister holds.
 * init sets the debug flag, optionally sets the city for MainTabManager, loads the tab config, and
 * pushes API, H5, invite and business domains into ConstantsUtils. It also derives two page URLs,
 * the news page used by getFindUrl and the city activity page. Both keep their built-in defaults
 * until init replaces them.
 */
package com.torderix.metro.tabindicator;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.annotations.InitMethod;
import com.torderix.metro.mine.common.Util.ConstantsUtils;
import com.torderix.modulemanager.BwtAutoModuleRegister;

import java.util.Map;

public class MainTabModule {
    private Context mContext;
    public static boolean isDebug = false;
    //用户中心H5 Url
    private static final String InviteUrl = "api_h5/invite/%1$s/invitePortol.html";
    //邀请链接Url
    private static final String LinkUrl = "api_h5/invite/%1$s/invite.html";

    @InitMethod
    public void init(Context context) {
        mContext = context;
        Map<String, String> config = BwtAutoModuleRegister.getInstance().getConfig();
        // Debug is on only when the value is exactly "true"; any other text or a missing key turns
        // it off.
        isDebug = TextUtils.equals("true", config.get("debug"));
        ConstantsUtils.getInstance().setDebug(isDebug);
        String currCityId = config.get("cityId");
        // A city id that is not a number is ignored and the id set before is kept, which is 0 by
        // default and so means the current city.
        if (!TextUtils.isEmpty(currCityId)) {
            try {
                MainTabManager.setCityId(Integer.parseInt(currCityId));
            } catch (Exception e) {
            }
        }
        MainTabManager.init(context);
        String apiDomain = config.get("apiDomain");
        String apiDomainTest = config.get("apiDomainDebug");
        String apiServer = config.get("apiServerModulePath");
        String h5Server = config.get("apiH5ServerModulePath");
        // The invite paths still hold their %1$s placeholder when stored; isDebug later picks the
        // debug-domain or release-domain variant.
        String inviteUrl = apiDomain + InviteUrl;
        String inviteUrltest = apiDomainTest + InviteUrl;
        String inviteUrlLink = apiDomain + LinkUrl;
        String inviteUrlLinkDebug = apiDomainTest + LinkUrl;
        String mineTestDebugUrl = config.get("busiApiDomainDebug");//测试地址
        String mineReleaseUrl = config.get("busiApiDomain");//线上地址
        // Each optional value is pushed only when present, so missing keys leave whatever
        // ConstantsUtils already holds.
        if (!TextUtils.isEmpty(apiDomain)) {
            ConstantsUtils.getInstance().setApiDomain(apiDomain);
        }
        if (!TextUtils.isEmpty(apiDomainTest)) {
            ConstantsUtils.getInstance().setApiDomainDebug(apiDomainTest);
        }
        if (!TextUtils.isEmpty(apiServer)) {
            ConstantsUtils.getInstance().setApiServerPath(apiServer);
        }
        if (!TextUtils.isEmpty(h5Server)) {
            ConstantsUtils.getInstance().setApiH5ServerPath(h5Server);
        }
        if (!TextUtils.isEmpty(inviteUrl)) {
            ConstantsUtils.getInstance().setInviteUrl(isDebug ? inviteUrltest : inviteUrl);
        }
        if (!TextUtils.isEmpty(inviteUrlLink)) {
            ConstantsUtils.getInstance().setInviteUrlLink(isDebug ? inviteUrlLinkDebug : inviteUrlLink);
        }
        if (!TextUtils.isEmpty(mineTestDebugUrl)) {
            ConstantsUtils.getInstance().setMineBusinessDebugUrl(mineTestDebugUrl);
        }
        if (!TextUtils.isEmpty(mineReleaseUrl)) {
            ConstantsUtils.getInstance().setMineBusinessReleaseUrl(mineReleaseUrl);
        }
        String xiaobuCityLiveDomain = config.get("xiaobuCityLiveDomain");
        String busiAppDomain = config.get("busiAppDomain");
        if (!TextUtils.isEmpty(busiAppDomain)) {
            setCityActivityDomain(busiAppDomain);
        }
        // xiaobuCityLiveDomain is required; without it init throws after every earlier setting has
        // already been applied.
        if (TextUtils.isEmpty(xiaobuCityLiveDomain)) {
            throw new RuntimeException("请在assets文件夹下的bwtconfig.json文件里，配置key为xiaobuCityLiveDomain行闻地址]");
        } else {
            setLiveDomain(xiaobuCityLiveDomain);
        }
    }

    private static String LIVE_DOMAIN = "https://static.tabapp.example/msx/static/news_bwt_lazyload/index.html";
    private static String ACTIVITY_DOMAIN = "https://static.tabapp.example/wxmsx/trial-life-sc/trial-life.html";

    private static void setLiveDomain(String domain) {
        // No slash is inserted, so the domain must end with one for the path to join correctly.
        LIVE_DOMAIN = domain + "msx/static/news_bwt_lazyload/index.html";
    }

    public static String getFindUrl(String gid) {
        // gid is appended as is, with no URL encoding.
        return LIVE_DOMAIN + "?gid=" + gid;
    }

    public static String getCityActivityUrl() {
        return ACTIVITY_DOMAIN;
    }

    private static void setCityActivityDomain(String domain) {
        // Unlike setLiveDomain, the value is used as the whole page URL with no path appended.
        ACTIVITY_DOMAIN = domain;
    }
}
