/*
 * Receives AMap location callbacks, logs a readable summary of each, and hands one TorderixLatLng
 * per non-null result to the single LocationCallBack given at construction. Province and city
 * default to empty strings when AMap reports none. getMsg builds text used only for logging and
 * does not affect the result passed on.
 */
package com.torderix.maplocation;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.torderix.metro.logger.Logger;

/**
 * Turns each AMap result into a TorderixLatLng. A result with both coordinates at 0 is replaced by
 * the default coordinates.
 */
public class LocationListener implements AMapLocationListener {

    /**
     * May be null; results are then still built and logged but dropped.
     */
    private LocationCallBack callBack;

    public LocationListener(LocationCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 默认的经纬度
     */
    private static final double DEFAULT_LATITUDE = 31.581493;
    private static final double DEFAULT_LONGITUE = 120.306391;

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null result produces no log line and no callback.
        if (null == location) {
            return;
        }
        // 1 log输出数据
        StringBuffer sb = getMsg(location);
        Logger.d("TorderixLocation", sb.toString());

        String province = "";
        if (!TextUtils.isEmpty(location.getProvince())) {
            province = location.getProvince();
        }

        // 城市
        String city = "";
        if (!TextUtils.isEmpty(location.getCity())) {
            city = location.getCity();
        }

        // 2 定位成功
        TorderixLatLng bwtonlatlng = new TorderixLatLng(location.getLatitude(), location.getLongitude(), province, city);
        // The address is copied as AMap reports it and may be null or empty, unlike province and
        // city.
        bwtonlatlng.address = location.getAddress();

        // 3 定位失败
        if (location.getLatitude() == 0 && location.getLongitude() == 0) { //定位失败时使用默认经纬度
            // Reached when both coordinates are exactly 0, whatever the error code. The
            // replacement has empty province and city and a null address, so the address set above
            // is lost.
            bwtonlatlng = new TorderixLatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUE, "", "");
        }

        // Checked after building and logging, so the log entry appears even when nobody receives
        // the result.
        if (callBack == null) {
            return;
        }

        // 4 接口回调
        callBack.onReceiveLocation(bwtonlatlng);

    }

    /**
     * log 信息
     *
     * @param location
     * @return
     */
    private StringBuffer getMsg(AMapLocation location) {
        // Error code 0 counts as success, and the location type then picks the describe text. The
        // city is included only for the types handled by name.
        StringBuffer sb = new StringBuffer(256);
        sb.append("time : ");
        //*****获取错误码详情*****
        if (location.getErrorCode() == 0) {
            if (location.getLocationType() == AMapLocation.LOCATION_TYPE_GPS) {
                sb.append("\ncity : ");
                sb.append(location.getCity());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");//gps定位结果
            } else if (location.getLocationType() == 6) {
                sb.append("\ncity : ");
                sb.append(location.getCity());
                sb.append("\ndescribe : ");
                sb.append("基站定位成功");//基站定位结果
            } else if (location.getLocationType() == AMapLocation.LOCATION_TYPE_WIFI) {
                sb.append("\ncity : ");
                sb.append(location.getCity());
                sb.append("\ndescribe : ");
                sb.append("Wifi定位成功");//网络定位结果，wifi
            } else if (location.getLocationType() == AMapLocation.LOCATION_TYPE_FIX_CACHE) {
                sb.append("\ncity : ");
                sb.append(location.getCity());
                sb.append("\ndescribe : ");
                sb.append("缓存定位成功");//缓存定位结果
            } else if (location.getLocationType() == AMapLocation.LOCATION_TYPE_LAST_LOCATION_CACHE) {
                sb.append("\ncity : ");
                sb.append(location.getCity());
                sb.append("\ndescribe : ");
                sb.append("最后位置缓存定位成功");//最后一次的缓存定位结果
            } else if (location.getLocationType() == AMapLocation.LOCATION_TYPE_OFFLINE) {
                sb.append("\ncity : ");
                sb.append(location.getCity());
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");//离线定位结果
            } else if (location.getLocationType() == 2) {
                sb.append("\ncity : ");
                sb.append(location.getCity());
                sb.append("\ndescribe : ");
                sb.append("前次定位结果成功");
            } else {
                // Any other successful location type is logged without a city.
                sb.append("\ndescribe : ");
                sb.append("定位成功");
            }
        } else {
            //定位失败
            sb.append("\ndescribe : ");
            // On failure, the code, info and detail each end with a newline before the shared
            // description below.
            sb.append("错误码:" + location.getErrorCode() + "\n");
            sb.append("错误信息:" + location.getErrorInfo() + "\n");
            sb.append("错误描述:" + location.getLocationDetail() + "\n");
        }
        // Appended on both the success and failure paths.
        sb.append("\nlocationdescribe : ");
        sb.append(location.getDescription()); //当前位置描述
        return sb;
    }


}
