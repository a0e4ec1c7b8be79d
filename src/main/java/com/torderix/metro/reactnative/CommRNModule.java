/*
 * Reads the module config from BwtAutoModuleRegister at startup, picks debug or release values,
 * and copies the results into the CommRNManager singleton. The debug flag decides which API domain
 * keys are read and which CodePush key is kept for each bundle. The CodePush setting is a JSON
 * array that is parsed into CodePushEntity objects.
 */
package com.torderix.metro.reactnative;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.annotations.InitMethod;
import com.torderix.metro.reactnative.entity.CodePushEntity;
import com.torderix.modulemanager.BwtAutoModuleRegister;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommRNModule {

    private Context mContext;
    private Map<String, String> mCodePushKeyMap = new HashMap<>();

    private boolean mDebug;
    private String mRealDomain, mServerDomain, mAdDomain, mBundleId;


    @InitMethod
    public void init(Context context) {
        Map<String, String> config = BwtAutoModuleRegister.getInstance().getConfig();
        // Only the exact string "true" turns debug on; any other value or a missing key leaves it
        // false.
        if ("true".equals(config.get("debug"))) {
            mDebug = true;
        }

        mBundleId = config.get("bundleId");

        mRealDomain = config.get(mDebug ? "apiDomainDebug" : "apiDomain");
        mServerDomain = mRealDomain + config.get("apiServerModulePath");
        mAdDomain = config.get(mDebug ? "busiApiDomainDebug" : "busiApiDomain");

        if (!TextUtils.isEmpty(mAdDomain)) {
            mAdDomain = mAdDomain.replace("/api/", "");
        }

        String codePushStr = config.get("codePush");
        if (!TextUtils.isEmpty(codePushStr)) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<CodePushEntity>>() {}.getType();
            List<CodePushEntity> codePushEntities = gson.fromJson(codePushStr, type);
            for (CodePushEntity codePushEntity : codePushEntities) {
                // Keys drop the ".bundle" text, so "home.bundle" is stored under "home". A later
                // entry with the same bundle name overwrites an earlier one.
                mCodePushKeyMap.put(codePushEntity.getBundleName().replace(".bundle", ""),
                        mDebug ? codePushEntity.getDebugKey() : codePushEntity.getReleaseKey());
            }
        }

        CommRNManager.getInstance().setDebug(mDebug);
        CommRNManager.getInstance().setRealDomain(mRealDomain);
        CommRNManager.getInstance().setServerDomain(mServerDomain);
        CommRNManager.getInstance().setAdDomain(mAdDomain);
        // The same map object is handed over, so later changes to it are visible through
        // CommRNManager.
        CommRNManager.getInstance().setCodePushKeyMap(mCodePushKeyMap);
        CommRNManager.getInstance().setBundleId(mBundleId);

    }
}
