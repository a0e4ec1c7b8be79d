/*
 * Bridge handlers that drive the native navigator bar through the container's INavigatorControl,
 * where the clickable and isShow flags count as true only when they equal "1". Handlers for
 * buttons, title taps and back presses register the callback's port under an event name on the
 * WebControl instead of answering, so later taps can be reported. show and hide answer success at
 * once, and showLeftBtn and showRightBtn fail when the control reports no earlier set call.
 */
package com.torderix.jsbridge.api;

import android.text.TextUtils;
import android.webkit.WebView;

import com.torderix.jsbridge.IWebContainer;
import com.torderix.jsbridge.annotation.JsNativeMethod;
import com.torderix.jsbridge.bridge.Callback;
import com.torderix.jsbridge.bridge.IBridgeImpl;
import com.torderix.jsbridge.log.JsLogger;
import com.torderix.jsbridge.util.JsonUtil;
import com.torderix.jsbridge.view.widget.segbar.ActionBarSeg;
import com.torderix.jsbridge.view.widget.segbar.SegActionCallBack;
import com.torderix.metro.tools.DeviceUtil;

import org.json.JSONObject;

/**
 * @descrption 导航条相关接口
 */

public class NavigatorApi implements IBridgeImpl {

    private static final String MODULE_NAME = "navigator";

    @JsNativeMethod
    public static void setNavTitle(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);

        String title = param.optString("title");
        String subTitle = param.optString("subTitle");
        // clickable defaults to "0", so a missing key means not clickable; a JSON number 1 also
        // passes, because optString turns it into "1".
        boolean canClick = TextUtils.equals("1", param.optString("clickable", "0"));
        String direction = param.optString("direction", "bottom"); //默认为bottom

        // The title is set before the click event is registered or cleared, and this handler never
        // calls applySuccess or applyFail.
        container.getNavControl().setTitle(title, subTitle, canClick, direction);

        // 可点击时注册导航标题点击事件（OnClickNbTitle），否则清除该事件的注册
        if (canClick) {
            container.getWebControl().addPort("OnClickNbTitle", callback.getPort());
        } else {
            container.getWebControl().removePort("OnClickNbTitle");
        }
    }

    @JsNativeMethod
    public static void setMultiTitle(final IWebContainer webContainer, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);

        // titles is parsed into a String array with null as the fallback given to JsonUtil, and
        // the segments built from it are added as a custom title view.
        String[] subTitles = JsonUtil.parseJSONArray(param.optJSONArray("titles"), (String[]) null);
        // 监听event
        webContainer.getWebControl().addPort("OnClickNbTitle", callback.getPort());
        // Each segment tap reports its index through the WebControl's auto callback event as a
        // title click (onClickNbTitle).
        ActionBarSeg actionBarSeg = new ActionBarSeg(webContainer.getCurActivity(), subTitles, new SegActionCallBack() {
            @Override
            public void segAction(int index) {
                webContainer.getWebControl().getAutoCallbackEvent().onClickNbTitle(index);
            }
        });
        webContainer.getNavControl().addCustomTitleView(actionBarSeg.create());
    }

    @JsNativeMethod
    public static void show(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);
        container.getNavControl().show();
        callback.applySuccess();
    }

    @JsNativeMethod
    public static void hide(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);
        container.getNavControl().hide();
        callback.applySuccess();
    }

    @JsNativeMethod
    public static void showStatusBar(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);
        DeviceUtil.setStatusBarVisibility(container.getCurActivity(), true);
        callback.applySuccess();
    }

    @JsNativeMethod
    public static void hideStatusBar(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);

        DeviceUtil.setStatusBarVisibility(container.getCurActivity(), false);
        callback.applySuccess();
    }

    /**
     * Registers under OnClickBack, whereas hookBackBtn uses the different event OnClickNbBack, so
     * a page hooking both holds two ports.
     */
    @JsNativeMethod
    public static void hookSysBack(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);

        container.getWebControl().addPort("OnClickBack", callback.getPort());
    }

    @JsNativeMethod
    public static void hookBackBtn(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);

        container.getWebControl().addPort("OnClickNbBack", callback.getPort());
    }

    @JsNativeMethod
    public static void setRightBtn(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);

        // isShow is true only for "1", and a missing key gives "" and so false. index defaults to
        // 0, and a missing imageUrl or text becomes an empty string.
        boolean isShow = TextUtils.equals("1", param.optString("isShow"));
        int index = param.optInt("index", 0);
        String iconImage = param.optString("imageUrl");
        String text = param.optString("text");

        container.getNavControl().setRightBtn(isShow, index, iconImage, text);
        // Every call registers this callback under OnClickNbRight, and no success is sent.
        container.getWebControl().addPort("OnClickNbRight", callback.getPort());
    }

    @JsNativeMethod
    public static void setLeftBtn(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);

        boolean isShow = TextUtils.equals("1", param.optString("isShow"));
        int index = param.optInt("index", 0);
        String iconImage = param.optString("imageUrl");
        String text = param.optString("text");
        container.getNavControl().setLeftBtn(isShow, index, iconImage, text);
        container.getWebControl().addPort("OnClickNbLeft", callback.getPort());
    }

    @JsNativeMethod
    public static void showRightBtn(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);

        int index = param.optInt("index", 0);
        // The control returns false when setRightBtn was never called for it, which becomes an
        // applyFail with that message.
        if (container.getNavControl().showRightBtn(index)) {
            callback.applySuccess();
        } else {
            callback.applyFail("setRightBtn未被调用过");
        }
    }


    @JsNativeMethod
    public static void showLeftBtn(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);

        int index = param.optInt("index", 0);

        if (container.getNavControl().showLeftBtn(index)) {
            callback.applySuccess();
        } else {
            callback.applyFail("setLeftBtn未被调用过");
        }
    }

    @JsNativeMethod
    public static void hideRightBtn(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);

        int index = param.optInt("index", 0);

        // Unlike showRightBtn, hiding has no failure path: success is sent once the control
        // returns.
        container.getNavControl().hideRightBtn(index);
        callback.applySuccess();
    }

    @JsNativeMethod
    public static void hideLeftBtn(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);

        int index = param.optInt("index", 0);
        container.getNavControl().hideLeftBtn(index);
        callback.applySuccess();
    }

    @JsNativeMethod
    public static void setRightMenu(final IWebContainer container, WebView wv, JSONObject param, Callback callback) {
        JsLogger.json(param);
        // Always fails with the message meaning not supported; the parameters are only logged.
        callback.applyFail("不支持");
    }

    public static String getModuleName() {
        return MODULE_NAME;
    }
}
