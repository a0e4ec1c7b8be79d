/*
 * Builds the query parameters for a weather lookup and returns the request as an Observable. The
 * Observable subscribes on the IO scheduler and delivers results on the Android main thread. The
 * Retrofit service comes from BaseApi's unsigned-service factory.
 */
package com.torderix.msx.uiwidget.api;

import com.torderix.metro.network.BaseApi;
import com.torderix.msx.uiwidget.api.response.WeatherResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WeatherApi extends BaseApi {

    private static WeatherService getService() {
        return getNoneSignService(WeatherService.class);
    }

    public static Observable<WeatherResponse> getWeather(String key, String city) {
        Map<String, String> map = new HashMap<>();
        // Appends "00" to the given city, so "3101" is sent as "310100".
        map.put("city", city + "00");
        map.put("key", key);
        map.put("extesions", "base");
        map.put("output", "JSON");
        return getService().getWeatherInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
