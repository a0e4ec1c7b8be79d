package com.torderix.metro.sharedata;

import com.torderix.metro.sharedata.sp.SharePreference;

/**
 * The user's current city (chosen) and the city the device is located in, kept in SharePreference.
 * Needs SharePreference.init, which ShareDataModule runs at start.
 */
public class CityManager {

    /**
     * @return the current city id, 0 while none is chosen
     */
    public static int getCurrCityId() {
        return SharePreference.getInstance().getCurrCityId();
    }

    public static String getCurrCityName() {
        return SharePreference.getInstance().getCurrCityName();
    }

    public static void setCurrentCity(int cityId, String cityName) {
        // SharePreference takes the name first and the id second, the reverse of this method's
        // order.
        SharePreference.getInstance().setCurrCity(cityName, cityId);
    }

    public static String getLocationCityName() {
        return SharePreference.getInstance().getLocationCity();
    }

    /**
     * The location city is separate from the current city; setting one leaves the other unchanged.
     */
    public static void setLocationCityName(String cityName) {
        SharePreference.getInstance().setLocationCity(cityName);
    }
}
