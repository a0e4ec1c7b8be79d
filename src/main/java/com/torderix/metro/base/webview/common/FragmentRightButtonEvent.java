/*
 * Event carrying button text and the id of the web view it belongs to.
 */
package com.torderix.metro.base.webview.common;

public class FragmentRightButtonEvent {
    public String btnText; // 按钮信息
    public long currentId;// webview获取

    public FragmentRightButtonEvent(String btnText, long currentId) {
        this.btnText = btnText;
        this.currentId = currentId;
    }
}
