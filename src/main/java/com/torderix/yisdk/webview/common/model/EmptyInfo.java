package com.torderix.yisdk.webview.common.model;

/**
 * 空数据
 */
public class EmptyInfo extends BaseAction {
}
