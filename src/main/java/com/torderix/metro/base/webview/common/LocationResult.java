/*
 * Package-private status, latitude and longitude strings set once by the constructor; no accessors
 * are defined.
 */
package com.torderix.metro.base.webview.common;

public class LocationResult {
    String status; // 状态
    String lat; // 纬度
    String lng; // 经度

    public LocationResult(String status, String lat, String lng) {
        this.status = status;
        this.lat = lat;
        this.lng = lng;
    }
}
