package com.torderix.yisdk.webview.common.model;

/**
 * The page asks for the location permission.
 */
public class PermissionAction extends BaseAction {
}
