package com.torderix.metro.city.api;

import com.torderix.metro.city.entity.SupportCityResult;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * @Description: 城市列表Api 服务接口类
 */
public interface CityService {
    /**
     * 获取城市列表
     *
     * @param headerMap
     * @param requestDataJson
     * @return
     */
    @POST("app/home/getSupportCityInfo")
    Observable<BaseResponse<SupportCityResult>> getSupportCities(@HeaderMap Map<String, String> headerMap, @Body String requestDataJson);
}
