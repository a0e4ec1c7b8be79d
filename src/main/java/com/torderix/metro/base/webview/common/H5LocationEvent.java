package com.torderix.metro.base.webview.common;

/**
 * The outcome of a location the page asked for: whether it succeeded, and the JSON of a
 * LocationCityH5Entity handed to the page's location callback.
 */
public class H5LocationEvent {
    private final boolean success;
    /**
     * JSON of a LocationCityH5Entity, passed through as text; the page's callback parses it.
     */
    private final String result;

    public H5LocationEvent(boolean success, String result) {
        this.success = success;
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }
}
