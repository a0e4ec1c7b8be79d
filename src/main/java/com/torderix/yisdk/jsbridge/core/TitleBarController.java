/*
 * Supplies a JsBridgeNavBar as the host view and forwards each JsBridgeHost call to it unchanged,
 * covering URL loading, events, result reports, header buttons and the title. setHeaderButton maps
 * to setActionItem and setTitle maps to setTitleInfo. The listener passed to the constructor is
 * kept in a public field and is also installed once as the nav bar's click listener.
 */
package com.torderix.yisdk.jsbridge.core;

import android.app.Activity;
import android.view.View;

import com.torderix.yisdk.jsbridge.JsBridgeHost;
import com.torderix.yisdk.jsbridge.view.widget.JsBridgeNavBar;

/**
 * 自定义TitleBar
 */
public class TitleBarController implements JsBridgeHost {
    /**
     * Reassigning this public field does not change the listener already given to the nav bar.
     */
    public ViewListener navClickListener;
    private final JsBridgeNavBar navBar;
    private Activity activity;

    public TitleBarController(Activity act, ViewListener reloadListener) {
        activity = act;
        navClickListener = reloadListener;

        navBar = new JsBridgeNavBar(act);
        navBar.setNavClickListener(reloadListener);
    }

    @Override
    public View getView() {
        return navBar;
    }

    @Override
    public void loadUrl(String url) {
        navBar.loadUrl(url);
    }

    @Override
    public void sendEvent(String event, String params, boolean keepCallback, String callbackId) {
        navBar.sendEvent(event, params, keepCallback, callbackId);
    }

    @Override
    public void reportResult(boolean ok, int code, String message, String callbackId) {
        navBar.reportResult(ok, code, message, callbackId);
    }

    @Override
    public void setHeaderButton(boolean isShow, int position, String icon, String title) {
        navBar.setActionItem(isShow, position, icon, title);
    }

    @Override
    public void setTitle(String title, String subTitle, boolean canClick, String arrowDirection) {
        navBar.setTitleInfo(title, subTitle, canClick, arrowDirection);
    }
}
