/*
 * Carries an AdvertInfo, a class name string and a boolean flag, all set by the constructor and
 * kept in public mutable fields.
 */
package com.torderix.metro.bwtadui.event;

import com.torderix.metro.bwtadui.api.entity.AdvertInfo;

public class RecePopUpAdvertEvent {

    public AdvertInfo advertInfo;
    public String className;
    public boolean fromAfterChangeCity;

    public RecePopUpAdvertEvent(AdvertInfo advertInfo, String className, boolean fromAfterChangeCity) {
        this.advertInfo = advertInfo;
        this.className = className;
        this.fromAfterChangeCity = fromAfterChangeCity;
    }
}
