package com.torderix.metro.reactnative.entity;

import java.util.List;

/**
 * An alert an RN page asks for: title, message and button labels.
 */
public class JsAlertEntity {
    private String title;
    private String message;
    /**
     * Labels in the order the page gave them. The getter hands out this same list, not a copy.
     */
    private List<String> buttons;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getButtons() {
        return buttons;
    }
}
