/*
 * Bridge object exposed to WebView JavaScript for the student-card page. naviReleaseCard opens the
 * card detection screen for a card id and closes the current screen. getRequestParams gathers
 * host, user, key, app-version and device fields into one JSON object.
 */
package com.lansalix.metrolib.webbrowser.JavaScriptInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.router.IAppBaseConfig;
import com.google.gson.Gson;
import com.lansalix.metrolib.MetroLib;
import com.lansalix.metrolib.smartcard.manager.BaseWsManager;
import com.lansalix.metrolib.studentcard.detech.StudentCardDetectActivity;

import java.util.HashMap;

public class StudentCardInterface {

    /**
     * Must be an Activity, because naviReleaseCard casts it in order to finish it.
     */
    private final Context context;

    public StudentCardInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void naviReleaseCard(String cardId) {
        // The card id is passed under "CARD_ID", and the hosting Activity is finished right after
        // the new screen is started.
        Intent intent = new Intent (context, StudentCardDetectActivity.class) ;
        intent.putExtra ("CARD_ID", cardId);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    @JavascriptInterface
    public String getRequestParams() {
        HashMap<String, Object> params = new HashMap<>();

        // getUserInfo() must return a non-null user here, or this call throws
        // NullPointerException.
        String uid = UserManager.getInstance(context).getUserInfo().getUserId();

        Uri uri = Uri.parse(IAppBaseConfig.WEB_BASE_URL_PREFIX_HTTP);
        String host = uri.getHost();
        params.put("host", host);
        params.put("uid", uid);
        params.put("publicKey", BaseWsManager.getStigPublicKey());
        params.put("appCode", MetroLib.getVersionCode());
        params.put("appCodeName",MetroLib.getVersionName());
        params.put("deviceId", SharePreference.getInstance().getDeviceToken());
        params.put("deviceType", "Android");      //String
        params.put("phoneModel", Build.MODEL);      //String
        params.put("board", Build.BRAND);      //String
        params.put("version",  android.os.Build.VERSION.RELEASE);      //String
        params.put("key", "YOUR_API_KEY");

        // The map is unordered, so the key order in the JSON is not fixed.
        return new Gson().toJson(params) ;
    }


}
