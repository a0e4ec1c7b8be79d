package com.torderix.metro.scene.entity;

import java.io.Serializable;

/**
 * One site card of the scene pager: its picture, link, position and distance in metres.
 */
public class SiteViewInfo implements Serializable {
    private String mainImageUrl;
    private String jumpLink;
    /**
     * Coordinates stay strings as received. Distance is an int, so a missing value reads 0.
     * Serializable lets the card be passed in an Intent or Bundle.
     */
    private String latitude;
    private String longitude;
    private int distance;

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getDistance() {
        return distance;
    }
}
