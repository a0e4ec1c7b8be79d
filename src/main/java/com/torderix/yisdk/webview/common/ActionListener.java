package com.torderix.yisdk.webview.common;

import com.torderix.yisdk.webview.common.model.BaseAction;

/**
 * The YX page's host: BwtJsObj hands each request of the page to it as an action.
 */
public interface ActionListener {

    /**
     * Called once per page request; the action's subclass tells what the page wants.
     */
    void handleAction(BaseAction action);
}
