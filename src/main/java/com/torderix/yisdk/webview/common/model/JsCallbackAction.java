package com.torderix.yisdk.webview.common.model;

/**
 * A page function to call back in the page registered under a tag, for the page load it was asked in.
 */
public class JsCallbackAction extends BaseAction {
    /**
     * Tag of the registered page the function lives in.
     */
    private final String objTag;
    private final String functionName;
    private final String params;
    /**
     * Id of the page load the call was asked in, so an answer meant for an older load can be told
     * apart.
     */
    private final long currentId;

    public JsCallbackAction(String objTag, String functionName, String params, long currentId) {
        this.objTag = objTag;
        this.functionName = functionName;
        this.params = params;
        this.currentId = currentId;
    }

    public String getObjTag() {
        return objTag;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getParams() {
        return params;
    }

    public long getCurrentId() {
        return currentId;
    }
}
