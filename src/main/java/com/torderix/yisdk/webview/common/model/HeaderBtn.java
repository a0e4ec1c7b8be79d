package com.torderix.yisdk.webview.common.model;

/**
 * The top bar's right button: its text or icon, and the page function a tap calls with its param.
 */
public class HeaderBtn extends BaseAction {
    public String text;
    /**
     * A page function name, called when the button is tapped.
     */
    public String jsFunction;
    public String jsParam;
    public String iconUrl;

    public HeaderBtn(String text, String jsFunction, String jsParam) {
        // Text-only button: iconUrl stays null.
        this(text, jsFunction, jsParam, null);
    }

    public HeaderBtn(String text, String jsFunction, String jsParam, String iconUrl) {
        this.text = text;
        this.jsFunction = jsFunction;
        this.jsParam = jsParam;
        this.iconUrl = iconUrl;
    }
}
