package com.lansalix.metrolib.studentcard.model;

/**
 * One status note of a student card (e.g. its expiry), with the colour (#RRGGBB) it is shown in.
 */
public class DeadlineItem {
    /**
     * No constructor or setter assigns these fields, so both getters return null unless the object
     * is filled reflectively.
     */
    private String note;
    private String color;

    public String getNote() {
        return note;
    }

    public String getColor() {
        return color;
    }
}
