/*
 * Bridge object exposed to WebView JavaScript that reports device and user info and opens native
 * screens. getDeviceInfo and getAuthInfo return JSON strings. The bus and history actions are
 * delegated to the Callback given at construction, while the other actions navigate directly
 * through the Router or an explicit Intent using the stored Context.
 */
package com.lansalix.metrolib.webbrowser.JavaScriptInterface;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.userinfo.business.views.ChengGuiUserInfoActivity;
import com.torderix.router.IAppBaseConfig;
import com.torderix.router.Router;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCollector {

    private final Context context;
    /**
     * Receives only the gotoBusSite and gotoHistory actions; it is never null-checked.
     */
    private final Callback callback;

    public PersonCollector(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @JavascriptInterface
    public String getDeviceInfo() throws JSONException {
        // The result has the form {"os":"Android","model":"<brand>
        // <model>","version":"<release>"}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("os", "Android");
        jsonObject.put("model", Build.BRAND + " " + Build.MODEL);
        jsonObject.put("version", Build.VERSION.RELEASE);
        return jsonObject.toString();
    }

    /**
     * 跳转至支付渠道管理界面
     */
    @JavascriptInterface
    public void gotoPayChannel() {
        // The Router is called here without the stored Context, unlike gotoRechargeRecord.
        Router.getInstance().buildWithName("BWTPayManagerPage")
                .navigation();
    }

    /**
     * 跳转至充值记录
     */
    @JavascriptInterface
    public void gotoRechargeRecord() {
        Router.getInstance().buildWithUrl(IAppBaseConfig.MINE_TRANSACTION_DETAILS_VIEW_URL)
                .navigation(context);
    }

    /**
     * 跳转至已购公交站牌
     */
    @JavascriptInterface
    public void gotoBusSite() {
        callback.onBus();
    }

    /**
     * 获取信息
     */
    @JavascriptInterface
    public String getAuthInfo() {
        BwtUserInfo userInfo = UserManager.getInstance(context).getUserInfo();
        // Gson serialises a null user as the string "null".
        return new Gson().toJson(userInfo);
    }

    /**
     * 我的个人中心
     */
    @JavascriptInterface
    public void gotoCenter(){
        // Started from the stored Context with no extra flags.
        Intent intent = new Intent(context, ChengGuiUserInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转至已购历史票
     */
    @JavascriptInterface
    public void gotoHistory() {
        callback.onHistory();
    }

    /**
     * Implemented by the host to handle the page actions that this bridge does not navigate to
     * itself.
     */
    public interface Callback {
        void onHistory();
        void onBus();
    }

}
