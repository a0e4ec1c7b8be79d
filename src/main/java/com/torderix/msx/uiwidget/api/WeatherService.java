/*
 * Retrofit interface for one GET call to an absolute weather URL, with every entry of the map sent
 * as a query parameter.
 */
package com.torderix.msx.uiwidget.api;

import com.torderix.msx.uiwidget.api.response.WeatherResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface WeatherService {

    //高德天气
    @GET("https://restapi.amap.com/v3/weather/weatherInfo")
    Observable<WeatherResponse> getWeatherInfo(@QueryMap Map<String, String> map);
}
