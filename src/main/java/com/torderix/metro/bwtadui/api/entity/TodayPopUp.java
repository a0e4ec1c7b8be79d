package com.torderix.metro.bwtadui.api.entity;

/**
 * One pop-up shown today: the day it was shown and the page (class name) it was shown on, kept as JSON in
 * BwtAdvertSpUtil so a pop-up shows once a day a page.
 */
public class TodayPopUp {

    /**
     * Compared as text with the current day, so the format must be the same when writing and
     * comparing.
     */
    private String date;
    private String className;

    public TodayPopUp(String date, String className) {
        this.date = date;
        this.className = className;
    }

    public String getDate() {
        return date;
    }

    public String getClassName() {
        return className;
    }
}
