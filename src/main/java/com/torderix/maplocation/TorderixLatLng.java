/*
 * Holds a coordinate pair, with final E6-scaled copies, plus mutable address, province and city,
 * and can be passed between components as a Parcelable. The constructor replaces NaN or infinite
 * input with all zeros. Otherwise it derives the E6 fields first and then rebuilds the plain
 * coordinates from them. Parceling carries the four numbers and the address only, so province and
 * city come back null.
 */
package com.torderix.maplocation;

import android.os.Parcel;
import android.os.Parcelable;

public class TorderixLatLng implements Parcelable {

    private static final String LOG_TAG = "TorderixLatLng";

    /**
     * 纬度
     */
    public final double latitude;
    /**
     * 经度
     */
    public final double longitude;

    /**
     * 纬度 * 1E6
     */
    public final double latitudeE6;
    /**
     * 经度 * 1E6
     */
    public final double longitudeE6;

    /**
     * 地址
     */
    public String address;
    /**
     * 省份
     */
    public String province;
    /**
     * 城市
     */
    public String city;

    /**
     * bwtonlatlng
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param province  省
     * @param cityName  城市
     */
    public TorderixLatLng(double latitude, double longitude, String province, String cityName) {
        // 非法数值时经纬度全部置 0
        if (Double.isNaN(latitude) || Double.isNaN(longitude) || Double.isInfinite(latitude) || Double.isInfinite(longitude)) {
            // All four values are zeroed if either input is bad. For example, (NaN, 120.3) gives
            // 0,0 rather than keeping the valid longitude.
            this.latitudeE6 = 0;
            this.longitudeE6 = 0;
            this.latitude = 0;
            this.longitude = 0;
        } else {
            this.latitudeE6 = (latitude * 1E6);
            this.longitudeE6 = (longitude * 1E6);
            // The plain values round-trip through the E6 ones: 31.581493 gives 31581493.0 and back
            // to 31.581493, up to double rounding.
            this.latitude = (latitudeE6 / 1E6);
            this.longitude = (longitudeE6 / 1E6);
        }

        this.province = province;
        this.city = cityName;
    }


    public static final Parcelable.Creator<TorderixLatLng> CREATOR = new LatLngEntity();

    protected TorderixLatLng(Parcel in) {
        // Must read in exactly the order writeToParcel writes: latitude, longitude, the two E6
        // values, then address.
        latitude = in.readDouble();
        longitude = in.readDouble();
        latitudeE6 = in.readDouble();
        longitudeE6 = in.readDouble();
        address = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(latitudeE6);
        dest.writeDouble(longitudeE6);
        dest.writeString(address);
    }

    @Override
    public String toString() {
        // Includes province and city, which a parceled copy does not carry.
        return "TorderixLatLng{" +
                "address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", latitudeE6=" + latitudeE6 +
                ", longitudeE6=" + longitudeE6 +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}
