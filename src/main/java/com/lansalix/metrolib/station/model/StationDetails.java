package com.lansalix.metrolib.station.model;

/**
 * A place near a station (a bus stop, an exit's surroundings): name, distance in metres, address
 * (bus lines separated by ";") and position.
 */
public class StationDetails {
    private String address;
    /**
     * Metres as text, so parse before comparing: as strings, "900" sorts after "1200".
     */
    private String distance;
    private String exitId;
    private String gaodeid;
    private String infoId;
    /**
     * Latitude and longitude are text, not numbers.
     */
    private String latitude;
    private String longitude;
    private String name;
    private String typecode;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getExitId() {
        return exitId;
    }

    public void setExitId(String exitId) {
        this.exitId = exitId;
    }

    public String getGaodeid() {
        return gaodeid;
    }

    public void setGaodeid(String gaodeid) {
        this.gaodeid = gaodeid;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypecode() {
        return typecode;
    }

    public void setTypecode(String typecode) {
        this.typecode = typecode;
    }

    /**
     * rating has a setter but no getter, so it is written and never read here.
     */
    private String rating;

    public void setRating(String rating) {
        this.rating = rating;
    }
}
