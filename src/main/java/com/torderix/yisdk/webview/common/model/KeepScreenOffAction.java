package com.torderix.yisdk.webview.common.model;

/**
 * The page no longer needs the screen kept on.
 */
public class KeepScreenOffAction extends BaseAction {
}
