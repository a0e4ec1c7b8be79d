/*
 * Carries the inputs of one BuDeng run: BuDengSHHelper reads these fields across all of its steps
 * and reports the outcome to callback.
 */
package com.torderix.yisdk;

import android.app.Activity;

public class RequestBean {

    public BuDengCallback callback;
    public Activity activity;
    public String cityName;
    public String phone;
    public String userId;
    public String cardId;
    public String cityId;
    /**
     * "01" selects type 1 for the QR refresh; any other value selects 2.
     */
    public String direction;
    public String maxTime;

    public RequestBean(Activity activity, String cityName, String phone, String userId, String cardId, String cityId, String direction,String maxTime, BuDengCallback callback) {
        this.activity = activity;
        this.cityName = cityName;
        this.phone = phone;
        this.userId = userId;
        this.cardId = cardId;
        this.cityId = cityId;
        this.direction = direction;
        this.callback = callback;
        this.maxTime = maxTime;
    }



}
