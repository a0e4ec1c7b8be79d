package com.lansalix.metrolib.main.manager;

import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.utils.webrequest.BasicNameValuePair;
import com.lansalix.metrolib.utils.webrequest.WebServiceUtils;
import com.torderix.router.IAppBaseConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The "mine" page services: the app version check and the user's menu. Both answer raw JSON text
 * (null when the server cannot be reached).
 */
public class MineWsManager implements IAppBaseConfig {

    /**
     * A single shared instance; the constructor is private.
     */
    private static final MineWsManager ourInstance = new MineWsManager();

    public static MineWsManager getInstance() {
        return ourInstance;
    }

    private MineWsManager() {
    }

    /** {data: {versionStatus, parameter: {forceUpdates, title, description, apkUrl, appStoreUrl}}} */
    public String checkVersion() {
        List<BasicNameValuePair> params = new ArrayList<>();
        // The server compares these with its latest release. deviceType is always "Android".
        params.add(new BasicNameValuePair("appCode", MetroLib.getVersionCode()));
        params.add(new BasicNameValuePair("appCodeName", MetroLib.getVersionName()));
        params.add(new BasicNameValuePair("deviceType", "Android"));
        // The call blocks on the network, so it must not run on the main thread.
        return WebServiceUtils.postNomarlJson(HTML_MINE_CHECK_VERSION_URL, params);
    }

    /**
     * The menu is built for the given user id.
     */
    public String getMyMnue(String userId) {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userId));
        return WebServiceUtils.postNomarlJson(HTML_MINE_MENU_URL, params);
    }
}
