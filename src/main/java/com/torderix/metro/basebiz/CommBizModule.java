/*
 * Sets up the common business module. init stores the application context, subscribes to the event
 * bus and runs a version check that can wipe stored data once per app version code. Login, logout
 * and token-expiry events each clear some preference files through DataHelper and adjust the
 * logger's user id. Entering the background uploads log files, and a refresh event can renew the
 * user token. All handlers run on EventBus background threads and use mContext set by init, so
 * init must run before any event arrives.
 */
package com.torderix.metro.basebiz;

import android.content.Context;
import android.content.res.AssetManager;

import com.torderix.metro.annotations.InitMethod;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.BackToForegroundEvent;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.EnterBackgroundEvent;
import com.torderix.metro.sharedata.event.LoginSuccEvent;
import com.torderix.metro.sharedata.event.LogoutEvent;
import com.torderix.metro.sharedata.event.TokenOverdueEvent;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.modulemanager.BwtAutoModuleRegister;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CommBizModule {

    private Context mContext;
    /**
     * Maps version code strings to flags; checkCache treats a "true" value as a request to wipe
     * stored data for that version.
     */
    private Map<String, String> mCacheMap = new HashMap<>();

    @InitMethod
    public void init(Context application) {
        mContext = application;
        EventBus.getDefault().register(this);
        checkCache();
    }

    /**
     * Runs at most once per version code: saveIsCache marks the current code as done, and
     * isClearCache then returns early on later starts with the same code.
     */
    private void checkCache() {
        int versionCode = CommonUtil.getVersionCode(mContext);
        if (DataHelper.isClearCache(mContext, "" + versionCode)) {
            return;
        }

        if (mCacheMap == null) {
            DataHelper.saveIsCache(mContext, versionCode);
            return;
        }

        // With no flags at all, data is cleared and the version is marked.
        if (mCacheMap.isEmpty()) {
            clear();
            DataHelper.saveIsCache(mContext, versionCode);
            return;
        }

        String currentFlag = mCacheMap.get("" + versionCode);
        // A "true" flag for the running version clears data at once.
        if ("true".equals(currentFlag)) {
            clear();
        } else {
            int lastCurrentVersion = DataHelper.getLastCurrentVersion(mContext);
            // Zero means no version was ever recorded, so skipped versions are not checked.
            if (lastCurrentVersion == 0) {
                //表示之前没清过
            } else {
                // Collects versions strictly between the last recorded one and the running one.
                // With last 10 and current 13, only keys "11" and "12" qualify, and keys that are
                // not numbers are skipped.
                List<String> needCacheKey = new ArrayList<>();
                Set<String> keys = mCacheMap.keySet();
                for (String key : keys) {
                    int i = 0;
                    try {
                        i = Integer.parseInt(key);
                        if (i > lastCurrentVersion && i < versionCode) {
                            needCacheKey.add(key);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                // One flagged skipped version is enough to clear, so the loop stops there.
                for (String key : needCacheKey) {
                    String skippedFlag = mCacheMap.get(key);
                    if ("true".equals(skippedFlag)) {
                        clear();
                        break;
                    }
                }
            }
        }
        // Reached on every path past the first check; it marks this version done and stores it as
        // the last recorded version for the next upgrade.
        DataHelper.saveIsCache(mContext, versionCode);
    }

    /**
     * Wipes the comm_biz, module cache-date and bicycle preference files and resets the logger's
     * user id.
     */
    private void clear() {
        DataHelper.clear(mContext);
        DataHelper.clearModuleCache(mContext);
        DataHelper.clearBicycleToken(mContext);
        Logger.setUserId("");
        Logger.d("CommBizModule", "缓存已清除");
    }

    private void reloadRouteFile() {
        CommBizManager.getInstance().downloadRouteFile(mContext);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventEnterBackground(EnterBackgroundEvent event) {
        // Log files are uploaded only when the registered config's "debug" value is not "true",
        // which includes when it is missing.
        String con = BwtAutoModuleRegister.getInstance().getConfig().get("debug");
        if (!"true".equals(con)) {
            CommBizManager.getInstance().uploadLogFiles(mContext);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventBackToForeground(BackToForegroundEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventLoginSucc(LoginSuccEvent event) {
        // Clears data left from an earlier session before tagging logs with the new user's id.
        DataHelper.clear(mContext);
        DataHelper.clearModuleCache(mContext);
        DataHelper.clearBicycleToken(mContext);
        Logger.setUserId(UserManager.getInstance(mContext).getUserInfo().getUserId());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventLogout(LogoutEvent event) {
        CommBizManager.getInstance().cancelAllAsyncTask();
        DataHelper.clear(mContext);
        DataHelper.clearModuleCache(mContext);
        DataHelper.clearBicycleToken(mContext);
        Logger.setUserId("");
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventTokenOverdue(TokenOverdueEvent event) {
        // Unlike logout, expiry keeps the bicycle preferences and the logger's user id.
        CommBizManager.getInstance().cancelAllAsyncTask();
        DataHelper.clear(mContext);
        DataHelper.clearModuleCache(mContext);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onRefreshTokenEvent(CommBizEvent commBizEvent) {
        if (commBizEvent == null) return;
        if ("BWTRefreshToken".equals(commBizEvent.key)) {
            // Renews only for a logged-in user whose last recorded refresh is at least three days
            // old.
            if (UserManager.getInstance(mContext).isLogin() && DataHelper.needRefreshToken(mContext)) {
                CommBizManager.getInstance().refreshUserToken(mContext);
            }
        }
    }

    /**
     * Opens the named asset and parses it; an open or parse failure gives null.
     */
    private Map<String, String> readConfigFile(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream is = assetManager.open(fileName);
            return readConfigFromInputStream(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the whole stream in one read sized by available() and decodes it with the platform
     * default charset. Every top-level JSON key is copied with its value as a string, and any
     * failure returns null.
     */
    private Map<String, String> readConfigFromInputStream(InputStream is) {
        try {
            int length = is.available();
            byte[] bytes = new byte[length];
            is.read(bytes);
            is.close();

            String s = new String(bytes);
            Map<String, String> map = new HashMap<String, String>();

            JSONObject jsonObject = new JSONObject(s);
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
            return map;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
