package com.lansalix.metrolib.station.model;

import java.util.List;

/**
 * An exit of a station with the places around it.
 */
public class RoundInfo {
    private String eid;
    private String name;
    /**
     * Coordinates stay as text; they are not parsed here.
     */
    private String latitude;
    private String longitude;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Public and possibly null. StationDetailNewActivity checks it before walking it.
     */
    public List<StationDetails> infoList;
}
