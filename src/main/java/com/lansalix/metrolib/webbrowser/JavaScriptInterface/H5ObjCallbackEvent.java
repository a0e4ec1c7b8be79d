/*
 * Holds one callback event as a tag, a function name, a parameter string and a numeric id, all set
 * once by the constructor and only read back through getters.
 */
package com.lansalix.metrolib.webbrowser.JavaScriptInterface;

public class H5ObjCallbackEvent {

    private String tag;
    private String functionName;
    private String param;//json
    private long currentId;

    /**
     * Stores each argument as given, so null strings pass straight through to the getters.
     */
    public H5ObjCallbackEvent(String tag, String functionName, String param, long currentId) {
        this.tag = tag;
        this.functionName = functionName;
        this.param = param;
        this.currentId = currentId;
    }


    public String getTag() {
        return tag;
    }


    public String getFunctionName() {
        return functionName;
    }


    public String getParam() {
        return param;
    }

    public long getCurrentId() {
        return currentId;
    }
}
