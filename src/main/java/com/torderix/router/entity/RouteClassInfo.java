package com.torderix.router.entity;

/**
 * One entry of the route table: the route url and the class it opens (an Activity, or a Fragment
 * for the main tabs).
 */
public class RouteClassInfo {
    public String url;
    /**
     * Null when the table item has no activityClass, and navigation then opens the 404 page.
     */
    public String activityClass;

    public RouteClassInfo() {
    }

    public RouteClassInfo(String url, String activityClass) {
        this.url = url;
        this.activityClass = activityClass;
    }
}
