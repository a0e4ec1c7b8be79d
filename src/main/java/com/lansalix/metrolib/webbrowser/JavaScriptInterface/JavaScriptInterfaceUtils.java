package com.lansalix.metrolib.webbrowser.JavaScriptInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.lansalix.metrolib.constant.IJavaScriptConstant;
import com.lansalix.metrolib.constant.IToastSataus;
import com.lansalix.metrolib.station.StationDetailNewActivity;
import com.lansalix.metrolib.utils.LogUtils;
import com.torderix.app.util.PhoneUtils2;
import com.lansalix.metrolib.utils.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

public class JavaScriptInterfaceUtils implements IJavaScriptConstant {


    /**
     * Returns true for every URL whose scheme does not start with "file", so http(s) pages are
     * loaded by the explicit loadUrl below and file URLs are left to the WebView; an unparseable
     * URL also returns true.
     */
    public static boolean dealShouldOverrideUrlLoading(WebViewClient webViewClient, final Activity activity, Handler mHandler, WebView webView, String url) {
        LogUtils.i("X5WebActivity::shouldOverrideUrlLoading：" + url);
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return true;
        }
        String scheme = uri.getScheme();
        if (scheme != null) {
            // The scheme is lower-cased so the case-sensitive "tel" check below still matches
            // "TEL:".
            scheme = scheme.toLowerCase();
        }
        LogUtils.i("X5WebActivity::onJsPrompt：scheme = " + scheme);
        LogUtils.i("X5WebActivity::onJsPrompt：authority = " + uri.getAuthority());
        if ("tel".equals(scheme)) {
            // For an opaque URI such as "tel:10086" the authority is null, so the scheme-specific
            // part "10086" is dialed.
            PhoneUtils2.dial(activity, uri.getAuthority() != null ? uri.getAuthority() : uri.getSchemeSpecificPart());
        }

        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            webView.loadUrl(url);
        }

        if ("alipays".equalsIgnoreCase(scheme)) {
            jumpAlipay(activity, url);
        }

        if ("stigjs".equalsIgnoreCase(scheme)) {
            if ("commonFunc".equalsIgnoreCase(uri.getAuthority())) {
                String arg1 = uri.getQueryParameter("arg1");
                String arg2 = uri.getQueryParameter("arg2");
                // The query values are captured before posting, and the toast runs on the
                // Handler's looper thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showX(activity, IToastSataus.TOAST_STATUS_SHOW_SUCCESS, arg1 + " || " + arg2);
                    }
                });
            } else if ("stationdetail".equalsIgnoreCase(uri.getAuthority())) {
                final String stationCode = uri.getQueryParameter("stationcode");
                final String stationName = uri.getQueryParameter("stationName");
                final String stationTransfer_ = uri.getQueryParameter("StationTransfer");
                final String lat = uri.getQueryParameter("STIG_LAT");
                final String lng = uri.getQueryParameter("STIG_LNG");
                final String scale = uri.getQueryParameter("STIG_SCALE");

                // At least one of station code or name must be non-empty; with both empty, nothing
                // is opened.
                if (!TextUtils.isEmpty(stationCode) || !TextUtils.isEmpty(stationName)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent stationDetailIntent = new Intent(activity, StationDetailNewActivity.class ) ;
                            stationDetailIntent.putExtra("STIG_Station_Code", stationCode);
                            stationDetailIntent.putExtra("STIG_Station_Name", stationName);
                            stationDetailIntent.putExtra("STIG_LAT", lat);
                            stationDetailIntent.putExtra("STIG_LNG", lng);
                            // The scale defaults to 17 when it is missing or unparseable;
                            // otherwise it is rounded, e.g. "16.6" becomes 17 and "15.2" becomes
                            // 15.
                            if (TextUtils.isEmpty(scale)) {
                                stationDetailIntent.putExtra("STIG_SCALE", 17);
                            } else {
                                int scaleValue;
                                try {
                                    scaleValue = Math.round(Float.parseFloat(scale));
                                } catch (NumberFormatException e) {
                                    scaleValue = 17;
                                }
                                stationDetailIntent.putExtra("STIG_SCALE", scaleValue);
                            }
                            // A missing transfer value is passed as an empty string, so the detail
                            // screen never receives null for it.
                            stationDetailIntent.putExtra("STIG_Station_transfer", stationTransfer_ == null ? "" : stationTransfer_);
                            activity.startActivity(stationDetailIntent);
                        }
                    });


                }
            } else if ("miniProgram".equalsIgnoreCase(uri.getAuthority())) {// 小程序调起
                String path = uri.getQueryParameter("path");
                String appid = uri.getQueryParameter("appid");
                // The appid query value becomes the mini program's userName; path may be empty.
                callWXPaySign( activity,path,appid ) ;
            }
        }
        // A URL without a scheme reaches getScheme() as null here.
        return !Uri.parse(url).getScheme().startsWith("file");
    }

    public static void  jumpAlipay ( Context context , String url  ) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector makes the intent resolve only by its action,
            // data and the BROWSABLE category, not by a class named in the URL.
            intent.setComponent(null);
            intent.setSelector(null);
            // Strips any URI-permission grant flags that the parsed URI carried, keeping every
            // other flag.
            intent.setFlags(intent.getFlags()
                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Launches the release build of a WeChat mini program. A toast is shown only when sendReq
     * fails and WeChat is also not found installed; any exception is caught and printed.
     */
    public static void callWXPaySign(Context context , String path, String id ){
        try{
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = id; // 填小程序原始id
            if(!TextUtils.isEmpty(path)){
                req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
            }
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            boolean isOpen = api.sendReq(req);

            if(!isOpen){
                if (!isWeixinAvilible(context)) {
                    ToastUtil.show("请您检查是否安装微信！");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static boolean dealOnJsPrompt(WebChromeClient webChromeClient, final Activity activity, Handler mHandler, WebView webView, final String url, final String message, String defaultValue, final JsPromptResult jsPromptResult) {
        LogUtils.i("X5WebActivity::onJsPrompt：url = " + url);
        LogUtils.i("X5WebActivity::onJsPrompt：message = " + message);
        LogUtils.i("X5WebActivity::onJsPrompt：defaultValue = " + defaultValue);
        Uri uri = Uri.parse(message);
        if (uri == null) {
            // When the message cannot be parsed, the decision is delegated to the supplied
            // WebChromeClient's own onJsPrompt.
            return webChromeClient.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        }
        String scheme = uri.getScheme();
        if (scheme != null) {
            scheme = scheme.toLowerCase();
        }
        LogUtils.i("X5WebActivity::onJsPrompt：scheme = " + scheme);
        LogUtils.i("X5WebActivity::onJsPrompt：authority = " + uri.getAuthority());
        if ("stigjs".equalsIgnoreCase(scheme)) {
            // The authority is compared case-sensitively here, unlike the equalsIgnoreCase checks
            // in dealShouldOverrideUrlLoading.
            if ("commonSyncFunc".equals(uri.getAuthority())) {
                final String arg3 = uri.getQueryParameter("arg3");
                final String arg4 = uri.getQueryParameter("arg4");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showX(activity, IToastSataus.TOAST_STATUS_SHOW_SUCCESS, arg3 + " || " + arg4);
                        // confirm() supplies the string the page's prompt() call returns; it runs
                        // after this method has already returned true.
                        jsPromptResult.confirm("我来自onJsPrompt");
                    }
                });
                return true;
            }
        }
        return false;
    }




    /**
     * Linearly scans all installed packages for the WeChat package name; a null list counts as not
     * installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

}
