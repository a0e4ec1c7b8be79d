/*
 * Describes one advert event by advertisement id, ad space code, material id, event type, event
 * time and an int state. It differs from UpdateAdvertInfo only by the extra state field and by
 * naming the material field adMateriel_id.
 */
package com.torderix.metro.bwtadui.api.entity;

public class UpdateAdvert {
    //advertisement_id
    private String advertisement_id;

    //广告位code
    private String adspace_code;

    //素材Id
    private int adMateriel_id;

    //事件类型
    private String event_type;

    //事件产生时间（时间戳）
    private long event_time;

    /**
     * There is no comment for this value, and it stays 0 until it is set.
     */
    private int state;

    public String getAdvertisement_id() {
        return advertisement_id;
    }

    public void setAdvertisement_id(String advertisement_id) {
        this.advertisement_id = advertisement_id;
    }

    public long getEvent_time() {
        return event_time;
    }

    public void setEvent_time(long event_time) {
        this.event_time = event_time;
    }

    public String getAdspace_code() {
        return adspace_code;
    }

    public void setAdspace_code(String adspace_code) {
        this.adspace_code = adspace_code;
    }

    /**
     * The getter and setter names match those in UpdateAdvertInfo, although the field names
     * differ.
     */
    public int getAdMateriel_id() {
        return adMateriel_id;
    }

    public void setAdMateriel_id(int adMateriel_id) {
        this.adMateriel_id = adMateriel_id;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
