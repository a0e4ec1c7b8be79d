/*
 * Contract for the host of one web page, giving bridge handlers its current Activity, page entity,
 * navigator control, WebControl, progress bar and BwtWebView, plus a long-click toggle.
 */
package com.torderix.jsbridge;

import android.app.Activity;
import android.widget.ProgressBar;

import com.torderix.jsbridge.control.WebControl;
import com.torderix.jsbridge.entity.WebPageEntity;
import com.torderix.jsbridge.view.BwtWebView;

public interface IWebContainer {

    Activity getCurActivity();

    WebPageEntity getWebPageEntity();

    void setWebPageEntity(WebPageEntity webPageEntity);

    INavigatorControl getNavControl();

    WebControl getWebControl();

    ProgressBar getProgressBar();

    void enableLongClick(boolean isEnable);

    BwtWebView getWebView();
}
