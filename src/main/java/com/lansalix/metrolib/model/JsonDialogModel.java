package com.lansalix.metrolib.model;

/**
 * A hint dialog handed to a web page screen as JSON: title, message and its two buttons.
 */
public class JsonDialogModel {
    /**
     * Filled from the page's JSON by field name. Any field missing there stays null.
     */
    private String title;
    private String message;
    private String button1;
    private String button2;

    /**
     * button1 and button2 are the two button labels.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getButton1() {
        return button1;
    }

    public void setButton1(String button1) {
        this.button1 = button1;
    }

    public String getButton2() {
        return button2;
    }

    public void setButton2(String button2) {
        this.button2 = button2;
    }
}
