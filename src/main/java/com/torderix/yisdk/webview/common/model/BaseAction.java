package com.torderix.yisdk.webview.common.model;

/**
 * A request of the YX page that BwtJsObj hands to its host (ActionListener).
 */
public class BaseAction {
}
